package com.lanberex;

public final class Manifest {
    public static final class permission {
        /**
         * Fully qualified permission name, prefixed with the package name com.lanberex.
         */
        public static final String C2D_MESSAGE = "com.lanberex.permission.C2D_MESSAGE";
    }
}

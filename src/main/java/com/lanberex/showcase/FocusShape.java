package com.lanberex.showcase;

/**
 * Shapes of the showcase focus area.
 */
public enum FocusShape {
    /**
     * values() and ordinal() follow declaration order, so add new shapes after these two.
     */
    CIRCLE,
    ROUNDED_RECTANGLE
}

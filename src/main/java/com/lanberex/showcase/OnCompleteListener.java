/*
 * Callback with no arguments, invoked when some operation completes.
 */
package com.lanberex.showcase;

public interface OnCompleteListener {
    public void onComplete();
}

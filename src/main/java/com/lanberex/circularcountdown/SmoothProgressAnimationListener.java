/*
 * Callback that receives each intermediate float value of an animation and then its end.
 */
package com.lanberex.circularcountdown;

public interface SmoothProgressAnimationListener {

    void onValueChanged(float value);

    void onAnimationEnd();
}

package com.lanberex.showcase;

/**
 * Both callbacks receive the same showcase id, so a listener can tell a dismissal from a skip only
 * by which method is called.
 */
public interface DismissListener {

    /**
     * @param showcaseID showcase id
     */
    void onDismiss(String showcaseID);

    /**
     * @param showcaseID showcase id
     */
    void onSkipped(String showcaseID);
}

package com.lanberex.showcase;

import android.view.View;

/**
 * Gets the view after inflation, so children can be looked up or bound there.
 */
public interface OnViewInflateListener {

    /**
     * Called with the inflated view.
     * @param bakedView the inflated view
     */
    public void onViewInflated(View bakedView);
}

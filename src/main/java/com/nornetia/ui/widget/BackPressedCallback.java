package com.nornetia.ui.widget;

/**
 * Registered on the host activity, which asks it first when back is pressed.
 */
public interface BackPressedCallback {

    /**
     * @return true when the back press has been consumed
     */
    boolean onBackPressed(boolean isFromHardwareButton);
}

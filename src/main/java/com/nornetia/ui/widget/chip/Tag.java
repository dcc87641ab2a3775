package com.nornetia.ui.widget.chip;

/**
 * A label shown as a chip (booking, exercise, workout and product tags).
 */
public interface Tag {

    /**
     * @return the text shown on the chip
     */
    String getName();
}

/*
 * Extends spyglass' Mentionable with the id, the server-format mention, the names, and the
 * selected and closable flags the mention views read. The selected flag is state kept by the
 * implementor and changed through setSelected.
 */
package com.nornetia.ui.widget.mention;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A mention (user, exercise...) inserted in a text, with the members the mention views need on top
 * of spyglass' Mentionable.
 */
public interface CustomMentionable extends Mentionable {

    /**
     * @return the mention in its server format, e.g. {@code <@E12|name>}
     */
    String getMention();

    boolean isSelected();

    void setSelected(boolean selected);

    String getId();

    String getOriginalFullName();

    String getTextForDisplayModeInCustomFormat(boolean includeDelimiterPrefix);

    String getFullName(boolean includePrefix);

    boolean isClosable();
}

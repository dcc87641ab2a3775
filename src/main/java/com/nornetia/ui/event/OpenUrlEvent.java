/*
 * Holds the url unchanged and a flag: true for the browser, false for the in-app web view.
 */
package com.nornetia.ui.event;

/**
 * Asks the main screen to open a url, in the browser or in the in-app web view.
 */
public class OpenUrlEvent extends BaseEvent {
    public final String mUrl;
    public final boolean mIsExternalLink;

    public OpenUrlEvent(String url, boolean isExternalLink) {
        mUrl = url;
        mIsExternalLink = isExternalLink;
    }
}

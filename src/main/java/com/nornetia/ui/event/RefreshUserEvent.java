/*
 * Carries the UserPreview of the changed profile, set once in the constructor.
 */
package com.nornetia.ui.event;

import com.nornetia.model.user.UserPreview;

/**
 * A user profile changed.
 */
public class RefreshUserEvent extends BaseEvent {
    public final UserPreview mUser;

    public RefreshUserEvent(UserPreview user) {
        mUser = user;
    }
}

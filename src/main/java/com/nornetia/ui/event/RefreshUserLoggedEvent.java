/*
 * Carries the new User object of the logged user, fixed at construction.
 */
package com.nornetia.ui.event;

import com.nornetia.model.user.User;

/**
 * The logged user changed.
 */
public class RefreshUserLoggedEvent extends BaseEvent {
    public final User mUser;

    public RefreshUserLoggedEvent(User user) {
        mUser = user;
    }
}

// Stand-in for the CometChat UI kit's com.cometchat.pro.uikit.events.ShowUserProfileEvent: posted on
// EventBus when a user's avatar is tapped in the chat screens.
package com.cometchat.pro.uikit.events;

public class ShowUserProfileEvent {
    public final String id;
    public final String name;
    public final String avatarUrl;

    public ShowUserProfileEvent(String id, String name, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }
}

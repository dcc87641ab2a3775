// Stand-in for the CometChat UI kit's com.cometchat.pro.uikit.events.ClearChatMessageEvent: posted on
// EventBus when the chat screens have shown the pending messages.
package com.cometchat.pro.uikit.events;

public class ClearChatMessageEvent {
}

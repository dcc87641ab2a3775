package com.nornetia.model.user;

import java.util.ArrayList;

/**
 * One page of phone contacts.
 */
public class FriendsList extends ArrayList<Friend> {
}

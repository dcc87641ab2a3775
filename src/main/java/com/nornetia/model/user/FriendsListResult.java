package com.nornetia.model.user;

import com.nornetia.model.DataList;

/**
 * Phone contacts in the list form the user lists page through.
 */
public class FriendsListResult extends DataList<Friend> {
}

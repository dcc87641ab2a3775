/*
 * Binds Dao to User under the name "user", without a createEmpty override.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.user.User;

public class DaoUser extends Dao<User> {

    public DaoUser() {
        super("user", User.class);
    }
}

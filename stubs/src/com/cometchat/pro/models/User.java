// Stand-in for the CometChat Pro SDK's com.cometchat.pro.models.User: a chat user (uid, name,
// avatar URL, metadata).
package com.cometchat.pro.models;

import org.json.JSONObject;

/**
 * Only setters here, unlike the SDK's User, which also has getters such as getUid and getName.
 */
public class User {

    private String uid;
    private String name;
    private String avatar;
    private JSONObject metadata;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }
}

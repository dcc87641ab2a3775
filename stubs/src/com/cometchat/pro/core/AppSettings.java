// Stand-in for the CometChat Pro SDK's com.cometchat.pro.core.AppSettings: the init options.
package com.cometchat.pro.core;

public class AppSettings {

    final boolean mSubscribePresenceForAllUsers;
    final String mRegion;

    private AppSettings(AppSettingsBuilder builder) {
        mSubscribePresenceForAllUsers = builder.mSubscribePresenceForAllUsers;
        mRegion = builder.mRegion;
    }

    /**
     * This stub offers only all-users presence and region, while CometChat's builder also has
     * roles and friends presence.
     */
    public static class AppSettingsBuilder {
        private boolean mSubscribePresenceForAllUsers;
        private String mRegion;

        public AppSettingsBuilder subscribePresenceForAllUsers() {
            mSubscribePresenceForAllUsers = true;
            return this;
        }

        public AppSettingsBuilder setRegion(String region) {
            mRegion = region;
            return this;
        }

        public AppSettings build() {
            return new AppSettings(this);
        }
    }
}

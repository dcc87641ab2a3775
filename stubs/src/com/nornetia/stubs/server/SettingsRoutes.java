/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's settings area.
 */
package com.nornetia.stubs.server;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void add(StubServer server) {
    }
}

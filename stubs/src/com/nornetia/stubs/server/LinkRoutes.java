/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's link area.
 */
package com.nornetia.stubs.server;

final class LinkRoutes {

    private LinkRoutes() {
    }

    static void add(StubServer server) {
    }
}

/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's dashboard area.
 */
package com.nornetia.stubs.server;

final class DashboardRoutes {

    private DashboardRoutes() {
    }

    static void add(StubServer server) {
    }
}

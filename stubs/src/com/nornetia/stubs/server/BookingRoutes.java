/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's booking area.
 */
package com.nornetia.stubs.server;

final class BookingRoutes {

    private BookingRoutes() {
    }

    static void add(StubServer server) {
    }
}

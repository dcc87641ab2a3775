/*
 * Part of the stand-in REST server (see StubServer): the routes of the app's product area.
 */
package com.nornetia.stubs.server;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void add(StubServer server) {
    }
}

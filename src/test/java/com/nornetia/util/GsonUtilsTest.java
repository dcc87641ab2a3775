package com.nornetia.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.BookingState;
import com.nornetia.stubs.server.StubServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's Gson reads what the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    private StubServer mServer;

    @Before
    public void setUp() throws IOException {
        mServer = StubServer.start(0);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void readsBookingsServedByTheStandIn() throws IOException {
        JsonObject login = JsonParser.parseString(call("POST", "/v1/users/login",
                "{\"email\":\"athlete@nornetia.example\",\"password\":\"fitpass2026\"}", null)).getAsJsonObject();
        String json = call("GET", "/v1/bookings?club_id=201", null, login.get("access_token").getAsString());

        BookingPreview[] bookings = GsonUtils.createGsonBuilder(true).fromJson(json, BookingPreview[].class);

        assertTrue(bookings.length > 0);
        BookingPreview first = java.util.Arrays.stream(bookings).filter(b -> "5001".equals(b.id)).findFirst().get();
        assertEquals(201, first.clubId);
        assertEquals("Morning Yoga", first.name);
        assertNotNull(first.startedAt);
        assertTrue(first.endedAt.isAfter(first.startedAt));
        assertEquals(BookingState.CAN_ATTENDING, first.state);
        assertEquals("Lea", first.coach.firstname);
        assertTrue(first.startedAt.isAfter(new DateTime().minusDays(1)));
    }

    private String call(String method, String path, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

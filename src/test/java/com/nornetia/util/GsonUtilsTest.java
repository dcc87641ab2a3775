/*
 * Checks the Gson from GsonUtils.createGsonBuilder(true) on two sources: JSON served by a
 * StubServer that is started before and stopped after each test, and inline JSON for workouts and
 * users. The bookings test logs in over a plain HttpURLConnection, sends the returned access_token
 * as a bearer header, and parses the bookings list. The other test checks equals and the
 * live-workout flags of the parsed models.
 */
package com.nornetia.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.BookingState;
import com.nornetia.model.user.UserCompact;
import com.nornetia.model.user.UserPreview;
import com.nornetia.model.workout.WorkoutPreview;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's Gson reads what the stand-in server serves, and the models it reads keep their rules. */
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
        // The bookings call needs the token from the login, so the login must come first.
        String json = call("GET", "/v1/bookings?club_id=201", null, login.get("access_token").getAsString());

        BookingPreview[] bookings = GsonUtils.createGsonBuilder(true).fromJson(json, BookingPreview[].class);

        assertTrue(bookings.length > 0);
        // Finds booking 5001 by id instead of taking index 0, so the served order does not matter;
        // get() fails the test if it is absent.
        BookingPreview first = java.util.Arrays.stream(bookings).filter(b -> "5001".equals(b.id)).findFirst().get();
        assertEquals(201, first.clubId);
        assertEquals("Morning Yoga", first.name);
        assertNotNull(first.startedAt);
        assertTrue(first.endedAt.isAfter(first.startedAt));
        assertEquals(BookingState.CAN_ATTENDING, first.state);
        assertEquals("Lea", first.coach.firstname);
        // Compares with the clock, so the served start must fall after this time yesterday.
        assertTrue(first.startedAt.isAfter(new DateTime().minusDays(1)));
        // equals must return false for null and for another type, even a String holding the same
        // id.
        assertNotEquals(first, null);
        assertNotEquals(first, first.id);
    }

    @Test
    public void readWorkoutsAndUsersCompareByTheirOwnFieldsAndAWorkoutOnlyLiveIsLive() {
        Gson gson = GsonUtils.createGsonBuilder(true);
        // Ids 1 and 2 differ, so the two workouts must be unequal even though both are favourites.
        WorkoutPreview run = gson.fromJson("{\"id\":1,\"is_favorite\":true,\"program\":{\"id\":7}}", WorkoutPreview.class);
        assertNotEquals(run, gson.fromJson("{\"id\":2,\"is_favorite\":true}", WorkoutPreview.class));
        assertNotEquals(run, "1");
        // The copy made by the constructor must keep the program, so getProgramId(null) on it
        // gives 7.
        assertEquals(7, new WorkoutPreview(run).getProgramId(null));
        assertFalse(run.isFinishedLive());
        // a live without its video class: not embedded, not started, and finished as it has no date
        WorkoutPreview live = gson.fromJson("{\"id\":3,\"workout_type\":\"live\"}", WorkoutPreview.class);
        assertFalse(live.isEmbeddedLive());
        assertFalse(live.isStartedLive());
        assertTrue(live.isFinishedLive());

        String alex = "{\"id\":1001,\"first_name\":\"Alex\",\"skills\":[{\"id\":4}";
        // alex is left open inside the skills array, so each parse closes it differently: one
        // skill, two skills, or the same JSON read as UserCompact. Both the extra skill and the
        // other class must break equality.
        UserPreview user = gson.fromJson(alex + "]}", UserPreview.class);
        assertNotEquals(user, gson.fromJson(alex + ",{\"id\":5}]}", UserPreview.class));
        assertNotEquals(user, gson.fromJson(alex + "]}", UserCompact.class));
        assertEquals(user, gson.fromJson(alex + "]}", UserPreview.class));
    }

    private String call(String method, String path, String body, String token) throws IOException {
        // Opens a connection to the server's URL plus the path; when a token is given, it goes in
        // a bearer Authorization header.
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // setDoOutput must come before getOutputStream, which sends the body with the request.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole response as UTF-8. getInputStream throws an IOException on an error
        // status, so a failed call fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

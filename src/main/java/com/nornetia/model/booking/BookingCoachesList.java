/*
 * The coaches of a club, as a plain list of BookingCoach.
 */
package com.nornetia.model.booking;

import java.util.ArrayList;

public class BookingCoachesList extends ArrayList<BookingCoach> {
}

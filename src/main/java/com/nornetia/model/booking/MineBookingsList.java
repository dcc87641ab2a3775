package com.nornetia.model.booking;

import java.util.ArrayList;

/**
 * The logged user's bookings.
 */
public class MineBookingsList extends ArrayList<BookingPreview> {
}

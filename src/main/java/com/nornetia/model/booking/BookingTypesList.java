/*
 * The booking types of a club, as a plain list from the server.
 */
package com.nornetia.model.booking;

import java.util.ArrayList;

public class BookingTypesList extends ArrayList<BookingType> {
}

package com.nornetia.model.body;

import java.util.ArrayList;

/**
 * The user's body data, as the server returns them.
 */
public class BodyDataElementsList extends ArrayList<BodyDataElement> {
}

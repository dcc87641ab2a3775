package com.nornetia.model.training;

import java.util.ArrayList;

/**
 * A bare list of training parts, as the server returns them.
 */
public class TrainingPartsList extends ArrayList<TrainingPart> {
}

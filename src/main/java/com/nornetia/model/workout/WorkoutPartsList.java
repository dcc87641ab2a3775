package com.nornetia.model.workout;

import com.nornetia.model.training.TrainingPart;

import java.util.ArrayList;

/**
 * The parts of a workout, as the server returns them.
 */
public class WorkoutPartsList extends ArrayList<TrainingPart> {
}

package com.nornetia.model.training;

/**
 * A content of a training set (an exercise...). Read by its "type" through SetTrainingContentConverter.
 */
public interface SetTrainingContent {
}

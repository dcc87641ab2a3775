package com.nornetia.model.training;

/**
 * A content shown in a diary training day (a training...). Read by its "type" through
 * DiaryTrainingContentConverter.
 */
public interface DiaryTrainingContent {
}

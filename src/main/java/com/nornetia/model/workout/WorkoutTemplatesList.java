package com.nornetia.model.workout;

import com.nornetia.model.DataList;
import com.nornetia.network.converter.ListConverter;
import com.google.gson.annotations.JsonAdapter;

/**
 * One page of workout templates.
 * Read from a bare array or {"items": [...]} (see ListConverter).
 */
@JsonAdapter(ListConverter.class)
public class WorkoutTemplatesList extends DataList<WorkoutTemplate> {
}

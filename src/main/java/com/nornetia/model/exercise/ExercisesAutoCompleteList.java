package com.nornetia.model.exercise;

import com.nornetia.model.DataList;
import com.nornetia.network.converter.ListConverter;
import com.google.gson.annotations.JsonAdapter;

/**
 * One page of exercise suggestions.
 * Read from a bare array or {"items": [...]} (see ListConverter).
 */
@JsonAdapter(ListConverter.class)
public class ExercisesAutoCompleteList extends DataList<ExerciseAutoComplete> {
}

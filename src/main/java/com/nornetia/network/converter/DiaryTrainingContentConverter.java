/*
 * Gives DiaryTrainingContent.class to TypedContentConverter as the base type to read into; TYPE is
 * the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.training.DiaryTrainingContent;

import java.lang.reflect.Type;

/** A content of a diary training day (a training...), by its type name. */
public class DiaryTrainingContentConverter extends TypedContentConverter<DiaryTrainingContent> {
    public static final Type TYPE = DiaryTrainingContent.class;

    public DiaryTrainingContentConverter() {
        super(DiaryTrainingContent.class);
    }
}

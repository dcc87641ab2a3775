/*
 * Binds TypedContentConverter to SetTrainingContent, so a set's content is read as whichever
 * registered subtype its type name picks.
 */
package com.nornetia.network.converter;

import com.nornetia.model.training.SetTrainingContent;

import java.lang.reflect.Type;

/** A content of a training set (an exercise...), by its type name. */
public class SetTrainingContentConverter extends TypedContentConverter<SetTrainingContent> {
    public static final Type TYPE = SetTrainingContent.class;

    public SetTrainingContentConverter() {
        super(SetTrainingContent.class);
    }
}

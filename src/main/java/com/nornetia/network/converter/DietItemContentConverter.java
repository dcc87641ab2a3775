/*
 * Gives DietItemContent.class to TypedContentConverter as the base type to read into; TYPE is the
 * class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.nutrition.DietItemContent;

import java.lang.reflect.Type;

/** A content of a diet log (a recipe...), by its type name. */
public class DietItemContentConverter extends TypedContentConverter<DietItemContent> {
    public static final Type TYPE = DietItemContent.class;

    public DietItemContentConverter() {
        super(DietItemContent.class);
    }
}

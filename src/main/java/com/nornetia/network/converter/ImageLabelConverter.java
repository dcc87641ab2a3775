/*
 * Feeds ImageLabel::getValue and ImageLabel::fromValue to EnumValueConverter for writing and
 * reading; TYPE is the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.ImageLabel;

import java.lang.reflect.Type;

/** ImageLabel as its server string. */
public class ImageLabelConverter extends EnumValueConverter<ImageLabel> {
    public static final Type TYPE = ImageLabel.class;

    public ImageLabelConverter() {
        super(ImageLabel::getValue, ImageLabel::fromValue);
    }
}

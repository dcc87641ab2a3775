/*
 * Feeds Goal::getValue and Goal::fromValue to EnumValueConverter for writing and reading; TYPE is
 * the class converted.
 */
package com.nornetia.network.converter;

import com.nornetia.model.Goal;

import java.lang.reflect.Type;

/** Goal as its server string. */
public class GoalConverter extends EnumValueConverter<Goal> {
    public static final Type TYPE = Goal.class;

    public GoalConverter() {
        super(Goal::getValue, Goal::fromValue);
    }
}

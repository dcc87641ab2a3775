/*
 * Holds two functions given by each subclass: one maps a constant to its server value, and the
 * other maps JSON text back to a constant. Serializing writes a Number value as a JSON number and
 * anything else as its string. Deserializing reads any primitive as text and passes it to the
 * reading function, so both directions stay symmetric only if the subclass's two functions are.
 */
package com.nornetia.network.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.function.Function;

/**
 * Base of the enum converters: an enum constant travels as its server value (a string, or an int for
 * the int-coded enums). An unknown value reads as null.
 */
public class EnumValueConverter<E extends Enum<E>> implements JsonSerializer<E>, JsonDeserializer<E> {

    private final Function<E, Object> mToValue;
    private final Function<String, E> mFromValue;

    protected EnumValueConverter(Function<E, Object> toValue, Function<String, E> fromValue) {
        mToValue = toValue;
        mFromValue = fromValue;
    }

    /** For enums whose server value is an int: accepts numbers and numeric strings. */
    protected static <E> Function<String, E> fromInt(Function<Integer, E> fromInteger) {
        // Parsing through a double makes "3", "3.0" and " 3 " all give 3, and truncates "3.9" to
        // 3. Text that is not a number returns null instead of throwing.
        return value -> {
            try {
                return fromInteger.apply((int) Double.parseDouble(value.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        };
    }

    @Override
    public JsonElement serialize(E src, Type typeOfSrc, JsonSerializationContext context) {
        // A constant whose value function returns null is written as JSON null, the same as a null
        // constant.
        Object value = src != null ? mToValue.apply(src) : null;
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString());
    }

    @Override
    public E deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Objects and arrays read as null instead of failing, and so does JSON null, since it is
        // not a primitive.
        if (json == null || !json.isJsonPrimitive()) {
            return null;
        }
        // getAsString turns a number token such as 2 into "2", which is why the int-coded enums
        // read through fromInt.
        return mFromValue.apply(json.getAsString());
    }
}

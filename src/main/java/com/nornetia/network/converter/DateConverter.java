/*
 * Converts java.util.Date by way of Joda. Writing wraps the Date in a DateTime and prints it with
 * DateTimeConverter.PRINTER. Reading hands the element to DateTimeConverter.parse and takes toDate
 * of the result, so null stays null and a malformed string surfaces as parse's JsonParseException.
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

import org.joda.time.DateTime;

import java.lang.reflect.Type;
import java.util.Date;

/** java.util.Date in the same forms as DateTimeConverter. */
public class DateConverter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    public static final Type TYPE = Date.class;

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // new DateTime(src) uses the default time zone, so the printed offset is that zone's
        // offset at that instant.
        return src != null ? new JsonPrimitive(DateTimeConverter.PRINTER.print(new DateTime(src))) : JsonNull.INSTANCE;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DateTime dateTime = DateTimeConverter.parse(json);
        return dateTime != null ? dateTime.toDate() : null;
    }
}

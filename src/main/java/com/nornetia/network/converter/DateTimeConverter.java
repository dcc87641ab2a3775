/*
 * Converts Joda DateTime for Gson and holds the PARSER, PRINTER and parse that DateConverter also
 * uses. Reading takes a JSON number as epoch milliseconds and a string through the ISO parser.
 * Non-primitives and blank strings read as null, and a string the parser rejects fails the read.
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
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;

/**
 * Joda DateTime as an ISO-8601 string ("2024-05-02T18:30:00+02:00"; a plain server date
 * "2024-05-02" reads as its start of day). Epoch milliseconds are read too. Written without millis,
 * with the offset.
 */
public class DateTimeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    public static final Type TYPE = DateTime.class;

    /**
     * dateTimeParser accepts both date-only and full date-time text. Because withOffsetParsed is
     * not set, a parsed offset only fixes the instant, and the result is expressed in the default
     * zone.
     */
    static final DateTimeFormatter PARSER = ISODateTimeFormat.dateTimeParser();
    /**
     * Printing drops milliseconds, so a value written and read back can lose up to 999 ms.
     */
    static final DateTimeFormatter PRINTER = ISODateTimeFormat.dateTimeNoMillis();

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return src != null ? new JsonPrimitive(PRINTER.print(src)) : JsonNull.INSTANCE;
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json);
    }

    static DateTime parse(JsonElement json) {
        if (json == null || !json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // A number such as 1714667400000 is taken as milliseconds since the epoch, not seconds.
        if (primitive.isNumber()) {
            return new DateTime(primitive.getAsLong());
        }
        String value = primitive.getAsString().trim();
        if (value.isEmpty()) {
            return null;
        }
        try {
            // Replacing spaces with 'T' lets "2024-05-02 18:30:00" parse like the ISO form.
            return PARSER.parseDateTime(value.replace(' ', 'T'));
        } catch (IllegalArgumentException e) {
            // Unlike blank text, which reads as null, malformed text raises JsonParseException,
            // and that fails the whole deserialization.
            throw new JsonParseException("Bad date " + value, e);
        }
    }
}

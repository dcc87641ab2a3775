/*
 * Reads a colour into an Integer. A number token is truncated to an int. A string starting with
 * '#' goes through parseColor, and any other string is parsed as a double and truncated. Null,
 * blank and unparsable strings give null. Writing emits the plain int or JSON null.
 */
package com.nornetia.network.converter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Colours: a "#RRGGBB" (opaque) or "#AARRGGBB" string read into an Integer colour int. Plain numbers
 * and numeric strings still read as themselves, so other Integer values are unaffected. Written as
 * the number.
 */
public class ColorConverter extends TypeAdapter<Integer> {
    public static final Type TYPE = Integer.class;

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            // The cast truncates a fractional number, so 3.7 reads as 3.
            return (int) in.nextDouble();
        }
        String value = in.nextString().trim();
        if (value.isEmpty()) {
            return null;
        }
        try {
            // Bad hex digits or a wrong length throw NumberFormatException from parseColor; this
            // becomes null here, so one bad colour does not fail the whole response.
            return value.startsWith("#") ? parseColor(value) : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "#RRGGBB" gets full alpha; "#AARRGGBB" keeps its own. */
    static int parseColor(String hex) {
        // Parsing into a long keeps "#AARRGGBB" values with alpha above 7F from overflowing. For
        // example, "#FF0000" parses to 0xFF0000, is ORed to 0xFFFF0000 below, and the final cast
        // keeps those 32 bits as the negative int -65536.
        long color = Long.parseLong(hex.substring(1), 16);
        if (hex.length() == 7) {
            color |= 0xFF000000L;
        } else if (hex.length() != 9) {
            throw new NumberFormatException("Unknown color " + hex);
        }
        return (int) color;
    }
}

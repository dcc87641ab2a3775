/*
 * Reading resolves the type name through ModelTypes to a subclass and lets the Gson context parse
 * the fields as that class. Writing serializes by runtime class and adds the name back, using the
 * wrapped form when the output already has its own type key.
 */
package com.nornetia.network.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Base of the polymorphic converters. A value is either flat, {"type": name, ...fields}, or wrapped,
 * {"type": name, "content": {...fields}} (the form for models with a "type" field of their own, such
 * as connectors and bookings). The name picks the class (see ModelTypes); a name that is unknown or
 * not of the base type reads as null. A flat section may also be named by its SectionType, which
 * then stays its own type.
 */
public class TypedContentConverter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    static final String KEY_TYPE = "type";
    static final String KEY_CONTENT = "content";

    private final Class<T> mBaseType;

    protected TypedContentConverter(Class<T> baseType) {
        mBaseType = baseType;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement type = object.get(KEY_TYPE);
        if (type == null || !type.isJsonPrimitive()) {
            return null;
        }
        Class<?> cls = ModelTypes.classFor(type.getAsString(), mBaseType);
        // The base class itself is never built; only strict subtypes are.
        if (cls == null || cls == mBaseType) {
            return null;
        }
        JsonElement content = object.get(KEY_CONTENT);
        JsonObject fields;
        // A content that is missing or not an object, such as a string, leaves the value in flat
        // form, with content kept as an ordinary field.
        if (content != null && content.isJsonObject()) {
            fields = content.getAsJsonObject();
        } else {
            // deepCopy keeps the caller's tree unchanged when type is removed. A SectionType name
            // is left in place for the Section's own type field.
            fields = object;
            if (!ModelTypes.isOwnTypeValue(type.getAsString())) {
                // The name is not model data (the model may have a "type" field of another kind).
                fields = object.deepCopy();
                fields.remove(KEY_TYPE);
            }
        }
        return mBaseType.cast(context.deserialize(fields, cls));
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        // Serializes by runtime class, so a subclass's fields are written and not just the fields
        // of T.
        JsonElement json = context.serialize(src, src.getClass());
        String name = ModelTypes.nameOf(src.getClass());
        // An unregistered class, or a result that is not an object, is returned with no type
        // added.
        if (name == null || !json.isJsonObject()) {
            return json;
        }
        JsonObject object = json.getAsJsonObject();
        JsonObject typed = new JsonObject();
        typed.addProperty(KEY_TYPE, name);
        // Example: output {"type":3,"a":1} becomes {"type":name,"content":{"type":3,"a":1}}, while
        // output {"a":1} becomes {"type":name,"a":1}, with type placed first.
        if (object.has(KEY_TYPE)) {
            typed.add(KEY_CONTENT, object);
        } else {
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                typed.add(entry.getKey(), entry.getValue());
            }
        }
        return typed;
    }
}

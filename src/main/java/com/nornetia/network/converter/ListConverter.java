/*
 * Reads and writes list-shaped model classes for Gson. deserialize resolves the list class and
 * takes the items array either from the JSON itself or from its items member. It reads each
 * element through the context as the type itemType finds, skips nulls and passes the rest through
 * treatItem. It then builds the list with its no-arg constructor: a Collection receives addAll,
 * and other classes get their items and int total fields set by reflection, plus any other fields
 * from matching members. serialize mirrors this, writing a bare array for a Collection and an
 * {items, ...} object otherwise.
 */
package com.nornetia.network.converter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of the list converters. A list arrives either as a bare array or as {"items": [...],
 * "total": n, ...}. The list class is either a Collection (ArrayList subclass) or a DataList-like class
 * with "items" and "total" fields; its other fields are read from the object's members. Items the
 * item converters could not read (null) are dropped. Used as registered by GsonUtils, or on a list
 * class through @JsonAdapter(ListConverter.class) (the list class is then the one being converted).
 */
public class ListConverter<L> implements JsonSerializer<L>, JsonDeserializer<L> {

    private static final String KEY_ITEMS = "items";
    private static final String KEY_TOTAL = "total";

    private final Class<L> mListClass;

    public ListConverter() {
        this(null);
    }

    protected ListConverter(Class<L> listClass) {
        mListClass = listClass;
    }

    @SuppressWarnings("unchecked")
    private Class<L> listClass(Type type) {
        if (mListClass != null) {
            return mListClass;
        }
        // A parameterized type falls back to its raw class, because the class is instantiated
        // through its constructor later.
        return (Class<L>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public L deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Class<L> listClass = listClass(typeOfT);
        JsonObject object = json.isJsonObject() ? json.getAsJsonObject() : null;
        // An object gives its items member and an array is the items itself. A string or number,
        // or an object with no items array, leaves the list empty rather than failing.
        JsonElement itemsJson = object != null ? object.get(KEY_ITEMS) : json;
        ArrayList<Object> items = new ArrayList<>();
        if (itemsJson != null && itemsJson.isJsonArray()) {
            Type itemType = itemType(listClass);
            for (JsonElement element : itemsJson.getAsJsonArray()) {
                // Elements that the item converters read as null are skipped, so the stored total
                // can exceed the item count. For example, 3 elements with one unreadable and
                // "total": 10 give 2 items with total 10.
                Object item = context.deserialize(element, itemType);
                if (item != null) {
                    items.add(treatItem(item));
                }
            }
        }
        try {
            // The list class needs a no-arg constructor; a missing or inaccessible one ends in the
            // JsonParseException below.
            L list = listClass.getDeclaredConstructor().newInstance();
            if (list instanceof Collection) {
                ((Collection<Object>) list).addAll(items);
            } else {
                Field itemsField = field(listClass, KEY_ITEMS);
                if (itemsField != null) {
                    // The new ArrayList is assigned directly, so the items field's declared type
                    // must accept an ArrayList.
                    itemsField.set(list, items);
                }
                Field totalField = field(listClass, KEY_TOTAL);
                JsonElement total = object != null ? object.get(KEY_TOTAL) : null;
                if (totalField != null && totalField.getType() == int.class) {
                    // Only an int total is set. It comes from the JSON total when present, else
                    // from the number of kept items, so a bare array of 5 readable items gives
                    // total 5.
                    totalField.setInt(list, total != null && total.isJsonPrimitive() ? total.getAsInt() : items.size());
                }
            }
            // Other fields are read only when the JSON was an object; after a bare array they keep
            // their constructor defaults.
            if (object != null) {
                readOtherFields(listClass, list, object, context);
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new JsonParseException("Cannot build " + listClass.getName(), e);
        }
    }

    /** Hook for a read item before it is added. */
    protected Object treatItem(Object item) {
        return item;
    }

    @Override
    public JsonElement serialize(L src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        Class<L> listClass = listClass(src.getClass());
        Type itemType = itemType(listClass);
        JsonArray array = new JsonArray();
        // The class comes from the runtime object, not the declared type. A non-Collection list
        // without an items field has no items to read, so it writes an empty array.
        Collection<?> items = src instanceof Collection ? (Collection<?>) src : (Collection<?>) get(src, field(listClass, KEY_ITEMS));
        if (items != null) {
            for (Object item : items) {
                array.add(context.serialize(item, itemType));
            }
        }
        // Collections lose any extra fields on writing, because only the array is returned.
        if (src instanceof Collection) {
            return array;
        }
        JsonObject object = new JsonObject();
        object.add(KEY_ITEMS, array);
        for (Field field : fields(listClass)) {
            if (!field.getName().equals(KEY_ITEMS)) {
                // Every field except items, total included, is written under its JSON name with
                // its generic type, so a null field becomes JSON null.
                object.add(jsonName(field), context.serialize(get(src, field), field.getGenericType()));
            }
        }
        return object;
    }

    /** Fills the list's own fields (other than items/total) from the members of the same name. */
    private void readOtherFields(Class<L> listClass, L list, JsonObject object, JsonDeserializationContext context)
            throws IllegalAccessException {
        for (Field field : fields(listClass)) {
            String name = jsonName(field);
            // items and total were already set; a member missing from the object leaves its field
            // untouched.
            if (field.getName().equals(KEY_ITEMS) || field.getName().equals(KEY_TOTAL) || !object.has(name)) {
                continue;
            }
            Object value = context.deserialize(object.get(name), field.getGenericType());
            // A null read is not stored into a primitive field, where Field.set would throw, but a
            // reference field does receive null.
            if (value != null || !field.getType().isPrimitive()) {
                field.set(list, value);
            }
        }
    }

    private static Object get(Object src, Field field) {
        try {
            // A null field means the class has no such field; that case and an access failure both
            // read as null.
            return field != null ? field.get(src) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static String jsonName(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        // Uses the @SerializedName value when present, so the member name matches the one Gson
        // uses for that field.
        return name != null ? name.value() : field.getName();
    }

    /** The instance fields Gson would handle, up to (not including) the collection classes. */
    private static ArrayList<Field> fields(Class<?> cls) {
        ArrayList<Field> fields = new ArrayList<>();
        // The walk stops at java.* classes, so an ArrayList subclass yields only its own fields
        // and never ArrayList's internals.
        for (Class<?> c = cls; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> cls, String name) {
        // Matches by Java field name, not JSON name, and the walk starts at cls, so a subclass
        // field wins over a superclass field of the same name.
        for (Field field : fields(cls)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** The item type: the first concrete type argument found up the superclass chain. */
    static Type itemType(Class<?> cls) {
        // Only the first type argument of each generic superclass is checked. For example, a class
        // extending ArrayList<Author> gives Author, while a type variable there makes the walk
        // move up one more class.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        // With no concrete argument found, items are read as Object, which Gson turns into its
        // default maps, lists and primitives.
        return Object.class;
    }
}

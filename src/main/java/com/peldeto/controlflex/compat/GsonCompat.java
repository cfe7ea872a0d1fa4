/*
 * Wraps common Gson operations: parsing through a new JsonParser per call, deep copying by
 * serializing with toString and parsing the result, and reading key sets and sizes from a
 * JsonObject's entry set.
 */
package com.peldeto.controlflex.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class GsonCompat {

    private GsonCompat() {}

    public static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    public static JsonElement parse(Reader reader) {
        return new JsonParser().parse(reader);
    }

    /**
     * The copy is rebuilt from JSON text, so it shares no element objects with the input.
     */
    public static JsonElement deepCopy(JsonElement element)  {
        return parse(element.toString());
    }

    public static JsonObject deepCopy(JsonObject object) {
        return parse(object.toString()).getAsJsonObject();
    }

    public static Set<String> keys(JsonObject object) {
        // LinkedHashSet keeps the keys in the entry set's iteration order.
        Set<String> keys = new LinkedHashSet<String>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public static boolean isEmpty(JsonArray array) {
        return array.size() == 0;
    }

    public static void add(JsonArray array, String value) {
        array.add(new JsonPrimitive(value));
    }

    public static int size(JsonObject object) {
        return object.entrySet().size();
    }
}

/*
 * Wraps three Gson setups kept as shared static instances: a lenient one, one that handles only
 * fields marked with Gson's @Expose, and one that skips fields carrying @Exclude. The
 * object-parsing helpers catch errors and return null, and the list helper returns the elements
 * converted before any failure. The toJson helpers pass straight through to their Gson. The two
 * validity checks use org.json rather than Gson, and createSkipFieldGSon builds a fresh Gson that
 * drops fields by name.
 */
package com.norrovel.sdk.libs.utils;

import android.text.TextUtils;

import com.norrovel.sdk.annotation.Exclude;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class GSonUtils {
    private final static String TAG = "GSonUtils";

    /**
     * Lenient mode also accepts unquoted names, single-quoted strings and similar loose JSON.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();
    private static Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static Gson excludeGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // A field annotated with @Exclude is left out in both directions; no class is ever
            // skipped as a whole.
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static boolean isJsonObject(String json) {
        // null or "" returns false without parsing anything.
        if (!TextUtils.isEmpty(json)) {
            try {
                new JSONObject(json);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    public static boolean isJsonArray(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                new JSONArray(json);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    public static Object parse(Object obj) {
        if (obj instanceof String) {
            String json = (String) obj;
            try {
                // An array is tried first, then an object, and anything else comes back unchanged:
                // "[1]" gives a JsonArray, "{}" a JsonObject and "abc" the original string. An
                // empty string yields null from Gson rather than an exception.
                return gson.fromJson(json, JsonArray.class);
            } catch (Exception e) {
                try {
                    return gson.fromJson(json, JsonObject.class);
                } catch (Exception e2) {
                    return obj;
                }
            }

        }
        return obj;
    }

    public static <T> List<T> jsonArrayToList(String jsonStr, Class<T> tClass) throws JsonSyntaxException, ClassCastException {
        List<T> list = new ArrayList();
        try {
            JsonParser parser = new JsonParser();
            // If the text is not a JSON array, or an element fails to convert, parsing stops, and
            // the list keeps only the elements converted before the failure.
            JsonArray array = parser.parse(jsonStr).getAsJsonArray();
            for (JsonElement element : array) {
                // Each element uses the lenient gson, so @Expose and @Exclude play no part here.
                list.add(gson.fromJson(element, tClass));
            }
        } catch (Exception ex) {
        }
        return list;
    }

    public static <E> E jsonToObject(String jsonStr, Class<E> clazz) {
        try {
            // Returns null on malformed JSON, and also for empty input, since Gson yields null
            // there.
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <E> E jsonToObjectWithExpose(String jsonStr, Class<E> clazz) {
        try {
            return exposeGson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <E> E jsonToObjectWithExclude(String jsonStr, Class<E> clazz) {
        try {
            return excludeGson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static <T> String toJson(T obj) {
        return gson.toJson(obj);
    }


    public static <T> String toJsonWithExpose(T obj) {
        return exposeGson.toJson(obj);
    }

    public static <T> String toJsonWithExclude(T obj) {
        return excludeGson.toJson(obj);
    }

    public static Gson createSkipFieldGSon(List<String> ignores) {
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Matches the Java field name in every class written or read; the list is
                // consulted on each check, so later changes to it affect the returned Gson.
                return ignores.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    public static LinkedHashMap<String, String> jsonToLinkedHashMap(String json) throws JsonSyntaxException, ClassCastException {
        // The TypeToken keeps the generic type, so entries come back in document order. Number and
        // boolean values are read as strings. Unlike the helpers above, parse errors propagate to
        // the caller.
        Type type = new TypeToken<LinkedHashMap<String, String>>(){}.getType();
        return gson.fromJson(json, type);
    }
}

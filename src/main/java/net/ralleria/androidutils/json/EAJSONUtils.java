/*
 * Typed lookups on org.json objects and arrays that swallow JSONException. Each method tries the
 * strict getter first. On failure it prints the stack trace and returns the caller's default, or
 * null for get. A missing key and a value of the wrong type both end in that fallback, so callers
 * cannot tell them apart.
 */
package net.ralleria.androidutils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAJSONUtils {

    public static int getJsonInt(JSONObject object, String key, int defaultValue) {

        try {
            return object.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static long getJsonLong(JSONObject object, String key, long defaultValue) {

        try {
            return object.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static String getJsonString(JSONObject object, String key, String defaultValue) {

        try {
            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static double getJsonDouble(JSONObject object, String key, double defaultValue) {

        try {
            return object.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static boolean getJsonBool(JSONObject object, String key, boolean defaultValue) {

        try {
            return object.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static JSONArray getJsonArray(JSONObject object, String key, JSONArray defaultValue) {

        try {
            return object.getJSONArray(key);
        } catch (JSONException e) {
            // A key holding a single object rather than an array is wrapped as a one-element
            // array. For example, {"a":{"x":1}} read with key "a" yields [{"x":1}]. The first
            // exception is dropped without being printed.
            try {
                JSONObject single = object.getJSONObject(key);
                JSONArray array = new JSONArray();
                array.put(0, single);
                return array;
            } catch (JSONException je2) {
                je2.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static JSONObject getJsonObject(JSONObject object, String key, JSONObject defaultValue) {

        try {
            return object.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * An index outside 0 to length-1, or an element that is not an object, returns defaultValue.
     */
    public static JSONObject getJsonObject(JSONArray array, int index, JSONObject defaultValue){
        try {
            return array.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    
    /**
     * A null result means the key was absent, because org.json stores a JSON null as
     * JSONObject.NULL.
     */
    public static Object get(JSONObject object, String name) {
        try {
            return object.get(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

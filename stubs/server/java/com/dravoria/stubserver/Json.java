package com.dravoria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's REST backend: JSON and date helpers shared by the handlers.
 * Responses are built as ordered maps and written with Gson, which leaves out null values.
 */
final class Json {

    /** Date format of the seed file and of the "yyyy-MM-dd HH:mm:ss" fields the app reads. */
    static final String DB = "yyyy-MM-dd HH:mm:ss";

    static final Gson GSON = new GsonBuilder().setDateFormat(DB).disableHtmlEscaping().create();

    private Json() {
    }

    /** An ordered map from key/value pairs: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String write(Object o) {
        return GSON.toJson(o);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** "MM/dd/yyyy hh:mm a", the display format of list dates. */
    static String us(Date d) {
        return d == null ? null : new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(d);
    }

    static String db(Date d) {
        return d == null ? null : new SimpleDateFormat(DB, Locale.US).format(d);
    }

    static String fmt(Date d, String pattern) {
        return d == null ? null : new SimpleDateFormat(pattern, Locale.US).format(d);
    }
}

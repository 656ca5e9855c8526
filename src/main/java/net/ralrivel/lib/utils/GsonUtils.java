/*
 * Wraps one shared Gson instance with DateAdapter registered for java.util.Date. Every toJson and
 * fromJson call here writes dates in the first pattern of DATE_FORMATS. On reading, it accepts
 * numbers, numeric strings or any of the three patterns.
 */
package net.ralrivel.lib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gson工具类。后台的日期可以是毫秒数，或 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 格式的字符串；
 * 写出的日期为 "yyyy-MM-dd HH:mm:ss"。
 */
public class GsonUtils {
    /**
     * The longest pattern comes first because parse(String) ignores trailing text, so trying
     * yyyy-MM-dd first would accept a full timestamp and drop its time.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        // A TypeToken carries generic types, such as a list of beans, that a Class cannot express.
        return GSON.fromJson(json, typeToken.getType());
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            return new JsonPrimitive(new SimpleDateFormat(DATE_FORMATS[0]).format(src));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isNumber()) {
                return new Date(p.getAsLong());
            }
            String s = p.getAsString().trim();
            if (s.length() == 0) {
                return null;
            }
            // Numeric strings count as epoch milliseconds before any pattern is tried, so "1000"
            // becomes one second after the epoch.
            if (s.matches("-?\\d+")) {
                return new Date(Long.parseLong(s));
            }
            for (String format : DATE_FORMATS) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over into the next year.
                sdf.setLenient(false);
                try {
                    return sdf.parse(s);
                } catch (ParseException e) {
                    // 尝试下一种格式
                }
            }
            throw new JsonParseException("无法解析的日期: " + s);
        }
    }
}

/*
 * Wraps Gson for two jobs: walking a parsed JSON tree to a named child object or array, and
 * binding JSON text to typed objects or lists. Each binding call builds a fresh default Gson, so
 * no configuration or state is shared between calls. Only toObjectByType catches parse failures;
 * the other methods let them propagate.
 */
package com.android.smart.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json工具类<p/>
 *
  */
public class JsonUtil {

        /**
        * 根据json字符串生成JsonElement
        * @param json
        * @return
        */
        public static JsonElement getJsonElement(String json){
                JsonParser parser = new JsonParser();
                // Parses the whole string into a tree; malformed JSON raises a Gson parse
                // exception.
                return parser.parse(json);
        }
        
        /**
        * 根据JsonObject中的tag获取json对象
        * @param json
        * @param tag
        * @return
        */
        public static JsonObject getRootJsonObject(String json,String tag){
                JsonElement element = getJsonElement(json);
                // Requires the top level to be an object; an array or primitive root makes
                // getAsJsonObject throw IllegalStateException.
                JsonObject jsonObject = element.getAsJsonObject();
                // Yields null when the tag is absent; a present value that is not an object causes
                // a ClassCastException.
                JsonObject obj = jsonObject.getAsJsonObject(tag);
                return obj;
        }
        
        /**
        * 根据JsonObject中的tag获取JsonArray对象
        * @param json
        * @param tag
        * @return
        */
        public static JsonArray getRootJsonArray(String json,String tag){
                JsonElement element = getJsonElement(json);
                JsonObject jsonObject = element.getAsJsonObject();
                // The root must again be an object; the tag must name an array, or be absent,
                // which yields null.
                JsonArray obj = jsonObject.getAsJsonArray(tag);
                return obj;
        }


        /**
         * The TypeToken carries the full generic List type, which a Class object cannot, so
         * elements are bound to T instead of generic maps.
         */
        public static <T>List<T> toList(TypeToken<List<T>> typeToken, String json){
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(json,typeToken.getType());
        }

        public static <T>T toObject (String json, Class<T> classOfT) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(json, classOfT);
        }

        @SuppressWarnings("unchecked")
        public static <T> T toObjectByType(String json, Type typeOfT){
                Gson gson;
                T result = null;
                try {
                        gson = new GsonBuilder().create();
                        // On any exception the stack trace is printed and null is returned, the
                        // same value fromJson gives for empty input.
                        result = (T)gson.fromJson(json,typeOfT);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return result;
        }
}

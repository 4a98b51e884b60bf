/*
 * Static helpers that turn JSON into objects and objects into JSON through one shared Gson
 * instance. They read from strings, Readers, org.json objects or byte streams, and write to
 * strings or byte streams.
 */
package com.pelratro.basesdk.formatting;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

import org.json.JSONObject;

public class Json {

    /**
     * Gson instances are thread-safe, so every helper shares this one, created once in the static
     * block.
     */
    private static Gson gson;

    static {
        gson = new Gson();
    }

    public static <T> T getObjectFromStream(Reader reader, Class<T> cls) {
        T obj = gson.fromJson(reader, cls);
        return obj;
    }

    public static <T> T getObjectFromString(String jsonString, Class<T> cls) {
        T obj = gson.fromJson(jsonString, cls);
        return obj;
    }

    /**
     * Goes through the org.json text form: the object is printed to a string and then parsed again
     * by Gson.
     */
    public static <T> T getObjectFromJsonObject(JSONObject jsonObject, Class<T> cls) {
        T obj = gson.fromJson(jsonObject.toString(), cls);
        return obj;
    }

    public static String getStringFromObject(Object object) {
        String objAsString = gson.toJson(object);
        return objAsString;
    }

    public static <T> void writeObjectToStream(T obj, Class<T> cls, OutputStream outputStream) {
        // OutputStreamWriter with no charset uses the platform default encoding.
        JsonWriter output = new JsonWriter(new OutputStreamWriter(outputStream));
        gson.toJson(obj, cls, output);
        try {
            // The writer is flushed but not closed, so the caller still owns and must close
            // outputStream. A flush failure is rethrown as the unchecked JsonIOException.
            output.flush();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public static <T> T readObjectFromStream(Class<T> cls, InputStream inputStream) {
        // Uses the platform default charset. The reader is not closed, so the caller keeps
        // ownership of inputStream.
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        T object = gson.fromJson(reader, cls);
        return object;
    }


}

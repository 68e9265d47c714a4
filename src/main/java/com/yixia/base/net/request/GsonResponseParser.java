/*
 * Turns a response string into an object of the type given at construction. A target type of
 * exactly String returns the text unchanged; any other type is read through the Gson adapter for
 * that type, using the gson field when set and a fresh Gson otherwise.
 */
package com.yixia.base.net.request;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

public class GsonResponseParser<Res> implements ResponseParser<Res> {

    private Gson gson;
    private Type type;

    public GsonResponseParser(Type type) {
        this.type = type;
    }

    @Override
    public Res parse(String response) throws IOException {
        // This is an identity check on the Type, so only String.class itself skips JSON parsing; a
        // parameterized or wildcard type that resolves to String still goes through Gson.
        if (type == String.class) {
            return (Res) response;
        } else {
            Gson parserGson;
            if (gson == null) {
                parserGson = new Gson();
            } else {
                parserGson = gson;
            }
            TypeAdapter<?> adapter = parserGson.getAdapter(TypeToken.get(type));
            StringReader reader = new StringReader(response);
            JsonReader jsonReader = parserGson.newJsonReader(reader);
            return (Res) adapter.read(jsonReader);
        }
    }
}

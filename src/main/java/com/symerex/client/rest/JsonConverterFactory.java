/*
 * Supplies Retrofit with Gson converters. A String type passes as raw text in both directions. Any
 * other type uses a Gson adapter that is looked up once, when Retrofit asks for the converter, and
 * then reused for every call of that method.
 */
package com.symerex.client.rest;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads and writes the REST bodies as JSON with Gson; a String body is passed as plain text.
 */
public final class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private static final MediaType TEXT = MediaType.get("text/plain; charset=UTF-8");

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new Gson());
    }

    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String text = body.string();
                // A blank body becomes null instead of a Gson parse error, so callers of such
                // responses must accept null.
                if (text.isEmpty()) {
                    return null;
                }
                return adapter.fromJson(text);
            } finally {
                // Closing in finally releases the body even when fromJson throws.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            // Sent as text/plain, so a String body is not quoted as a JSON string.
            return (Converter<String, RequestBody>) value -> RequestBody.create(value, TEXT);
        }
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, RequestBody>) value -> {
            try {
                return RequestBody.create(adapter.toJson(value), JSON);
            } catch (RuntimeException e) {
                // Converter.convert may only throw IOException, so Gson's runtime failures are
                // wrapped and reach the caller as a failed request.
                throw new IOException(e);
            }
        };
    }
}

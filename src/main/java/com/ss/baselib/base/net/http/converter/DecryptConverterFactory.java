/*
 * Retrofit converter factory that parses JSON with Gson and can decrypt responses first. For each
 * response type it finds the Gson adapter and reads the key from any @Decrypt annotation on the
 * service method. It then hands both to ResponseBodyConverter. Request bodies go to
 * RequestBodyConverter with the same Gson instance.
 */
package com.ss.baselib.base.net.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.net.http.annotation.Decrypt;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DecryptConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static DecryptConverterFactory create() {
        // A plain Gson with default settings is used here, so none of its settings can be
        // customized.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static DecryptConverterFactory create(Gson gson) {
        return new DecryptConverterFactory(gson);
    }

    private final Gson gson;

    private DecryptConverterFactory(Gson gson) {
        // The constructor rejects a null Gson at once, so the converters never receive one.
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The adapter is looked up for the full declared type, generics included, so a response
        // type like List<IPBean> is parsed as that list.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The key of a @Decrypt annotation on the method, if any, is used to decrypt the response.
        String key = "";
        // If several @Decrypt annotations appear, the last one wins. With none, the key stays
        // empty and the body is parsed as plain JSON.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Decrypt) {
                key = ((Decrypt) annotation).value();
            }
        }
        return new ResponseBodyConverter<>(gson, adapter, key);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }
}

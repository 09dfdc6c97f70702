/*
 * Lets service methods take the library's own RequestBody wrapper as a body parameter by
 * unwrapping it into the OkHttp RequestBody that getRequestBody returns.
 */
package com.jaltalor.httpcore.converter;

import com.jaltalor.httpcore.Converter;
import com.jaltalor.httpcore.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

public class RequestBodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only a plain Class assignable to the wrapper qualifies; a parameterized type is not a
        // Class and is skipped.
        if (type instanceof Class && com.jaltalor.httpcore.RequestBody.class.isAssignableFrom((Class<?>) type)) {
            return new Converter<com.jaltalor.httpcore.RequestBody, RequestBody>() {
                @Override
                public RequestBody convert(com.jaltalor.httpcore.RequestBody value) throws IOException {
                    return value.getRequestBody();
                }
            };
        }
        // Null leaves other types to later converter factories.
        return null;
    }
}

/* Stand-in for NullOnEmptyConverterFactory of the Retrofit copy renamed to com.jaltalor.httpcore (not served):
   a response body with no content converts to null; any other body goes to the next converter. */
package com.jaltalor.httpcore.converter;

import com.jaltalor.httpcore.Converter;
import com.jaltalor.httpcore.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                if (body.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}

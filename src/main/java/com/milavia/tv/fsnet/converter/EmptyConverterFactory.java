/*
 * Retrofit converter factory that wraps the next registered response-body converter for the same
 * type. A body whose contentLength() is 0 becomes null without reaching the delegate, and any
 * other body is passed on to it. It must be registered before the converter it should wrap.
 */
package com.milavia.tv.fsnet.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 空的返回内容转换为 null, 其余交给后面的转换器(上报接口常返回空内容)
 */
public class EmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // A length of -1, meaning unknown, does not count as empty and goes to the
                // delegate.
                if (body.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}

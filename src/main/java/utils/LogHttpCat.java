/*
 * An OkHttp interceptor that logs one line before the call, with the request body, and one line
 * after it with the status and, for text or JSON, the answer. It returns the response unchanged.
 */
package utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Logs each request and its answer through LogCat. A text or JSON answer is read through a peek,
 * so the body stays whole for the caller; other answers (the APK download) are not read here.
 */
public class LogHttpCat implements Interceptor {
    private static final String TAG = "LogHttpCat";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            // The request body is written into a separate Buffer and read as UTF-8, so the log
            // line has the text without handing the request anything else.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        LogCat.e(TAG, "--> " + request.method() + " " + request.url() + " " + body);

        Response response = chain.proceed(request);
        MediaType type = response.body() != null ? response.body().contentType() : null;
        String answer = "";
        // The subtype test also catches types such as application/json, whose main type is not
        // text.
        if (type != null && ("text".equals(type.type()) || type.subtype().contains("json"))) {
            // peekBody copies up to the whole body, as Long.MAX_VALUE sets no limit, and leaves
            // the original body for the caller to read.
            answer = response.peekBody(Long.MAX_VALUE).string();
        }
        LogCat.e(TAG, "<-- " + response.code() + " " + request.url() + " " + answer);
        return response;
    }
}

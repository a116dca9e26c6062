/*
 * Builds Retrofit service proxies for the JSON API and for file downloads through one private
 * getService. Each proxy gets its own OkHttp client. Normal clients sign every request that has a
 * body with TimeStamp, GUID and Sign headers. Download clients skip signing and wrap each response
 * body with the caller's DownloadListener. Every proxy uses Constant.HOST as read at the time it
 * is built.
 */
package cn.zendelio.pc.net;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

import android.util.Base64;

import utils.Constant;
import utils.LogHttpCat;

public class ApiClient {
    // 保证内容线程安全
    public static synchronized ApiClient getInstance() {
        if (mApiClient == null) {
            // 只有第一次才彻底执行这里的代码
            mApiClient = new ApiClient();
        }
        return mApiClient;
    }

    public <S> S getService(final Class<S> serviceClass) {
        return getService(serviceClass,false,null);
    }

    public <S> S getDownloadService(final Class<S> serviceClass, DownloadListener listener) {
        return getService(serviceClass,true,listener);
    }

    private <S> S getService(final Class<S> serviceClass, final boolean isDownload, DownloadListener listener) {
        S service = null;
        // While alwasyCreate is true, every call builds a fresh proxy, so it picks up the current
        // Constant.HOST. A download always gets a new proxy because each one is tied to its own
        // listener.
        if (mServiceMap.containsKey(serviceClass.getName()) && !isDownload && !alwasyCreate) {
            //如果map中存在,而且不是下载类型，而且不总是重新生成，那么就使用map中的实例
            service = (S) mServiceMap.get(serviceClass.getName());
        } else {
            service = createService(serviceClass,isDownload,listener);
            mServiceMap.put(serviceClass.getName(), service);
        }
        return service;
    }

    private <S> S createService(final Class<S> serviceClass, boolean isDownload, DownloadListener listener) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so the logger added next sees requests
        // that are already signed.
        if(!isDownload){
            builder.addInterceptor(defaultParameterInterceptor);
        }
        builder.addInterceptor(new LogHttpCat());
        if(isDownload){
            // Replaces each response body with a DownloadResponseBody built around the original
            // body and the listener passed to getDownloadService.
            builder.addInterceptor(new Interceptor() {
                @EverythingIsNonNull
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new DownloadResponseBody(response.body(),listener)).build();
                }
            });
        }
        builder.retryOnConnectionFailure(true).connectTimeout(20, TimeUnit.SECONDS);
        return createService(serviceClass,builder.build());
    }


    private <S> S createService(final Class<S> serviceClass, OkHttpClient okClient) {
        Retrofit retrofit;
        try{
             // The relative paths in ApiCenter are resolved against this base URL, and Retrofit
             // requires the URL to end in a slash, otherwise build throws.
             retrofit = new Retrofit.Builder().baseUrl(Constant.HOST)
                    .addConverterFactory(GsonConverterFactory.create()) //设置 Json 转换器
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okClient)
                    .build();
        }catch (Exception e){
            ToastUtils.showShort("域名解析错误");
             retrofit = new Retrofit.Builder().baseUrl(Constant.HOST)
                    .addConverterFactory(GsonConverterFactory.create()) //设置 Json 转换器
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okClient)
                    .build();
        }
        return retrofit.create(serviceClass);
    }

    private final Interceptor defaultParameterInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            RequestBody body = request.body();
            // Only requests with a body are signed, so a bodiless GET goes out without the three
            // headers.
            if(body!=null){
                //如需对请求体内容操作，可以取出参数对其进行处理
                final Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String str = buffer.readString(Charset.forName("UTF-8"));
                // A fresh GUID goes into both the header and the signature, so two identical
                // bodies still get different signatures.
                UUID guid = UUID.randomUUID();
                String sign = CreateSecretCode(str,guid,request.url().encodedPath());
                Request.Builder builder = request.newBuilder()
                        .addHeader("TimeStamp", Constant.RequestTimestamp)
                        .addHeader("GUID",guid+"")
                        .addHeader("Sign",sign);
                return chain.proceed(builder.build());
            }else{
                return chain.proceed(request);
            }
        }
    };

    /**
     * Concatenates body text, timestamp, GUID, encoded URL path and Constant.Salt in that order,
     * then Base64-encodes the MD5 digest of the UTF-8 bytes without line breaks. The 16-byte
     * digest always gives 24 characters. On any exception it returns an empty string, and the
     * request is still sent with that Sign.
     */
    private String CreateSecretCode(String str,UUID guid,String url) {
        try {

            str+=Constant.RequestTimestamp;

            str+=guid;

            str+=url;

            str+=Constant.Salt;

            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组,这就是那128位了
            byte[] b = md.digest(str.getBytes("utf-8"));
            return Base64.encodeToString(b, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private ApiClient() {}

    private HashMap<String, Object> mServiceMap = new HashMap<>();
    private boolean alwasyCreate = true;
    private static ApiClient mApiClient;
}

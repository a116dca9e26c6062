/*
 * Fetches a file from a URL given per call. @Streaming leaves the body unbuffered, and an absolute
 * @Url replaces the base URL.
 */
package cn.zendelio.pc.net.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApiCenter {
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}

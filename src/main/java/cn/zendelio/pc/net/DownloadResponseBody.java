/*
 * Wraps an OkHttp response body so that reading it reports download progress. Type and length pass
 * through to the wrapped body, and source builds, on first call, one buffered forwarding source
 * that counts bytes as they pass. The listener is called on whichever thread reads the body.
 */
package cn.zendelio.pc.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Passes a download's body through and reports to the listener, as it is read, the share read so
 * far from 0 to 100, each value once. Without a known length it reports 0 and, at the end, 100.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final DownloadListener listener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and reused, so its counters follow the single underlying
        // stream.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalRead = 0;
                private int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    long length = contentLength();
                    int progress;
                    if (read == -1) {
                        progress = 100;
                    } else {
                        totalRead += read;
                        // Whole percent of the bytes seen so far, e.g. 512 of 2048 gives 25; the
                        // long product does not overflow. A length of -1 or 0 gives 0 until the
                        // end of the stream.
                        progress = length > 0 ? (int) (totalRead * 100 / length) : 0;
                    }
                    // Only changes are reported, so many small reads within one percent make a
                    // single call, and a repeated end of stream reports 100 only once.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}

/*
 * Receives download progress as an int from the download client's response wrapper.
 */
package cn.zendelio.pc.net;

public interface DownloadListener {
    void onProgress(int progress);
}

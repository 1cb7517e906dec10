package com.obveria.sdk.youtube.listener;

/**
 * Listener.
 *  {@link #onStart(long)} was called at very first
 *  {@link #onFail(Throwable, String)} was called if error occurred
 *  {@link #onProgress(float)} was called if data send/receive
 *  {@link #onCompleteBindKey(String, String)} was called if request completed
 **/
public abstract class OnHttpResponse {

    /**
     * @param key    : Use to identify from other request
     * @param result : Return result (Json Or URL)
     */
    public void onCompleteBindKey(String key, String result) {
    }

    public void onStart(long bytesTotal) {
    }

    public void onProgress(float progress) {
    }

    /**
     *
     * @param result : Return Json result
     */
    public  abstract void onComplete(String result);

    public abstract  void onFail(Throwable error, String content);

}

package com.vellelia.mylife.listener;

/**
 * The callbacks of one HTTPService request. The members are those of the YouTube SDK's listener
 * (onComplete, onFail, onStart, onProgress, onCompleteBindKey); the type parameter is only named
 * by callers.
 */
public abstract class OnHttpResponse<T> extends com.obveria.sdk.youtube.listener.OnHttpResponse {
}

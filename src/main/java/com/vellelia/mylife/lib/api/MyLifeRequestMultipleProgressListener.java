package com.vellelia.mylife.lib.api;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Interface definition for a callback to be invoked
 * update on progress on request start success, fail download or update progress upload or download.
 */
public interface MyLifeRequestMultipleProgressListener {

    /**
     * callback when start state
     *
     * @param size total length of download request
     */
    public static final int CALLBACK_ON_START = 0x3;

    /**
     * CALLBACK_ON_START is 0x3 here and in the single progress listener, so the codes match across
     * both.
     */
    public void onStart(long size);

    /**
     * callback when success state
     *
     * @param response CommandResponse
     */
    public static final int CALLBACK_ON_SUCCESS = 0x1;

    public void onSuccess(CommandResponse response);

    /**
     * callback when error state
     *
     * @param e Exception
     */
    public static final int CALLBACK_ON_CONNECTION_ERROR = 0x2;

    public void onConnectionError(Exception e);

    /**
     * callback when progress download state
     *
     * @param progress percent downloaded in current file
     */
    public static final int CALLBACK_ON_PROGRESS = 0x4;

    /**
     * The progress value is a percent for the current file only, so it starts again as each file
     * begins.
     */
    public void onProgress(float progress);

    /**
     * callback when cancel state
     *
     * @param path file path canceled
     */
    public static final int CALLBACK_ON_CANCEL = 0x5;

    /**
     * Receives the path of the file that was cancelled; this callback exists only in the
     * multiple-file listener.
     */
    public void onCancel(String path);

}

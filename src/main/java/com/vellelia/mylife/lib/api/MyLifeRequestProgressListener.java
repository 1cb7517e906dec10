package com.vellelia.mylife.lib.api;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Interface definition for a callback to be invoked
 * update on progress on request start success, fail and current progress is updated
 */
public interface MyLifeRequestProgressListener {

    /**
     * callback when start state
     *
     * @param size total length of download request
     */
    public static final int CALLBACK_ON_START = 0x3;

    /**
     * The size passed is the total length of the download request.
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
     * callback when progress current state
     *
     * @param progress percent downloaded or uploaded
     */
    public static final int CALLBACK_ON_PROGRESS = 0x4;

    /**
     * The progress value is a percent covering either download or upload.
     */
    public void onProgress(float progress);
}

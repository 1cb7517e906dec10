package com.vellelia.mylife.lib.api;

import com.vellelia.mylife.lib.api.response.CommandResponse;

/**
 * Interface definition for a callback to be invoked
 * update on progress on request success or fail to interrupt.
 */
public interface MyLifeRequestListener {
    /**
     * callback when success state
     *
     * @param response CommandResponse
     */
    public static final int CALLBACK_ON_SUCCESS = 0x1;

    /**
     * CALLBACK_ON_SUCCESS (0x1) and CALLBACK_ON_CONNECTION_ERROR (0x2) use the same values in all
     * three listener interfaces, so a callback code means the same thing whichever listener is in
     * use.
     */
    public void onSuccess(CommandResponse response);

    /**
     * callback when error state
     *
     * @param e Exception
     */
    public static final int CALLBACK_ON_CONNECTION_ERROR = 0x2;

    /**
     * Called with the exception that stopped the request.
     */
    public void onConnectionError(Exception e);
}

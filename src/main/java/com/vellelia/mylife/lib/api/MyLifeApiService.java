package com.vellelia.mylife.lib.api;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.request.CommandRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MyLifeApiService {

    private static final String TAG = "MyLifeApiService";
    private static final boolean LOGD = true && ApiSettings.DEBUG;

    private static final boolean LOCAL_DEBUG = true && ApiSettings.DEBUG;

    /**
     * working directory
     */
    private static String sWorkingDirectory;

    /**
     * Set working directory
     * The folder will use to store temporary files such as cache files download progress files.
     *
     * @param workingDirectory created working directory
     */
    public static void setWorkingDirectory(String workingDirectory) {
        sWorkingDirectory = workingDirectory;
    }

    /**
     * execute command via CommandRequest
     *
     * @param request
     * @return requestId
     * @throws IllegalArgumentException If CommandRequest is null
     */
    public static long execute(CommandRequest request) throws IllegalArgumentException {
        // Null is rejected before any reflection work starts.
        if (request == null) throw new IllegalArgumentException("CommandRequest must not be null.");

        // The processor is looked up and driven through reflection:
        // get a processor for the request, set its working directory, then process the request.
        Class<?> commandProcessor = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.processor.CommandProcessor");
        // The processor class is found by name at run time, so renaming or moving CommandProcessor
        // breaks this only at run time.
        Method methodWorkingProcessor = ReflectionHelper.getMethod(commandProcessor, "getProcessor", CommandRequest.class);
        Object objectProcessor = ReflectionHelper.invoke(methodWorkingProcessor, null, request);
        Method methodWorkingSetDirectory = ReflectionHelper.getMethod(commandProcessor, "setWorkingDirectory", String.class);
        // The working directory has to be set before process runs; it may still be null if
        // setWorkingDirectory was never called.
        ReflectionHelper.invoke(methodWorkingSetDirectory, objectProcessor, sWorkingDirectory);
        Method methodProcess = ReflectionHelper.getMethod(commandProcessor, "process", CommandRequest.class);
        ReflectionHelper.invoke(methodProcess, objectProcessor, request);

        // The id is the current time in milliseconds, so two calls in the same millisecond get the
        // same id, and cancel or retry then finds only the older session.
        long id = System.currentTimeMillis();
        Session session = new Session();
        session.id = id;
        session.processor = objectProcessor;
        session.request = request;
        // Only the 20 most recent sessions are kept, dropping the oldest first; an evicted id can
        // no longer be cancelled or retried.
        if (sessionArray.size() == 20) {
            sessionArray.remove(0);
        }
        sessionArray.add(session);
        return id;
    }

    /**
     * Cancel API call that is still on the network progress.
     *
     * @param requestId
     */
    public static void cancel(long requestId) {
        Object objectProcessor = null;
        // The search stops at the first session whose id matches.
        for (int i = 0; i < sessionArray.size(); i++) {
            if(sessionArray.get(i).id == requestId ) {
                objectProcessor = sessionArray.get(i).processor;
                break;
            }
        }

        if(objectProcessor != null) {
            Class<?> commandProcessor = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.processor.CommandProcessor");
            Method methodWorkingCancel = ReflectionHelper.getMethod(commandProcessor, "cancel");
            ReflectionHelper.invoke(methodWorkingCancel, objectProcessor);
        }
    }

    /**
     * Retry API last call.
     *
     * @param requestId
     */
    public static void retry(long requestId) {
        Object objectProcessor = null;
        CommandRequest objectRequest = null;
        for (int i = 0; i < sessionArray.size(); i++) {
            if(sessionArray.get(i).id == requestId ) {
                objectProcessor = sessionArray.get(i).processor;
                objectRequest = sessionArray.get(i).request;
                break;
            }
        }

        if(objectProcessor != null && objectRequest != null) {
            Class<?> commandProcessor = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.processor.CommandProcessor");
            Method methodProcess = ReflectionHelper.getMethod(commandProcessor, "process", CommandRequest.class);
            ReflectionHelper.invoke(methodProcess, objectProcessor, objectRequest);
        }
    }

    /**
     * This list is shared and static, with no synchronisation on it.
     */
    private static ArrayList<Session> sessionArray = new ArrayList<Session>(20);

    private static class Session {
        long id;
        Object processor;
        CommandRequest request;
    }
}

/*
 * Turns each request object into an HTTP exchange and reports the outcome back to the caller's
 * thread. getProcessor picks a concrete subclass by the request's simple class name. process
 * stores the request, runs the subclass's validateRequest, builds three callback handlers on the
 * calling thread, then starts a worker thread that calls the subclass's transportData.
 * transportData is expected to use the doHttp helpers, which all go through connecting. connecting
 * leaves the live connection or Apache request in fields that cancel later reads, and upload
 * progress flows from a counting stream through the same handlers.
 */
package com.vellelia.mylife.lib.api.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.MyLifeRequestMultipleProgressListener;
import com.vellelia.mylife.lib.api.MyLifeRequestProgressListener;
import com.vellelia.mylife.lib.api.api_utils.IoUtil;
import com.vellelia.mylife.lib.api.request.CommandRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Base class for request processors. A request is validated, then sent on a
 * worker thread, and its result is delivered through callback handlers.
 */
abstract class CommandProcessor {

    private static final boolean LOCAL_DEBUG = true;
    
    private static final String TAG = "CommandProcessor";
    /**
     * These flags gate the Log calls; all are true, so every guarded log line runs.
     */
    private static final boolean LOGV = true;
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOGE = true;
    
    /**
     * Set by process before validateRequest runs, and read by subclasses through getRequest.
     */
    private CommandRequest mRequest;
    /**
     * Only doHttpGetResponseOnFile reads this, and it throws if the value is still null.
     */
    private String mWorkingDirectory;
    private HandlerThread mWorkerThread;
    /**
     * The three handlers are created in process on the calling thread, so every listener callback
     * runs there rather than on the worker thread.
     */
    private CallbackHandler mCallerThreadHandler;
    private CallbackProgressHandler mCallerProgressThreadHandler;
    private CallbackMultipleProgressHandler mCallbackMultipleProgressHandler;

	/**
	 * connecting leaves the active request in one of these three fields so that cancel can abort
	 * it from another thread.
	 */
	private DeleteWithBodyHttpService httpDeleteWithBody = null;
	private HttpPost httpPost = null;
	private HttpURLConnection http;
	
	/**
	 * Taken from the "msg_id" entry of a multipart upload's parameters and passed back by cancel;
	 * it stays null if no such entry was given.
	 */
	private String msgId;
    
    protected CommandRequest getRequest() {
        return mRequest;
    }

    protected void setRequest(CommandRequest request) {
        mRequest = request;
    }
    
    public void setWorkingDirectory(String workingDirectory) {
        mWorkingDirectory = workingDirectory;
    }
    
    /**
     * Returns null until process has created the handlers.
     */
    Handler getCallbackHandler() {
        return mCallerThreadHandler;
    }
    
    /**
     * Picks the processor matching the simple class name of the request.
     * 
     * @return the processor, or null if no processor handles this request
     */
    public static CommandProcessor getProcessor(CommandRequest request) {
        // A new instance is built on every call, because each processor keeps per-request state in
        // its fields.
        CommandProcessor processor = null;
        // Matching is by simple class name only, so the package of the request class plays no part
        // in the choice.
        if (request.getClass().getSimpleName().equals("TestRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # TestRequest");
            }
            processor = new TestProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetFeedRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetFeedRequest");
            }
            processor = new GetFeedProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetFeedDetailRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetFeedDetailRequest");
            }
            processor = new GetFeedDetailProcessor();
            
        } else if (request.getClass().getSimpleName().equals("SetLikeRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # SetLikeRequest");
            }
            processor = new SetLikeProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetCommentListRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetCommentListRequest");
            }
            processor = new GetCommentListProcessor();

        } else if (request.getClass().getSimpleName().equals("AddCommentRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # AddCommentRequest");
            }
            processor = new AddCommentProcessor();
            
        } else if (request.getClass().getSimpleName().equals("DeletePostRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # DeletePostRequest");
            }
            processor = new DeletePostProcessor();
       
        } else if (request.getClass().getSimpleName().equals("PostPhotoWallRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # PostPhotoWallRequest");
            }
            processor = new PostPhotoWallProcessor();
            
        } else if (request.getClass().getSimpleName().equals("PostAddressBookRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # PostAddressBookRequest");
            }
            processor = new PostAddressBookProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetAddressBookRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetAddressBookRequest");
            }
            processor = new GetAddressBookProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetMyLifeContactRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetMyLifeContactRequest");
            }
            processor = new GetMyLifeContactProcessor();

        } else if (request.getClass().getSimpleName().equals("AddFriendRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # AddFriendRequest");
            }
            processor = new AddFriendProcessor();
            
        } else if (request.getClass().getSimpleName().equals("CheckStateFriendRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # CheckStateFriendRequest");
            }
            processor = new CheckStateFriendProcessor();
            
        } else if (request.getClass().getSimpleName().equals("SearchFriendRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # SearchFriendRequest");
            }
            processor = new SearchFriendProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetFriendSuggestRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetFriendSuggestRequest");
            }
            processor = new GetFriendSuggestProcessor();
            
        } else if (request.getClass().getSimpleName().equals("GetFriendRequestRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # GetFriendRequestRequest");
            }
            processor = new GetFriendRequestProcessor();
            
        } else if (request.getClass().getSimpleName().equals("CheckMobileExistRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # CheckMobileExistRequest");
            }
            processor = new CheckMobileExistProcessor();

        } else if (request.getClass().getSimpleName().equals("CreateGroupRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # CreateGroupRequest");
            }
            processor = new CreateGroupProcessor();

        } else if (request.getClass().getSimpleName().equals("LeaveGroupRequest")) {        
                if (LOGD) {
                    Log.d(TAG, "> getProcessor # LeaveGroupRequest");
                }
                processor = new LeaveGroupProcessor();
                
        } else if (request.getClass().getSimpleName().equals("TriggerGMHistoryRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # TriggerGMHistoryRequest");
            }
            processor = new TriggerGMHistoryProcessor();

        } else if (request.getClass().getSimpleName().equals("SendPMRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # SendPMRequest");
            }
            processor = new SendPMProcessor();
            
        } else if (request.getClass().getSimpleName().equals("TriggerPMHistoryRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # TriggerPMHistoryRequest");
            }
            processor = new TriggerPMHistoryProcessor();

        } else if (request.getClass().getSimpleName().equals("UploadMediaRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # UploadMediaRequest");
            }
            processor = new UploadMediaProcessor();
            
        } else if (request.getClass().getSimpleName().equals("SendReportFriendRequest")) {        
            if (LOGD) {
                Log.d(TAG, "> getProcessor # SendReportFriendRequest");
            }
            processor = new SendReportFriendProcessor();
            
        } else {            
            if (LOGE) {
                Log.e(TAG, "> getProcessor # Fatal Error! No processor can handle this request. Please contact SDK team.");
            }

        }
        return processor;
    }
    
    /**
     * Validates the request and sends it on a worker thread; the result is
     * delivered through the callback handlers.
     * 
     * @param request
     * @throws IllegalArgumentException if mandatory fields are not set
     */
    public void process(final CommandRequest request) throws IllegalArgumentException {        
        if (LOGD) {
            Log.d(TAG, "> process # working dir: " + mWorkingDirectory);
        } 
        
        // validateRequest takes no argument, so the request has to be stored before it is called
        // for the subclass to inspect it.
        mRequest = request;

        // A failed validation throws on the calling thread, before any handler or worker thread
        // exists.
        if (validateRequest() == false) {
            if (LOGD) {
                Log.d(TAG, "> process # All mandatory fields must be set.");
            } 
            throw new IllegalArgumentException("All mandatory fields must be set.");
        } else {
            // On to work...
            mCallerThreadHandler = new CallbackHandler(mRequest.getListener());
            // All three handlers are always created. One whose listener is null, or has been
            // garbage collected, simply drops every message it gets.
            mCallerProgressThreadHandler = new CallbackProgressHandler(mRequest.getProgressListener());
            mCallbackMultipleProgressHandler = new CallbackMultipleProgressHandler(mRequest.getMultipleProgressListener());
            
            // run is overridden, so the thread never enters a Looper loop. It runs one transfer
            // and then ends.
            mWorkerThread = new HandlerThread("CommandProcessor Worker Thread", android.os.Process.THREAD_PRIORITY_BACKGROUND) {                
                public void run() {
                    CommandResponse response;
                    try {   
                        // Runs on the worker thread. Any IOException, including the one connecting
                        // throws for a bad status code, becomes a connection error.
                        response = transportData();
                    } catch (IOException e) {
                        // Each outcome is sent to all three handlers. The return keeps the success
                        // callbacks from also firing after an error.
                        notifyOnConnectionError(e);
                        notifyProgressOnConnectionError(e);
                        notifyMultipleProgressOnConnectionError(e);
                        return;
                    }
                    // Reached only when transportData returned normally, even if the response it
                    // returned is null.
                    notifyOnSuccess(response);
                    notifyProgressOnSuccess(response);
                    notifyMultipleProgressOnSuccess(response);
                }
            };
            // process returns right away; the result arrives later through the handlers.
            mWorkerThread.start();
              
        }
    }
    
	/**
	 * Each notify method follows the same pattern. It takes a Message from the target handler,
	 * sets the callback code and payload, and posts it to the handler's thread.
	 */
	private void notifyOnConnectionError(Exception e) {
        Message msg = mCallerThreadHandler.obtainMessage();
        msg.what = CallbackHandler.CALLBACK_CONNECTION_ERROR;
        msg.obj = e;
        msg.sendToTarget();
	}
	private void notifyOnSuccess(CommandResponse response){
        Message msg = mCallerThreadHandler.obtainMessage();
        msg.what = CallbackHandler.CALLBACK_REQUEST_SUCCESS;
        msg.obj = response;
        msg.sendToTarget();
	}
	
	private void notifyProgressOnConnectionError(Exception e) {
        Message msg = mCallerProgressThreadHandler.obtainMessage();
        msg.what = CallbackProgressHandler.CALLBACK_CONNECTION_ERROR;
        msg.obj = e;
        msg.sendToTarget();
	}
	private void notifyProgressOnSuccess(CommandResponse response){
        Message msg = mCallerProgressThreadHandler.obtainMessage();
        msg.what = CallbackProgressHandler.CALLBACK_REQUEST_SUCCESS;
        msg.obj = response;
        msg.sendToTarget();
	}

	/**
	 * The long is boxed to a Long in msg.obj, which matches the cast in the CALLBACK_START case of
	 * the handlers.
	 */
	private void notifyProgressOnStart(long contentLength){
        Message msg = mCallerProgressThreadHandler.obtainMessage();
        msg.what = CallbackProgressHandler.CALLBACK_START;
        msg.obj = contentLength;
        msg.sendToTarget();
	}
	
	/**
	 * The fraction is boxed to a Float, for example 0.5f when half of the multipart body has been
	 * written.
	 */
	private void notifyProgressOnProgress(float progress){
        Message msg = mCallerProgressThreadHandler.obtainMessage();
        msg.what = CallbackProgressHandler.CALLBACK_PROGRESS;
        msg.obj = progress;
        msg.sendToTarget();
	}
	
	private void notifyMultipleProgressOnConnectionError(Exception e) {
        Message msg = mCallbackMultipleProgressHandler.obtainMessage();
        msg.what = CallbackMultipleProgressHandler.CALLBACK_CONNECTION_ERROR;
        msg.obj = e;
        msg.sendToTarget();
	}
	private void notifyMultipleProgressOnSuccess(CommandResponse response){
        Message msg = mCallbackMultipleProgressHandler.obtainMessage();
        msg.what = CallbackMultipleProgressHandler.CALLBACK_REQUEST_SUCCESS;
        msg.obj = response;
        msg.sendToTarget();
	}

	private void notifyMultipleProgressOnStart(long contentLength){
        Message msg = mCallbackMultipleProgressHandler.obtainMessage();
        msg.what = CallbackMultipleProgressHandler.CALLBACK_START;
        msg.obj = contentLength;
        msg.sendToTarget();
	}
	
	private void notifyMultipleProgressOnProgress(float progress){
        Message msg = mCallbackMultipleProgressHandler.obtainMessage();
        msg.what = CallbackMultipleProgressHandler.CALLBACK_PROGRESS;
        msg.obj = progress;
        msg.sendToTarget();
	}
	
	/**
	 * msgId is whatever the last multipart upload found under "msg_id", and it may be null.
	 */
	private void notifyMultipleProgressOnCancel(String msgId){
        Message msg = mCallbackMultipleProgressHandler.obtainMessage();
        msg.what = CallbackMultipleProgressHandler.CALLBACK_CANCEL;
        msg.obj = msgId;
        msg.sendToTarget();
	}
	
	/**
	 * Sends a request. Method codes: 1 = GET, 2 = form POST, 3 = DELETE with
	 * form body, 4 = multipart POST with files.
	 * 
	 * @param uri
	 * @param method
	 * @param postParams
	 * @param filesParams
	 * @param aurhorization
	 * @return the HttpURLConnection for GET/POST, the HttpResponse for DELETE/multipart POST
	 * @throws IOException
	 */
	private Object connecting(String uri, int method, Map<String, String> postParams, Map<String, Object> filesParams, String aurhorization) throws IOException {

		// client stays null for methods 1 and 2, and that is how the code after the switch tells
		// the HttpURLConnection paths from the Apache paths.
		HttpClient client = null;
		Object object = null;
		
		switch (method) {
		// GET is only configured here. The connection itself opens later, in http.connect.
		case 1:
	        http = (HttpURLConnection) new URL(uri).openConnection();
	        
	        // The timeouts are in milliseconds: 10 seconds to connect and 15 seconds to read.
	        http.setConnectTimeout(10000);
	        http.setReadTimeout(15000);
	        http.setRequestMethod("GET");
	        
	        if (aurhorization != null) 
	        	http.setRequestProperty("Authorization", aurhorization);

			break;
		case 2:

	        // Set connection parameters
	        http = (HttpURLConnection) new URL(uri).openConnection();
	        
	        http.setConnectTimeout(10000);
	        http.setReadTimeout(15000);
	        http.setRequestMethod("POST");
	        http.setDoOutput(true);
	        if (aurhorization != null)
	        	http.setRequestProperty("Authorization", aurhorization);

	        // Convert parameters to string
	        String postParameters = convertParametersToString(postParams);
	        
	        // Send parameters
	        http.setFixedLengthStreamingMode(postParameters.getBytes().length);
	        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        // getOutputStream opens the connection, so the fixed length and Content-Type above
	        // must be set before it. The length is the byte count of the encoded string, for
	        // example 7 for "a=1&b=2".
	        DataOutputStream outStream = new DataOutputStream(http.getOutputStream());
	        outStream.writeBytes(postParameters);

	        outStream.flush();
	        outStream.close();
	    
			break;
		// DELETE with a form body goes through the Apache client. postParams is iterated without a
		// null check, so it must not be null here.
		case 3:
			client = new DefaultHttpClient();
			httpDeleteWithBody = new DeleteWithBodyHttpService(uri);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			for(String nameKey : postParams.keySet()){
				nameValuePairs.add(new BasicNameValuePair(nameKey, postParams.get(nameKey)));
			}
			try {
				// The pairs are encoded as an application/x-www-form-urlencoded body attached to
				// the DELETE request.
				HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
				httpDeleteWithBody.setEntity(httpEntity);
				if(aurhorization != null)
					httpDeleteWithBody.addHeader("Authorization", aurhorization);
			} catch (UnsupportedEncodingException e) {
				throw e;
			}

			break;
		case 4:		
			client = new DefaultHttpClient();
			httpPost = new HttpPost(uri);
			if(aurhorization != null)
				httpPost.addHeader("Authorization", aurhorization);

			// writeTo wraps the real stream in a CountingOutputStream, so progress is reported
			// while the body is being sent.
			MultipartEntity multipartEntity = new MultipartEntity(){
				@Override
				public void writeTo(OutputStream outstream) throws IOException {
					super.writeTo(new CountingOutputStream(outstream, new ProgressListener() {
						
						@Override
						public void transferred(long num) {
							// Progress is the bytes written so far over the entity's total length;
							// with a total of 8192, a count of 4096 reports 0.5.
							notifyProgressOnProgress((float)num / getContentLength());
							notifyMultipleProgressOnProgress((float)num / getContentLength());
						}
					}));
				}
			};
			
			// filesParams is iterated without a null check, so method 4 needs a non-null map.
			for(String field : filesParams.keySet()){
				if(filesParams.get(field) instanceof File){
					File file = (File)filesParams.get(field);
					// For "clip.MP4" the index is 5 and ext is "MP4", which maps to video/mp4. For
					// "photo" with no dot, lastIndexOf gives -1, so ext is the whole name.
					int index = file.getName().lastIndexOf(".") + 1;
					String ext = file.getName().substring(index).toString();
					// The extension is compared case-insensitively; a File whose extension is not
					// png, jpg, mp4 or aac is not added to the entity.
					if(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")){ 
						multipartEntity.addPart(field, new FileBody(file, "image/*"));
					} else if(ext.equalsIgnoreCase("mp4")){
						multipartEntity.addPart(field, new FileBody(file, "video/mp4"));
					} else if(ext.equalsIgnoreCase("aac")){
						multipartEntity.addPart(field, new FileBody(file, "audio/aac"));
					}
				} else if(filesParams.get(field) instanceof InputStream){
					InputStream inputStream = (InputStream) filesParams.get(field);
					multipartEntity.addPart(field,new RepeatableStreamBody(inputStream));
				}

			}
			
			// Here postParams may be null, unlike for DELETE.
			if (postParams != null) {
				for (String key : postParams.keySet()) {
					// "msg_id" is held back from the form parts and kept in msgId so cancel can
					// report it.
					if(key.equals("msg_id")){
						msgId = postParams.get(key);
					} else {
						multipartEntity.addPart(key, new StringBody(postParams.get(key), "text/plain", Charset.forName("UTF-8")));
					}
				}
			}
			mRequest.getListener();
			// The length is read after all parts are added, so the start callback and the progress
			// fractions use the same total.
			long fileSize = multipartEntity.getContentLength();
			notifyProgressOnStart(fileSize);
			notifyMultipleProgressOnStart(fileSize);
			
			httpPost.setEntity(multipartEntity);
			break;
		default:
			break;
	    }
		
		// It stays 0 for the Apache path unless the DELETE or multipart response has a status of
		// 400 or above.
		int responseCode = 0;
		// A non-null client means method 3 or 4, and execute runs the request synchronously on the
		// calling (worker) thread.
		if (client != null) {
			switch (method) {
			case 3:
				object = client.execute(httpDeleteWithBody);
				break;
			case 4:
				object = client.execute(httpPost);
				break;
			default:
				break;
			}
			// On the Apache path only statuses of 400 or above are recorded, so a 201 or a 302
			// passes as if it were 0.
			if (object != null) {
				int status = ((HttpResponse) object).getStatusLine().getStatusCode();
				if (status >= 400) {
					responseCode = status;
				}
			}
		} else if (http != null) {
	        // For POST the connection is already open because its output stream was written, so
	        // connect only matters for GET.
	        http.connect();
	        responseCode = http.getResponseCode();
		}
        
        // Check for responses
		if (LOGV) Log.v(TAG, "> connecting # HTTP response code: " + responseCode);
		// On the HttpURLConnection path only 200 passes; any other status, such as 204, throws
		// below.
		if ((responseCode == HttpURLConnection.HTTP_OK || responseCode == 0)) {
	        // For methods 1 and 2 the caller gets the connection to read the body from; for 3 and
	        // 4 object is still the HttpResponse.
	        if (http != null) {
	        	object = http;
	        }
		} else {
			// The message carries the status code, and the worker thread's catch passes it to
			// onConnectionError.
			throw new IOException("HTTP response code : " + responseCode); 
		}

        return object;
	}
	
	/**
	 * Meant to be called from a thread other than the worker. The first non-null field wins, and
	 * only the multipart path reports a cancel callback.
	 */
	public void cancel(){
		if(http != null) {
			http.disconnect();
			Log.d(TAG, "Cancel HttpUrlConnection");
		} else if (httpDeleteWithBody != null) {
			httpDeleteWithBody.abort();
			Log.d(TAG, "Cancel HttpDeleteWithBody");
		} else if (httpPost != null) {
			httpPost.abort();
			notifyMultipleProgressOnCancel(msgId);
			Log.d(TAG, "Cancel HttpPost");
		}
	}
    
    /**
     * Runs on the worker thread and should perform the exchange through the doHttp helpers. Any
     * IOException it throws is delivered as a connection error.
     */
    protected abstract CommandResponse transportData() throws IOException;
    /**
     * Called from process on the caller's thread after mRequest is set. Returning false makes
     * process throw IllegalArgumentException.
     */
    protected abstract boolean validateRequest();

    /**
     * @param url
     * @param postParams
     * @param authorization
     * @return response
     * @throws IOException 
     */
    protected String doHttpPost(String url, Map<String, String> postParams, String authorization) throws IOException {        
    	// Sends a form-encoded POST through connecting's method 2. By the time the body is read,
    	// the status was already checked to be 200.
    	HttpURLConnection http = (HttpURLConnection) connecting(url, 2, postParams, null, authorization);
        
        // The body is read fully into a String on the worker thread.
        return IoUtil.getStringFromInputStream(http.getInputStream());

    }
    
    /**
     * @param url
     * @param postParams
     * @param fileParams
     * @param authorization
     * @return response
     * @throws IOException 
     */
    protected String doHttpPostFile(String url, Map<String, String> postParams, Map<String, Object> fileParams, String authorization) throws IOException {        
    	// Builds the multipart upload through connecting's method 4. Progress and start callbacks
    	// fire while execute sends the entity.
    	HttpResponse response = (HttpResponse)connecting(url, 4, postParams, fileParams, authorization);
		 
		// Reading the entity body is what transfers the response. Error statuses were already
		// turned into an IOException by connecting.
		return EntityUtils.toString(response.getEntity());
		 
    }
    /**
     * @param url
     * @param authorization
     * @return response
     * @throws IOException 
     */
    protected String doHttpGet(String url, String authorization) throws IOException {        
    	// A GET with no parameters here; any query string has to be part of url already, for
    	// example built by the String varargs convertParametersToString.
    	HttpURLConnection http = (HttpURLConnection) connecting(url, 1, null, null, authorization);

        return IoUtil.getStringFromInputStream(http.getInputStream());

    }
    
    /**
     * @param url
     * @param fileName
     * @param authorization
     * @return File
     * @throws IOException 
     */
    protected File doHttpGetResponseOnFile(String url, String fileName, String authorization) throws IOException {   
        
        // Checked before any network work, so a missing directory fails without opening a
        // connection.
        if (mWorkingDirectory == null) {
            throw new IllegalArgumentException("Working directory path hasn't been set.");
        }
        
        // fileName is appended as given, so a name like "a.jpg" with a working directory of
        // "/data/x" gives "/data/x/a.jpg".
        String fileAbsolutePath = mWorkingDirectory + File.separator + fileName;               
    	HttpURLConnection http = (HttpURLConnection) connecting(url, 1, null, null, authorization);

        // The response body is written to that path and a File for the same path is returned.
        IoUtil.saveInputStreamToFile(http.getInputStream(), fileAbsolutePath);
        
        return new File(fileAbsolutePath);
        
    }
    
    /**
     * @param url
     * @param postParams
     * @param authorization
     * @return response
     * @throws IOException 
     */
    protected String doHttpDelete(String url, Map<String, String> postParams, String authorization) throws IOException {        
    	// The response is the HttpResponse from connecting's method 3; statuses of 400 or above
    	// have already become an IOException.
    	HttpResponse response = (HttpResponse)connecting(url, 3, postParams, null, authorization);
		 
		return EntityUtils.toString(response.getEntity());

    }
 
    /**
     * @param parameters
     * @return The parameters converted into a string, ready for HTTP Request.
     */
    protected static String convertParametersToString(Map<String, String> parameters) {
        // Builds name=value pairs joined by '&' with no leading '?'. For example, {a=1, b=x y}
        // gives "a=1&b=x+y", in the map's iteration order.
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {

            boolean firstParameter = true;

            for (String parameterName : parameters.keySet()) {
                // Null names are skipped without adding a delimiter. Values are URL-encoded as
                // UTF-8 while names are appended as they are.
                if (parameterName != null) {
                    if (!firstParameter) {
                        parametersAsQueryString.append(PARAMETER_DELIMITER);
                    }
                    try {
                        parametersAsQueryString.append(parameterName)
                                .append(PARAMETER_EQUALS_CHAR)
                                .append(URLEncoder.encode(parameters.get(parameterName), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run.
                        e.printStackTrace();
                    }

                    firstParameter = false;
                }
            }
        }

        return parametersAsQueryString.toString();
    }

    /**
     * @param parameters
     * @return The parameters converted into a string, ready for HTTP Request, including the question mark.
     */
    protected static String convertParametersToString(String... parameters) {
        // Arguments are read as name, value pairs. ("q", "a b", "n", "2") gives "?q=a+b&n=2".
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {

            boolean firstParameter = true;

            // The '?' is added even with no pairs, so an empty argument list returns "?".
            parametersAsQueryString.append(PARAMETER_QUESTION_MARSK);

            // The count must be even; an odd count makes parameters[i + 1] go past the end of the
            // array.
            for (int i = 0; i < parameters.length; i = i + 2) {
                if (!firstParameter) {
                    parametersAsQueryString.append(PARAMETER_DELIMITER);
                }
                try {
                    parametersAsQueryString.append(parameters[i])
                            .append(PARAMETER_EQUALS_CHAR)
                            .append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                firstParameter = false;
            }
        }

        return parametersAsQueryString.toString();
    }

    /**
     * Also reads its arguments as name, value pairs, so an even count is required. ("a", "1", "b",
     * null) gives {a=1}, because pairs with null values are dropped.
     */
    protected static Map<String, String> convertParametersToMap(String... params){
    	
    	Map <String,String>map= new HashMap<String,String>();
    	for (int i = 0, x = params.length; i<x; i+=2){
    		if( params[i+1]!=null ){
    			map.put(params[i], params[i+1]); 
    		}
    	}
    	
    	
    	return map;
    }
    
    
    //************************************************************************************************//
    //                                     INTERNAL UTILITY CLASS                                     //
    //************************************************************************************************//
    
    private static final char PARAMETER_DELIMITER = '&';
    /**
     * The three characters shared by both convertParametersToString overloads.
     */
    private static final char PARAMETER_EQUALS_CHAR = '=';
    private static final char PARAMETER_QUESTION_MARSK = '?';
    
                                   
    /*
     * Handle callback result
     */
    private static class CallbackHandler extends Handler {
    
        /**
         * The listener is held weakly, so a caller that lets go of it gets no callback and no
         * error.
         */
        private final WeakReference<MyLifeRequestListener> mListener; 
        
        /**
         * These codes are shared with the notify methods, which set msg.what to them.
         */
        static final int CALLBACK_REQUEST_SUCCESS = 1;
        static final int CALLBACK_CONNECTION_ERROR = 2;
                           
        /**
         * super() binds the handler to the Looper of the constructing thread, so process must be
         * called from a thread that has one, such as the main thread.
         */
        CallbackHandler(MyLifeRequestListener listener) {
            super();
            if (listener != null) {
                mListener = new WeakReference<MyLifeRequestListener>(listener);
            } else {
                mListener = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);      
            
            // A null reference means no listener was given; a null get() means the listener was
            // collected. Either way the message is dropped.
            if (mListener != null) {
                MyLifeRequestListener listener = mListener.get();
                if (listener != null) {
                    switch (msg.what) {
                        case CALLBACK_REQUEST_SUCCESS:
                            listener.onSuccess((CommandResponse)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Success Response");
                            }
                            break;
                            
                        case CALLBACK_CONNECTION_ERROR:
                            listener.onConnectionError((Exception)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Fail Response");
                            }
                            break;
                    }
                }
            }
        }
    }
    
    /*
     * Handle callback result
     */
    private static class CallbackProgressHandler extends Handler {
    
        /**
         * Same weak-reference rule as CallbackHandler, for listeners that also want start and
         * progress updates.
         */
        private final WeakReference<MyLifeRequestProgressListener> mListener; 
        
        static final int CALLBACK_REQUEST_SUCCESS = 1;
        static final int CALLBACK_CONNECTION_ERROR = 2;
        /**
         * Start and progress codes are only posted by the multipart upload in connecting.
         */
        static final int CALLBACK_START = 3;
        static final int CALLBACK_PROGRESS = 4;
                           
        CallbackProgressHandler(MyLifeRequestProgressListener listener) {
            super();
            if (listener != null) {
                mListener = new WeakReference<MyLifeRequestProgressListener>(listener);
            } else {
                mListener = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);      
            
            if (mListener != null) {
                MyLifeRequestProgressListener listener = mListener.get();
                if (listener != null) {
                    switch (msg.what) {
                        case CALLBACK_REQUEST_SUCCESS:
                            listener.onSuccess((CommandResponse)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Success Response Progress");
                            }
                            break;
                            
                        case CALLBACK_CONNECTION_ERROR:
                            listener.onConnectionError((Exception)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Fail Response Progress");
                            }
                            break;
                        case CALLBACK_START:
                        	// msg.obj holds a boxed Long because notifyProgressOnStart passes a
                        	// long.
                        	listener.onStart((Long)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Start Response Progress");
                            }
                        	break;
                        case CALLBACK_PROGRESS:
                        	// msg.obj holds a boxed Float, which is the fraction of the body
                        	// written so far.
                        	listener.onProgress((Float)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Progress Response Progress " + msg.obj);
                            }
                        	break;
                    }
                }
            }
        }
    }
    
    /*
     * Handle callback result
     */
    private static class CallbackMultipleProgressHandler extends Handler {
    
        /**
         * Like CallbackProgressHandler, but it also receives the cancel callback.
         */
        private final WeakReference<MyLifeRequestMultipleProgressListener> mListener; 
        
        static final int CALLBACK_REQUEST_SUCCESS = 1;
        static final int CALLBACK_CONNECTION_ERROR = 2;
        static final int CALLBACK_START = 3;
        static final int CALLBACK_PROGRESS = 4;
        /**
         * Posted only by cancel when a multipart upload is aborted.
         */
        static final int CALLBACK_CANCEL = 5;
                           
        CallbackMultipleProgressHandler(MyLifeRequestMultipleProgressListener listener) {
            super();
            if (listener != null) {
                mListener = new WeakReference<MyLifeRequestMultipleProgressListener>(listener);
            } else {
                mListener = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);      
            
            if (mListener != null) {
                MyLifeRequestMultipleProgressListener listener = mListener.get();
                if (listener != null) {
                    switch (msg.what) {
                        case CALLBACK_REQUEST_SUCCESS:
                            listener.onSuccess((CommandResponse)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Success Response Progress");
                            }
                            break;
                            
                        case CALLBACK_CONNECTION_ERROR:
                            listener.onConnectionError((Exception)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Fail Response Progress");
                            }
                            break;
                        case CALLBACK_START:
                        	listener.onStart((Long)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Start Response Progress");
                            }
                        	break;
                        case CALLBACK_PROGRESS:
                        	listener.onProgress((Float)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Progress Response Progress " + msg.obj);
                            }
                        	break;
                        case CALLBACK_CANCEL:
                        	// The payload is the stored msgId and may be null.
                        	listener.onCancel((String)msg.obj);
                            if (LOGD) {
                                Log.d(TAG, "Cancel Response Progress " + msg.obj);
                            }
                        	break;
                    }
                }
            }
        }
    }
	/**
	 * Every stream part is named "picture.jpg" whatever its content is.
	 */
	private static class RepeatableStreamBody extends InputStreamBody {
		public RepeatableStreamBody(InputStream in) {
			super(in, "picture.jpg");
			try {
				// The result is discarded; the call only checks that the stream can be queried,
				// and turns an IOException into IllegalArgumentException.
				in.available();
			} catch (IOException e) {
				throw new IllegalArgumentException(
						"Error reading stream size", e);
			}
		}

		public void writeTo(OutputStream out) throws IOException {
			InputStream in = this.getInputStream();
			// reset rewinds the stream to its mark so the body can be written again. The stream
			// has to support reset for this to work.
			in.reset();
			byte[] tmp = new byte[4096];
			int len;
			// The stream is copied in 4096-byte chunks until read returns -1.
			while ((len = in.read(tmp)) != -1) {
				out.write(tmp, 0, len);
			}
			out.flush();
		}

		/**
		 * available() stands in as the length; for a stream such as ByteArrayInputStream this is
		 * the count of bytes remaining.
		 */
		public long getContentLength() {
			try {
				return this.getInputStream().available();
			} catch (IOException e) {
				throw new IllegalStateException("Error reading stream size", e);

			}
		}
	}
	
	/**
	 * Receives the running total of bytes written so far, not the size of each chunk.
	 */
	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * Passes every write on to the wrapped stream and then reports the new total, which drives the
	 * progress fraction in connecting.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Overriding the array form keeps FilterOutputStream from splitting it into one write(int)
		 * per byte, so each chunk counts once and gives one progress callback.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}
	
	/**
	 * Apache's HttpDelete cannot carry an entity, so extending the entity-enclosing base lets a
	 * DELETE send a form body.
	 */
	private class DeleteWithBodyHttpService extends HttpEntityEnclosingRequestBase {

	    public final static String METHOD_NAME = "DELETE";

	    @Override
	    public String getMethod() {
	        return METHOD_NAME;
	    }

	    /**
	     * URI.create throws IllegalArgumentException for a string that is not a valid URI.
	     */
	    public DeleteWithBodyHttpService(final String uri) {
	        super();
	        setURI(URI.create(uri));
	    }

	    public DeleteWithBodyHttpService(final URI uri) {
	        super();
	        setURI(uri);
	    }

	    public DeleteWithBodyHttpService() {
	        super();
	    }
	}
}

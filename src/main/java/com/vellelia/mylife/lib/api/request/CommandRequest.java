/*
 * Base holder for the three kinds of callback a request can carry. Each kind sits in its own field
 * and is set through its own overload of setListener, so the argument's static type decides which
 * field is filled.
 */
package com.vellelia.mylife.lib.api.request;

import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.MyLifeRequestMultipleProgressListener;
import com.vellelia.mylife.lib.api.MyLifeRequestProgressListener;

public class CommandRequest {
	
	private MyLifeRequestListener mListener;
	private MyLifeRequestProgressListener mListenerProgress;
	private MyLifeRequestMultipleProgressListener mListenerMultipleProgress;
	
	public MyLifeRequestListener getListener() {
		return mListener;
	}
	
	public void setListener(MyLifeRequestListener listener) {
		mListener = listener;
	}
	
	public MyLifeRequestProgressListener getProgressListener() {
		return mListenerProgress;
	}
	
	/**
	 * Java picks the overload from the argument's compile-time type. A bare null argument
	 * therefore matches all three overloads and needs a cast to choose one.
	 */
	public void setListener(MyLifeRequestProgressListener listener) {
		mListenerProgress = listener;
	}
	
	public MyLifeRequestMultipleProgressListener getMultipleProgressListener() {
		return mListenerMultipleProgress;
	}
	
	public void setListener(MyLifeRequestMultipleProgressListener listener) {
		mListenerMultipleProgress = listener;
	}
}

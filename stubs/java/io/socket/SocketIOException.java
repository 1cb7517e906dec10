package io.socket;

/**
 * Stand-in for SocketIOException of the old socket.io-java-client (io.socket, not served by any
 * registry): the error handed to IOCallback.onError.
 */
public class SocketIOException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketIOException(String message) {
		super(message);
	}

	public SocketIOException(String message, Exception cause) {
		super(message, cause);
	}
}

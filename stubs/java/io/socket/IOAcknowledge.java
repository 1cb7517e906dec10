package io.socket;

/**
 * Stand-in for IOAcknowledge of the old socket.io-java-client (io.socket, not served by any
 * registry). An acknowledge callback: given with an emit, it receives the server's answer; given
 * with an incoming event, calling it answers the server.
 */
public interface IOAcknowledge {

	void ack(Object... args);
}

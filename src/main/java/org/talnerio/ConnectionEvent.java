package org.talnerio;

public class ConnectionEvent {
	/**
	 * Kinds of connection change that TalneRio posts on its EventBus for subscribers to react to.
	 */
	public static enum Type{
		CONNECTED,
		DISCONNECTED,
		SECURITY_ERROR,
		COLLISION_CLIENT,
		NET_ERROR,
		INVALID_CLIENT_ID,
		AUTHOR_FAILED,
		INCOMPATIBLE_VERSION,
		UNKOWN_ERROR
	
	}
	private Type type = null;

	public ConnectionEvent(Type type) {
		super();
		this.type = type;
	}

	public Type getType() {
		return type;
	}
	
	
}

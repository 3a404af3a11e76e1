/*
 * Bus event carrying a login outcome: the logged-in User, optionally with a BaseEvent code and
 * message, or only a code and message when there is no User.
 */
package com.nd.tq.association.event;

import com.nd.tq.association.core.user.model.User;

public class LoginEvent extends BaseEvent {

	public LoginEvent(User user) {
		this.user = user;
	}

	public LoginEvent(User user, int code, String msg) {
		super(code, msg);
		this.user = user;
	}

	public LoginEvent(int code, String msg) {
		super(code, msg);
	}

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}

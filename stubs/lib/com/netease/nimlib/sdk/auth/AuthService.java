/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/** Any non-empty account with a non-empty token logs in; failure code 302 otherwise. */
public class AuthService {

	public AbortableFuture<LoginInfo> login(LoginInfo info) {
		boolean ok = info != null && info.getAccount() != null && info.getAccount().length() > 0
				&& info.getToken() != null && info.getToken().length() > 0;
		return new AbortableFuture<LoginInfo>(ok ? 200 : 302, ok ? info : null);
	}

	/**
	 * Does nothing in this stub; the NIM SDK ends the session here.
	 */
	public void logout() {
	}
}

/* Stand-in for the NetEase NIM demo UI (team chat screens of the outside IM service). */
package com.netease.nim.demo.session;

import android.content.Context;
import android.widget.Toast;

public class SessionHelper {
	/** The real team chat screen is not part of this build; says which room would open. */
	public static void startTeamSession(Context context, String teamId) {
		Toast.makeText(context, "群聊 " + teamId, Toast.LENGTH_SHORT).show();
	}
}

/* Stand-in for the Umeng update library: update check result (0/2 update, 1 latest, 3 no network). */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

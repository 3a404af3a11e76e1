/*
 * Persists cookies in a private SharedPreferences file, one JSON string per cookie keyed
 * "name|domain|path", so a cookie with the same three parts replaces the earlier one. addCookie
 * writes a cookie, or deletes it when it has already expired. getCookies rebuilds
 * BasicClientCookie objects from every entry and prunes expired or unreadable ones in the same
 * pass. One shared instance is built from the application context, and both methods are
 * synchronized.
 */
package com.android.smart.http.aquery;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 持久化的Cookie存储：按"名称|域|路径"保存在SharedPreferences中，过期的Cookie在读取时删除
 */
public class PersistentCookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";
	private static PersistentCookieStore instance;
	private final SharedPreferences prefs;

	private PersistentCookieStore(Context context) {
		// Uses the application context, so the long-lived instance does not hold an Activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PersistentCookieStore getInstance(Context context) {
		if (instance == null) {
			instance = new PersistentCookieStore(context);
		}
		return instance;
	}

	public synchronized void addCookie(Cookie cookie) {
		String key = cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
		// An already expired cookie removes the stored copy instead of being saved.
		if (cookie.isExpired(new Date())) {
			prefs.edit().remove(key).commit();
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			// Session cookies have no expiry, are stored without this field, and so never expire
			// here.
			if (cookie.getExpiryDate() != null) {
				json.put("expiry", cookie.getExpiryDate().getTime());
			}
			// commit writes synchronously, so the cookie is stored by the time this returns.
			prefs.edit().putString(key, json.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		Date now = new Date();
		// Removals are gathered in one editor and committed once after the loop.
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
				BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
				cookie.setDomain(json.optString("domain", null));
				cookie.setPath(json.optString("path", null));
				if (json.has("expiry")) {
					cookie.setExpiryDate(new Date(json.getLong("expiry")));
				}
				if (cookie.isExpired(now)) {
					editor.remove(entry.getKey());
				} else {
					cookies.add(cookie);
				}
			} catch (Exception e) {
				// Entries that fail to parse, or that lack a name, are deleted rather than
				// returned.
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
		return cookies;
	}
}

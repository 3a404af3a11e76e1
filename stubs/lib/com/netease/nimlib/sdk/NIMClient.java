/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

/** Hands out one instance of each service class. */
public class NIMClient {
	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static synchronized <T> T getService(Class<T> clazz) {
		Object service = services.get(clazz);
		if (service == null) {
			try {
				// Builds the service with its no-argument constructor; the NIM SDK hands out its
				// own implementations of service interfaces.
				service = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("no service " + clazz, e);
			}
			services.put(clazz, service);
		}
		return clazz.cast(service);
	}
}

/*
 * Supplies the server socket and image addresses from a server.properties resource when one
 * exists, and otherwise from built-in defaults.
 */
package com.nd.tq.association.api;

import java.io.InputStream;
import java.util.Properties;

public class ApiConstant {
	/** server.properties on the class path: the one setting that says where the server is */
	private static final Properties SETTINGS = loadSettings();
	/**
	 * SETTINGS is declared above these constants so it is loaded before they read it.
	 */
	public static final String  API_URL=SETTINGS.getProperty("api_url", "ws://203.0.113.10:51718/fls_ga");
	public static final String IMAGE_URL = SETTINGS.getProperty("image_url", "http://images.example/");

	private static Properties loadSettings() {
		Properties settings = new Properties();
		try (InputStream in = ApiConstant.class.getResourceAsStream("/server.properties")) {
			if (in != null)
				settings.load(in);
		} catch (java.io.IOException e) {
			// A read failure is only printed; the defaults then apply.
			e.printStackTrace();
		}
		return settings;
	}
}

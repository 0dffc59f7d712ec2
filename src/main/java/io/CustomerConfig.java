package io;

import java.io.InputStream;
import java.util.Properties;

/**
 * The customer's settings, read once from customer.properties on the class path.
 */
public class CustomerConfig {
	private static final Properties settings = new Properties();

	static {
		try (InputStream stream = CustomerConfig.class.getResourceAsStream("/customer.properties")) {
			settings.load(stream);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public static Object get(String key) {
		return settings.get(key);
	}
}

/*
 * Reads the system build.prop file from the root directory into a Properties object once, when an
 * instance is made, and answers lookups from that snapshot. Instances come only from create(),
 * which throws IOException if the file cannot be opened or read; the stream is closed even when
 * loading fails. Each query method passes straight through to the loaded Properties.
 */
package com.nortalix.djcars.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProps {

	private final Properties properties;

	private BuildProps() throws IOException {
		properties = new Properties();
		final FileInputStream in = new FileInputStream(new File(Environment
				.getRootDirectory(), "build.prop"));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public boolean hasKey(final Object key) {
		return properties.containsKey(key);
	}

	public boolean hasValue(final Object value) {
		return properties.containsValue(value);
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return properties.entrySet();
	}

	public String read(final String key) {
		return properties.getProperty(key);
	}

	/**
	 * Returns defaultValue when the key is absent.
	 */
	public String readOr(final String key, final String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public boolean isEmpty() {
		return properties.isEmpty();
	}

	public Enumeration<Object> keys() {
		return properties.keys();
	}

	public Set<Object> keySet() {
		return properties.keySet();
	}

	public int size() {
		return properties.size();
	}

	public Collection<Object> values() {
		return properties.values();
	}

	public static BuildProps create() throws IOException {
		return new BuildProps();
	}

}

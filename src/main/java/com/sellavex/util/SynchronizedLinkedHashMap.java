package com.sellavex.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An insertion-ordered map shared by the download worker and the UI thread: every call holds the
 * lock, and getAll hands out a copy of the entries to iterate.
 */
public final class SynchronizedLinkedHashMap {
	private final LinkedHashMap map;

	public SynchronizedLinkedHashMap(int capacity) {
		map = new LinkedHashMap(capacity);
	}

	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	public synchronized Object get(Object key) {
		return map.get(key);
	}

	public synchronized boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public synchronized Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public synchronized Object remove(Object key) {
		return map.remove(key);
	}

	public synchronized ArrayList<Map.Entry> getAll() {
		return new ArrayList<Map.Entry>(map.entrySet());
	}
}

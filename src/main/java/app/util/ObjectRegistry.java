/*
 * Hands out integer IDs for objects so they can be passed around by number and retrieved later,
 * either through one shared default registry or through named registries created on first request.
 */
package app.util;

import android.util.SparseArray;

import java.util.HashMap;

public class ObjectRegistry {
	private static HashMap<String, ObjectRegistry> instances = new HashMap<>();
	private static ObjectRegistry defaultInstance = null;

	private SparseArray<Object> objects;
	private int nextId;

	private ObjectRegistry() {
		nextId = 1;
		objects = new SparseArray<>();
	}

	/**
	 * IDs start at 1 and count up separately in each registry, so a removed ID is never handed out
	 * again.
	 */
	private int allocateId() {
		return nextId++;
	}

	public static ObjectRegistry getDefault() {
		return getInstance(null);
	}

	public static ObjectRegistry getInstance(String name) {
		ObjectRegistry registry;

		if (name != null) {
			registry = instances.get(name);
			if (registry == null) {
				registry = new ObjectRegistry();
				instances.put(name, registry);
			}

			return registry;
		}

		if (defaultInstance == null)
			defaultInstance = new ObjectRegistry();

		return defaultInstance;
	}

	/**
	 * Returns null for an unknown or already removed ID.
	 */
	public Object remove(int id) {
		Object o;

		o = objects.get(id);
		objects.remove(id);
		return o;
	}

	public int put(Object o) {
		int id;

		id = allocateId();
		objects.put(id, o);

		return id;
	}
}

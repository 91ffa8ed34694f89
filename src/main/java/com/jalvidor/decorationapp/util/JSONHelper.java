/*
 * Maps org.json trees onto plain beans by reflection. parseObject creates the bean and hands each
 * writable field's value to value, which sends arrays to parseCollection, objects to parseObject
 * again and scalars to simple. parseCollection in turn calls back into parseObject or simple for
 * each element. Access and conversion failures surface as JSONException.
 */
package com.jalvidor.decorationapp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Fills beans from JSON by field name: each field takes the value of the key of the same name.
 * Keys without a field, and null or missing values, are left alone.
 */
public class JSONHelper {

	public static <T> T parseObject(JSONObject jo, Class<T> clazz) throws JSONException {
		T obj = newInstance(clazz);
		// Superclass fields are filled too, stopping before Object, so a field and an inherited
		// field of the same name both take the same key.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// isNull is true for a missing key and for an explicit JSON null alike, so such
				// fields keep their constructor default.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || jo.isNull(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				try {
					f.set(obj, value(jo, f.getName(), f.getType(), f.getGenericType()));
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new JSONException(f.getName() + ": " + e.getMessage());
				}
			}
		}
		return obj;
	}

	/**
	 * The elements of ja as genericType, in a collection of collectionClazz (List and Set give an
	 * ArrayList and a HashSet).
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> parseCollection(JSONArray ja, Class<?> collectionClazz, Class<T> genericType)
			throws JSONException {
		Collection<T> collection;
		// The test runs backwards: it asks whether an ArrayList fits the requested type, so List,
		// Collection and ArrayList all get an ArrayList, and Set gets a HashSet.
		if (collectionClazz.isAssignableFrom(ArrayList.class)) {
			collection = new ArrayList<T>();
		} else if (collectionClazz.isAssignableFrom(HashSet.class)) {
			collection = new HashSet<T>();
		} else {
			// Any other type is built by its no-arg constructor; an interface or abstract class
			// here ends in a JSONException.
			collection = (Collection<T>) newInstance(collectionClazz);
		}
		for (int i = 0; i < ja.length(); i++) {
			if (ja.isNull(i)) {
				collection.add(null);
			} else if (ja.get(i) instanceof JSONObject && !isSimple(genericType)) {
				collection.add(parseObject(ja.getJSONObject(i), genericType));
			} else {
				collection.add((T) simple(ja.get(i), genericType));
			}
		}
		return collection;
	}

	private static Object value(JSONObject jo, String key, Class<?> type, Type genericType) throws JSONException {
		Object raw = jo.get(key);
		if (Collection.class.isAssignableFrom(type) && raw instanceof JSONArray) {
			// Stays Object when the field is raw or its type argument is itself generic
			// (List<List<String>>), so those elements remain org.json values.
			Class<?> element = Object.class;
			if (genericType instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					element = (Class<?>) arg;
				}
			}
			return parseCollection((JSONArray) raw, type, element);
		}
		if (raw instanceof JSONObject && !isSimple(type)) {
			return parseObject((JSONObject) raw, type);
		}
		return simple(raw, type);
	}

	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Object.class
				|| Number.class.isAssignableFrom(type) || type == Boolean.class;
	}

	/** raw converted to type; numbers given as text are read as numbers. */
	private static Object simple(Object raw, Class<?> type) throws JSONException {
		try {
			if (type == String.class) {
				return raw.toString();
			} else if (type == int.class || type == Integer.class) {
				// Text numbers pass through double, so "12.7" gives 12 for an int.
				return raw instanceof Number ? ((Number) raw).intValue() : (int) Double.parseDouble(raw.toString());
			} else if (type == long.class || type == Long.class) {
				return raw instanceof Number ? ((Number) raw).longValue() : (long) Double.parseDouble(raw.toString());
			} else if (type == double.class || type == Double.class) {
				return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(raw.toString());
			} else if (type == float.class || type == Float.class) {
				return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(raw.toString());
			} else if (type == boolean.class || type == Boolean.class) {
				// Any text other than "true", case ignored, reads as false.
				return raw instanceof Boolean ? raw : Boolean.parseBoolean(raw.toString());
			}
		} catch (NumberFormatException e) {
			throw new JSONException(e.getMessage());
		}
		// Unlisted types, enums among them, get the raw org.json value, which f.set refuses unless
		// the field accepts it.
		return raw;
	}

	private static <T> T newInstance(Class<T> clazz) throws JSONException {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName() + ": " + e);
		}
	}
}

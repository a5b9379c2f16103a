package me.mivaren.bountyplus.util;

import java.lang.reflect.Method;

/**
 * Looks up server API classes and methods by name, for calls that exist only in some server
 * versions. A lookup that fails throws IllegalArgumentException, which callers already catch.
 */
public class Reflections {

	/**
	 * The class org.bukkit.&lt;name&gt;, e.g. "inventory.meta.SkullMeta".
	 */
	public static Class<?> getOBClass(String name) {
		try {
			return Class.forName("org.bukkit." + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
		try {
			return clazz.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

// Stand-in for the Bukkit API, not the real one: values and defaults under dotted paths, saved as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration {

	protected final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	protected abstract String saveToString();

	/**
	 * Creates missing parent folders; with copyDefaults, missing defaults are written too. The file
	 * is replaced at once, so that a reader on another thread never sees it half written.
	 */
	public void save(File file) throws IOException {
		if (options.copyDefaults) merge(defaults, values);
		StringBuilder text = new StringBuilder();
		if (options.header != null) for (String line : options.header.split("\n", -1)) text.append("# ").append(line).append('\n');
		File folder = file.getAbsoluteFile().getParentFile();
		folder.mkdirs();
		// The temporary file and atomic move are this stub's own; Bukkit writes the saved text
		// straight into the target file.
		Path temp = new File(folder, file.getName() + "." + Thread.currentThread().getId() + ".tmp").toPath();
		Files.write(temp, text.append(saveToString()).toString().getBytes(StandardCharsets.UTF_8));
		Files.move(temp, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> into) {
		from.forEach((key, value) -> {
			if (!into.containsKey(key)) into.put(key, value instanceof Map ? copy((Map<String, Object>) value) : value);
			else if (value instanceof Map && into.get(key) instanceof Map) merge((Map<String, Object>) value, (Map<String, Object>) into.get(key));
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> copy(Map<String, Object> map) {
		Map<String, Object> copy = new LinkedHashMap<>();
		map.forEach((key, value) -> copy.put(key, value instanceof Map ? copy((Map<String, Object>) value) : value));
		return copy;
	}

	private static Object find(Map<String, Object> map, String path) {
		Object node = map;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** A null value removes the path; arrays are kept as lists. */
	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				if (value == null) return;
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if (value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value instanceof Object[] ? new ArrayList<>(Arrays.asList((Object[]) value)) : value);
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean && (Boolean) get(path);
	}

	public int getInt(String path) {
		return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Every non-null item is turned into text here, unlike Bukkit, which keeps only strings
		// and primitive wrapper values.
		if (get(path) instanceof List) for (Object item : (List<?>) get(path)) if (item != null) list.add(item.toString());
		return list;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof Map;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return isConfigurationSection(path) ? new ConfigurationSection((Map<String, Object>) get(path)) : null;
	}
}

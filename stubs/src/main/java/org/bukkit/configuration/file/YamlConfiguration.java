// Stand-in for the Bukkit API, not the real one: the configuration read from and written to YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

	/** A missing or broken file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (!file.isFile()) return config;
		try (InputStream in = Files.newInputStream(file.toPath())) {
			Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
			if (root instanceof Map) config.values.putAll(strings((Map<?, ?>) root));
		} catch (Exception e) {
			System.err.println("Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}

	private static Map<String, Object> strings(Map<?, ?> map) {
		Map<String, Object> copy = new LinkedHashMap<>();
		map.forEach((key, value) -> copy.put(String.valueOf(key), value instanceof Map ? strings((Map<?, ?>) value) : value));
		return copy;
	}

	@Override
	protected String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(values);
	}
}

// Stand-in for the Bukkit API, not the real one: name, version, main class and commands read from plugin.yml.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {

	private final Map<String, Object> yml;

	public PluginDescriptionFile(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			yml = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
		}
	}

	public String getName() {
		return String.valueOf(yml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yml.get("main"));
	}

	/** Each command with its aliases, given as a list or as one name. */
	@SuppressWarnings("unchecked")
	public Map<String, List<String>> getCommands() {
		Map<String, List<String>> commands = new LinkedHashMap<>();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", new LinkedHashMap<>());
		declared.forEach((name, command) -> {
			Object aliases = command == null ? null : command.get("aliases");
			List<String> list = new ArrayList<>();
			if (aliases instanceof List) ((List<Object>) aliases).forEach(alias -> list.add(String.valueOf(alias)));
			else if (aliases != null) list.add(String.valueOf(aliases));
			commands.put(name, list);
		});
		return commands;
	}
}

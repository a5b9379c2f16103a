// Stand-in for the Bukkit API, not the real one: the base of a plugin, handed its server, description and commands.
package org.bukkit.plugin.java;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private final List<PluginCommand> commands = new ArrayList<>();
	private Server server;
	private PluginDescriptionFile description;

	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		description.getCommands().forEach((name, aliases) -> commands.add(new PluginCommand(name, aliases)));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public List<PluginCommand> getCommands() {
		return commands;
	}

	/**
	 * Matches only a declared name, ignoring case, while Bukkit's JavaPlugin asks the server,
	 * which also finds aliases and plugin-prefixed names.
	 */
	public PluginCommand getCommand(String name) {
		for (PluginCommand command : commands) if (command.getName().equalsIgnoreCase(name)) return command;
		return null;
	}
}

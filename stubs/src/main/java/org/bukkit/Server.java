/*
 * Stand-in for the Bukkit server, not the real one: the state of the stand-in server and the host's part.
 * It loads the plugin that plugin.yml on the classpath names (in a class loader of its own, as a real server
 * does), keeps players (usercache.txt in the server folder), worlds, plugins and services, dispatches
 * commands and events, and prints every message with its recipient's name and colour codes stripped.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final PrintStream out;
	private final boolean onlineMode;
	private final File userCache = new File("usercache.txt");
	private final Map<UUID, Player> players = new LinkedHashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private JavaPlugin plugin;

	public Server(PrintStream out, boolean onlineMode) throws IOException {
		this.out = out;
		this.onlineMode = onlineMode;
		if (userCache.exists()) {
			for (String line : Files.readAllLines(userCache.toPath())) {
				UUID uuid = UUID.fromString(line.split(" ")[0]);
				players.put(uuid, new Player(uuid, line.split(" ")[1], true));
			}
		}
		Bukkit.setServer(this);
	}

	/** Loads the plugin named by plugin.yml and enables it. */
	public void loadPlugin() throws Exception {
		URL yml = Server.class.getClassLoader().getResource("plugin.yml");
		String url = yml.toString();
		URL root = new URL(url.startsWith("jar:") ? url.substring(4, url.indexOf("!/")) : url.substring(0, url.length() - "plugin.yml".length()));
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		ClassLoader loader = new URLClassLoader(new URL[] {root}, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null) return loaded;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		info("Enabling " + description.getName() + " v" + description.getVersion());
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			e.printStackTrace(out);
		}
	}

	public void stop() {
		try {
			if (plugin != null) plugin.onDisable();
		} catch (Throwable e) {
			e.printStackTrace(out);
		}
		scheduler.cancel();
	}

	public void print(String recipient, String message) {
		out.println("[" + recipient + "] " + ChatColor.stripColor(message));
	}

	public void info(String message) {
		out.println("* " + ChatColor.stripColor(message));
	}

	/** Runs a command line, with or without its slash, for a sender. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		for (PluginCommand command : plugin.getCommands()) {
			if (!command.matches(words[0])) continue;
			try {
				// This stub calls the executor without checking the command's permission and
				// ignores the boolean it returns; Bukkit tests the permission first and, when
				// onCommand gives false, sends the command's usage message.
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
			} catch (Throwable e) {
				e.printStackTrace(out);
				sender.sendMessage("An internal error occurred while attempting to perform this command");
			}
			return;
		}
		sender.sendMessage("Unknown command.");
	}

	public Player join(String name, String world, UUID uuid) throws IOException {
		UUID id = uuid != null ? uuid : getOfflinePlayer(name).getUniqueId();
		Player player = players.computeIfAbsent(id, key -> new Player(key, name, false));
		player.join(name, getWorld(world));
		List<String> lines = new ArrayList<>();
		for (Player known : players.values()) lines.add(known.getUniqueId() + " " + known.getName());
		Files.write(userCache.toPath(), lines);
		info(name + " joined " + world);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void kill(Player victim, Player killer) {
		victim.setKiller(killer);
		PlayerDeathEvent event = new PlayerDeathEvent(victim, victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
		pluginManager.callEvent(event);
		victim.setKiller(null);
		if (event.getDeathMessage() != null) print("death", event.getDeathMessage());
	}

	public void printInventory(Player player) {
		print(player.getInventory(), player.getName() + "'s inventory");
		Inventory top = player.getOpenInventory().getTopInventory();
		if (top != null) print(top, player.getName() + "'s open view \"" + player.getOpenInventory().getTitle() + "\"");
		if (player.getItemOnCursor() != null) info("  cursor: " + player.getItemOnCursor());
	}

	private void print(Inventory inventory, String name) {
		info(name + " (" + inventory.getType() + ", " + inventory.getSize() + " slots):");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) info("  " + slot + ": " + inventory.getItem(slot));
		}
	}

	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public boolean getOnlineMode() {
		return onlineMode;
	}

	public String getVersion() {
		// A fixed string, whereas Bukkit reports the version of the server that is actually
		// running.
		return "git-Spigot-standin (MC: 1.12.2)";
	}

	/** A player who never joined has a null name and has not played before. */
	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		return players.containsKey(uuid) ? players.get(uuid) : new Player(uuid, null, false);
	}

	/** A name that never joined gets the name-based UUID of an offline-mode server. */
	public OfflinePlayer getOfflinePlayer(String name) {
		for (Player player : players.values()) if (player.getName().equalsIgnoreCase(name)) return player;
		// This happens whatever onlineMode is; on an online-mode Bukkit server an unknown name is
		// looked up as a profile instead.
		return new Player(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, false);
	}

	public Player getPlayer(String name) {
		// Only an exact, case-insensitive name matches here; Bukkit's getPlayer(String) also
		// accepts the start of an online player's name and picks the closest such match.
		for (Player player : getOnlinePlayers()) if (player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	public List<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (Player player : players.values()) if (player.isOnline()) online.add(player);
		return online;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}

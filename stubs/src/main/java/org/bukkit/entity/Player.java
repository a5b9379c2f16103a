// Stand-in for the Bukkit API, not the real one: a player of the stand-in server, online or not.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class Player extends HumanEntity implements OfflinePlayer {

	private final UUID uuid;
	private final Set<String> permissions = new HashSet<>();
	private String name;
	private boolean played;
	private boolean online;
	private boolean op;
	private World world;
	private Player killer;

	public Player(UUID uuid, String name, boolean played) {
		this.uuid = uuid;
		this.name = name;
		this.played = played;
	}

	public void join(String name, World world) {
		this.name = name;
		this.world = world;
		this.played = true;
		this.online = true;
	}

	public void quit() {
		closeInventory();
		online = false;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasPlayedBefore() {
		return played;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(name, message);
	}

	/** An op holds every permission; others hold what was granted to them. */
	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		// An empty Location every time, while Bukkit returns the player's current position.
		return new Location();
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}

	/**
	 * An empty body here, whereas Bukkit sends the player's inventory to the client again.
	 */
	public void updateInventory() {
	}
}

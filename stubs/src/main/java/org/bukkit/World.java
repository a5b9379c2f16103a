// Stand-in for the Bukkit API, not the real one: a named world; dropped items are printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void dropItem(Location location, ItemStack item) {
		Bukkit.getServer().info("dropped in " + name + ": " + item);
	}

	public void dropItemNaturally(Location location, ItemStack item) {
		dropItem(location, item);
	}
}

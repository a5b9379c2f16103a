// Stand-in for the Bukkit API, not the real one: a place, known only by its world.
package org.bukkit;

public class Location {

	private final World world;

	public Location(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}
}

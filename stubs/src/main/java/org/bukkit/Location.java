// Stand-in for the Bukkit API, not the real one: a place; the plugin only hands it on to its world.
package org.bukkit;

public class Location {
}

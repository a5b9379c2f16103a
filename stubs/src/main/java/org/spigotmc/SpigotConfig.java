// Stand-in for the Spigot API, not the real one: whether the server sits behind BungeeCord.
package org.spigotmc;

public class SpigotConfig {

	public static boolean bungee;
}

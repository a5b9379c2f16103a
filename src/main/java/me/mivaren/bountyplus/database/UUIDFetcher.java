package me.mivaren.bountyplus.database;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Resolves players who are not online through the server's own player records.
 */
public class UUIDFetcher {

	/**
	 * Null for a name that never played on this server.
	 */
	@SuppressWarnings("deprecation")
	public static UUID getUUID(String name) {
		OfflinePlayer player = Bukkit.getOfflinePlayer(name);
		return player.hasPlayedBefore() ? player.getUniqueId() : null;
	}

	public static String getName(UUID uuid) {
		return Bukkit.getOfflinePlayer(uuid).getName();
	}
}

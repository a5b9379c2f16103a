// Stand-in for the Bukkit API, not the real one: a player this server may or may not know.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

	UUID getUniqueId();

	String getName();

	boolean isOnline();

	boolean hasPlayedBefore();
}

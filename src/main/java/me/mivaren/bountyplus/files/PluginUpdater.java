/*
 * Builds a colored list of change notes for the running plugin version and checks the Spiget API
 * for a newer release. The notes live in a static list that the constructor replaces and the
 * static getter returns, so getUpdateNotes yields null until an instance has been created. The
 * update check reads the newest version name from the API response, compares it with the running
 * version and sends a notice only when they differ.
 */
package me.mivaren.bountyplus.files;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * List of all changes of the current version
 */
public class PluginUpdater {
	
	/**
	 * Shared by all instances; each constructor call replaces it with a fresh list.
	 */
	private static List<String> updateNotes;
	
	public PluginUpdater() {
		updateNotes = new ArrayList<>();
		String version = BountyPlus.getInstance().getDescription().getVersion();
		// Notes exist only for this exact version string; any other version leaves the list empty.
		if(version.equals("2.1.1")) {
			//added:
			addNote(1, "item payment function -> vault alternative");
			addNote(1, "cashout system");
			addNote(1, "update checker");
			addNote(1, "GUI for top bounties");
			addNote(1, "configurable chance to drop players head");
			addNote(1, "included german translation");
			addNote(1, "data transfer system");
			//improved:
			addNote(0, "improved performance");
			addNote(0, "reworked messages");
			addNote(0, "some commands are useable from console now");
			//removed:
			addNote(-1, "chat output for top bounties");
			addNote(-1, "ShowOnlyYourCommands configuration option");
		}
	}
	
	//add new string colored list note
	private void addNote(int type, String note) {
		// Colors alternate by position: the first note (size 0) uses §e, the second §7, and so on.
		String color = updateNotes.size() % 2 == 0 ? "§e" : "§7";
        String prefix = " §7§l» " + color;
        // Type -1 gets a red minus, 1 a green plus, and any other value, such as 0, keeps the gray
        // » prefix.
        if(type == -1) prefix = " §c§l- " + color;
        if(type == 1) prefix = " §a§l+ " + color;
		updateNotes.add(prefix + note);
	}
	
	public static List<String> getUpdateNotes() {
		return updateNotes;
	}
	
	/**
	 * connects to the spiget api to check if the plugin is outdated
	 * @param sender - who to send the message to
	 * @param broadcast - if true, every online player with the reload permission is notified of the new version
	 */
	public static void checkForUpdate(CommandSender sender, boolean broadcast) {
		try {
			// Asks for one entry, sorted by descending id, with only the name and id fields.
			URL url = new URL("https://api.spiget.org/v2/resources/14446/versions?size=1&page=1&sort=-id&fields=name%2C%20id");
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            String inputLine;
            StringBuffer response = new StringBuffer();
            // The reader is closed even when reading fails partway.
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()))) {
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            }
            // Skips the first 9 characters, strips quotes, colons and the word name, keeps the
            // text before the first comma, then drops its first character.
            String newestVersion = response.substring(9).replaceAll("\"", "").replaceAll(":", "").replace("name", "").split(",")[0].substring(1);
            String currentVersion = BountyPlus.getInstance().getDescription().getVersion();
            // The comparison ignores case; equal versions send nothing.
            if(!currentVersion.equalsIgnoreCase(newestVersion)) {
            	if(broadcast) for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
        			if(onlinePlayer.hasPermission("bountyplus.reload")) onlinePlayer.sendMessage(Messages.getMessage("Prefix")+Messages.getSysMessages("UpdateCheck").replace("<newversion>", newestVersion));
        		}
        		// With a sender and broadcast set, the sender is told only through the loop above,
        		// and only with the permission.
        		if(sender == null) {
        			Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + Messages.getSysMessages("UpdateCheck").replace("<newversion>", newestVersion));
        		} else if(!broadcast) sender.sendMessage(Messages.getMessage("Prefix")+Messages.getSysMessages("UpdateCheck").replace("<newversion>", newestVersion));
            }
		} catch(Exception e) {
    		// Any failure, network or parsing, goes only to the console.
    		Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§cFailed update check. Please check manuelly on spigotmc.org for new updates.");
    	}
	}
}

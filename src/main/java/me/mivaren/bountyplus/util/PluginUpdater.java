/*
 * Keeps release notes in a static list and checks the Spiget API for a newer plugin version. The
 * constructor resets and fills the list, so it must run before getUpdateNotes, which iterates that
 * list. checkForUpdate reads the newest version name and compares it with the plugin description
 * version. On any mismatch it sends the configured UpdateCheck message to permitted online
 * players, the console or the given sender.
 */
package me.mivaren.bountyplus.util;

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

public class PluginUpdater {

    /**
     * Each entry is stored as "version;formatted note" and is split apart again in getUpdateNotes.
     */
    private static List<String> updateNotes;

    public PluginUpdater() {
        updateNotes = new ArrayList<>();

        addNote("2.1.1", 1, "item payment function -> vault alternative");
        addNote("2.1.1", 1, "cashout system");
        addNote("2.1.1", 1, "update checker");
        addNote("2.1.1", 1, "GUI for top bounties");
        addNote("2.1.1", 1, "configurable chance to drop players head");
        addNote("2.1.1", 1, "included german translation");
        addNote("2.1.1", 1, "data transfer system");
        addNote("2.1.1", 0, "improved performance");
        addNote("2.1.1", 0, "reworked messages");
        addNote("2.1.1", 0, "some commands are useable from console now");
        addNote("2.1.1", -1, "chat output for top bounties");
        addNote("2.1.1", -1, "ShowOnlyYourCommands configuration option");

        addNote("2.1.2", 1, "command added: /updatenotes <version>");
        addNote("2.1.2", 0, "BountyPlus is now completly compatible with 1.8 - 1.14");

        addNote("2.2.0", 1, "implemented Reserve economy system");
        addNote("2.2.0", 0, "fixed message bugs in PlayerDeathEvent");
        addNote("2.2.0", 0, "MySQL connection build-up is now async");
    }

    // type: -1 = removed, 0 = changed, 1 = added
    private void addNote(String version, int type, String note) {
        // The colour alternates by position in the whole list: the first note (size 0) gets one
        // code, the second the other, across versions.
        String color = updateNotes.size() % 2 == 0 ? "§e" : "§7";
        String prefix = " §7§l» " + color;
        if (type == -1)
            prefix = " §c§l- " + color;
        else if (type == 1)
            prefix = " §a§l+ " + color;
        // Notes must not contain ';', because getUpdateNotes keeps only the second field after
        // splitting.
        updateNotes.add(version + ";" + prefix + note);
    }

    public static List<String> getUpdateNotes(String version) {
        List<String> versionNotes = new ArrayList<>();
        for (String updateNote : updateNotes) {
            String[] note = updateNote.split(";");
            // Versions are matched case-insensitively; an unknown version yields an empty list.
            if (note[0].equalsIgnoreCase(version)) versionNotes.add(note[1]);
        }
        return versionNotes;
    }

    public static void checkForUpdate(CommandSender sender, boolean broadcast) {
        try {
            // The base URL can be overridden with the bountyplus.spiget system property; the query
            // asks for the single newest version by descending id.
            URL url = new URL(System.getProperty("bountyplus.spiget", "https://api.spiget.org") + "/v2/resources/14446/versions?size=1&page=1&sort=-id&fields=name%2C%20id");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");

            StringBuffer response = new StringBuffer();
            String inputLine;

            // The reader is closed even when reading fails partway.
            try(BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                while((inputLine = inputStream.readLine()) != null) {
                    response.append(inputLine);
                }
            }

            // pull the version name out of the JSON response
            String newestVersion = response.substring(9).replaceAll("\"", "").replaceAll(":", "").replace("name", "").split(",")[0].substring(1);
            String currentVersion = BountyPlus.getInstance().getDescription().getVersion();

            // Any difference counts, so a locally newer or renamed version also triggers the
            // message.
            if(!currentVersion.equalsIgnoreCase(newestVersion)) {

                if (broadcast) {
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        // Only players with the bountyplus.reload permission receive broadcasts.
                        if (!onlinePlayer.hasPermission("bountyplus.reload")) continue;
                        onlinePlayer.sendMessage(Messages.getMessage("Prefix") + Messages.getSysMessages("UpdateCheck").replace("<newversion>", newestVersion));
                    }
                }

                // A null sender means an automatic check, so the result also goes to the console
                // and the method ends.
                if (sender == null) {
                    Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + Messages.getSysMessages("UpdateCheck").replace("<newversion>", newestVersion));
                    return;
                }

                // A sender is messaged directly only when not broadcasting.
                if (!broadcast) sender.sendMessage(Messages.getMessage("Prefix") + Messages.getSysMessages("UpdateCheck").replace("<newversion>", newestVersion));

            }
        } catch (Exception e) {
            // Every failure, whether network or parsing, is reported only to the console, even
            // when a sender requested the check.
            Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§cFailed update check. Please check manuelly on spigotmc.org for new updates.");
        }
    }

}

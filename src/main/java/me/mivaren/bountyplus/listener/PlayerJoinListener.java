/*
 * On join, finds the player's bounty by UUID. If the stored name differs from the current name, it
 * updates the name and saves the bounty to MySQL or the data file, as configured. If join messages
 * are enabled and the player is in a configured world, it tells them their bounty total.
 */
package me.mivaren.bountyplus.listener;

import me.mivaren.bountyplus.bounty.Bounty;
import me.mivaren.bountyplus.database.DataFile;
import me.mivaren.bountyplus.database.mysql.MySQLMethods;
import me.mivaren.bountyplus.files.Configuration;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void on(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        Bounty bounty = Bounty.getBounty(p.getUniqueId());
        if (bounty != null) {
            // Only a changed name triggers a write, so most joins do no storage I/O.
            if (!bounty.getLastPlayername().equals(p.getName())) {
                bounty.setLastPlayername(p.getName());

                // The MySQL.Enable setting picks exactly one backend for the save.
                if (Configuration.getBoolean("MySQL.Enable")) MySQLMethods.updateBounty(bounty);
                else DataFile.updateBounty(bounty);
            }
            if (Messages.isEnabled("JoinMessage.Enable") && Configuration.isInRightWorld(p)) {
                p.sendMessage(Messages.getMessage("Prefix") + Messages.getMessage("JoinMessage.Message", "<bounty>:" + bounty.getTotalAmount()));
            }
        }
    }

}

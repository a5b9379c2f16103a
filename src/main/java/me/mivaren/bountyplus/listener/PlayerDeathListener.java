/*
 * Handles player deaths by paying out and removing a bounty, or else by replacing the death
 * message. When a player kills a victim who has a bounty and is in a configured world, the killer
 * receives the bounty's total through Currency, and the bounty is deleted. The killer, and
 * optionally the other online players in configured worlds, are told, and a head item may drop by
 * chance. Other deaths get the configured kill or plain death message when that message set is
 * enabled.
 */
package me.mivaren.bountyplus.listener;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.bounty.Bounty;
import me.mivaren.bountyplus.economy.Currency;
import me.mivaren.bountyplus.economy.ItemBuilder;
import me.mivaren.bountyplus.files.Configuration;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {

        @EventHandler
        public void on(PlayerDeathEvent e) {

            Player target = e.getEntity();

            if ((target.getKiller() != null) && (target.getKiller() instanceof Player)) {

                Player killer = target.getKiller();

                if (Bounty.getBounty(target.getUniqueId()) != null) {

                    // A bounty kill outside the configured worlds returns here, so nothing is paid
                    // and the death message is left unchanged.
                    if (!Configuration.isInRightWorld(target)) return;

                    Bounty playerbounty = Bounty.getBounty(target.getUniqueId());
                    int bountyamount = playerbounty.getTotalAmount();

                    Currency.add(killer, bountyamount);

                    // The bounty is deleted only after the payment has been made.
                    playerbounty.deleteBounty();

                    killer.sendMessage(Messages.getMessage("Prefix") + Messages.getMessage("Bounty.BountyEarn", "<victim>:" + target.getName(), "<bounty>:" + bountyamount));

                    if (Messages.isEnabled("GlobalKillReward.Enable")) {
                        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                            if (!Configuration.isInRightWorld(onlinePlayer)) continue;
                            // The killer is skipped because it already got its own BountyEarn
                            // message above.
                            if (!(onlinePlayer == killer)) {
                                onlinePlayer.sendMessage(Messages.getMessage("Prefix") + Messages.getMessage("GlobalKillReward.Message", "<killer>:" + killer.getName(), "<victim>:" + target.getName(), "<bounty>:" + bountyamount));
                            }
                        }
                    }

                    if (Configuration.getBoolean("DropHead.Enable")) {

                        // Math.random() gives a value in [0,1); with a drop chance of 0.25, a roll
                        // of 0.4 returns here and no head drops.
                        if (Math.random() > Configuration.getDropChance()) return;

                        String displayname = ChatColor.translateAlternateColorCodes('&', Configuration.getString("DropHead.DisplayName")).replace("<victim>", target.getName());

                        // On servers newer than 1.12 the builder gets the OfflinePlayer, and on
                        // older ones the plain name.
                        target.getWorld().dropItemNaturally(target.getLocation(), new ItemBuilder(3, BountyPlus.versionHigherThan("1.12") ? Bukkit.getOfflinePlayer(target.getUniqueId()) : target.getName()).setDisplayName(displayname).build());
                    }

                    // Bounty kills return before the default kill message, so that message never
                    // replaces theirs.
                    return;
                }

                if (Messages.isEnabled("DefaultDeathMessages.Enable"))
                    e.setDeathMessage(Messages.getMessage("DefaultDeathMessages.KillMessage", "<victim>:" + target.getName(), "<killer>:" + killer.getName()));

                return;
            }

            // Reached when there is no killing player, for example a fall or a mob.
            if (Messages.isEnabled("DefaultDeathMessages.Enable"))
                e.setDeathMessage(Messages.getMessage("DefaultDeathMessages.DeathMessage", "<victim>:" + target.getName()));

        }

    }

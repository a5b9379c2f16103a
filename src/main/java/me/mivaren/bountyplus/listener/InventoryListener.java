/*
 * Treats any inventory view titled with either configured bounty GUI title as a bounty GUI, and
 * finds the player's BountyGUI through BountyGUI.getGUI on each event. A close event hands off to
 * BountyGUI.close unless that GUI already reports it is closing. A click event cancels item
 * movement, then turns pages when the clicked item's display name matches the configured next-page
 * or previous-page label.
 */
package me.mivaren.bountyplus.listener;

import me.mivaren.bountyplus.bounty.BountyGUI;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryListener implements Listener {

        @EventHandler
        public void on(InventoryCloseEvent e) {

            if (!(e.getPlayer() instanceof Player)) return;

            if (e.getView().getTitle().equals(Messages.getMessage("BountyGUI.Title.Top")) || e.getView().getTitle().equals(Messages.getMessage("BountyGUI.Title.All"))) {

                BountyGUI bountyGUI = BountyGUI.getGUI((Player) e.getPlayer());
                if (bountyGUI == null) return;

                // Skips a close that the GUI itself started, so close is not called a second time
                // for the same closing.
                if (bountyGUI.isClosing()) return;

                bountyGUI.close(true, true);
            }

        }

        @EventHandler
        public void on(InventoryClickEvent e) {

            if (!(e.getWhoClicked() instanceof Player)) return;

            if (e.getView().getTitle().equals(Messages.getMessage("BountyGUI.Title.Top")) || e.getView().getTitle().equals(Messages.getMessage("BountyGUI.Title.All"))) {

                BountyGUI bountyGUI = BountyGUI.getGUI((Player) e.getWhoClicked());
                // A matching title with no registered GUI just closes the view; the click is left
                // uncancelled here.
                if (bountyGUI == null) {
                    e.getView().close();
                    return;
                }

                // Cancelling comes before the shift-click check, so shift clicks also cannot move
                // items out of the GUI.
                e.setCancelled(true);
                if (e.isShiftClick()) return;

                if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName()) return;

                ItemStack clickedItem = e.getCurrentItem();

                if (clickedItem.getItemMeta().getDisplayName().equals(Messages.getMessage("BountyGUI.NextPage"))) {

                    // On the last page (for example page 3 of 3) the click does nothing.
                    if(bountyGUI.getMaxPages() <= bountyGUI.getPage()) return;
                    bountyGUI.open(bountyGUI.getPage() + 1);
                    return;

                } else if (clickedItem.getItemMeta().getDisplayName().equals(Messages.getMessage("BountyGUI.PreviousPage"))) {

                    // Pages are counted from 1, so page 1 has no previous page.
                    if (bountyGUI.getPage() <= 1) return;
                    bountyGUI.open(bountyGUI.getPage() - 1);
                    return;
                }

            }

        }
    }

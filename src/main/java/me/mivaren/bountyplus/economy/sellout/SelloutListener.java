/*
 * Limits the sellout window so that only bounty skulls, as isPlayerSkull defines them, can move in
 * it, and pays out when the confirm star is clicked. Each handler first matches the view by title
 * and then looks up the player's SelloutGUI. Every move it allows calls updateEarnings, which
 * refreshes the total shown on the star. Closing the window removes the GUI from the list unless
 * the GUI is closing itself.
 */
package me.mivaren.bountyplus.economy.sellout;

import me.mivaren.bountyplus.economy.Currency;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class SelloutListener implements Listener {

	@EventHandler
	public void on(InventoryDragEvent e) {
		if (e.getView().getTitle().equals(SelloutGUI.INVENTORYNAME)) {
			if (e.getInventory().getType() == InventoryType.CHEST) {
				// Any drag of a non-skull stack is cancelled outright.
				if (!SelloutGUI.isPlayerSkull(e.getOldCursor())) {
					e.setCancelled(true);
					return;
				}
				SelloutGUI gui = SelloutGUI.getGUI((Player) e.getWhoClicked());
				if (gui == null)
					return;
				gui.updateEarnings();
			}
		}
	}

	@EventHandler
	public void on(InventoryCloseEvent e) {
		if (!(e.getPlayer() instanceof Player))
			return;
		if (!e.getView().getTitle().equals(SelloutGUI.INVENTORYNAME))
			return;
		SelloutGUI gui = SelloutGUI.getGUI((Player) e.getPlayer());
		if (gui != null) {
			// When close() is the caller, it handles the removal itself.
			if (!gui.isClosing()) {
				gui.close(true, true);
			}
		}
	}

	@EventHandler
	public void on(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player))
			return;
		if (!e.getView().getTitle().equals(SelloutGUI.INVENTORYNAME))
			return;
		if (e.getClickedInventory() == null)
			return;
		Inventory inv = e.getClickedInventory();
		SelloutGUI gui = SelloutGUI.getGUI((Player) e.getWhoClicked());
		// A window with this title but no registered GUI is closed rather than left usable.
		if (gui == null) {
			e.getView().close();
			return;
		}
		// Shift-clicks move stacks across inventories, so they are allowed only when a skull is
		// involved.
		if (e.isShiftClick() && !SelloutGUI.isPlayerSkull(e.getCurrentItem()) && !SelloutGUI.isPlayerSkull(e.getCursor())) {
			e.setCancelled(true);
			return;
		} else if (e.isShiftClick() && (SelloutGUI.isPlayerSkull(e.getCurrentItem()) || SelloutGUI.isPlayerSkull(e.getCursor()))) {
			gui.updateEarnings();
		}
		// Clicks in the player's own inventory skip every check below.
		if (inv.getType() == InventoryType.CHEST) {
			if (e.getCurrentItem() != null) {
				if (e.getCurrentItem().getType() == Material.valueOf("NETHER_STAR")) {
					if (!e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName() || !e.getCurrentItem().getItemMeta().hasLore()
							|| !e.getCurrentItem().getItemMeta().getLore().contains("\u00a78confirm item"))
						return;
					// The count is taken before close removes the GUI; the close event raised
					// inside close sees isClosing and does nothing.
					int amount = gui.countEarnings();
					gui.close(true, false);
					// With zero earnings the window just closes, with no message and no payment.
					if (amount > 0) {
						e.getWhoClicked().sendMessage(Messages.getMessage("Prefix") + Messages.getMessage("SelloutGUI.Sellout", "<amount>:" + amount));
						Currency.add((Player) e.getWhoClicked(), amount);
					}

				}
			}
			// Cancelling when neither side is a skull also stops the filler panes and the star
			// from being taken.
			if (!SelloutGUI.isPlayerSkull(e.getCurrentItem()) && !SelloutGUI.isPlayerSkull(e.getCursor())) {
				e.setCancelled(true);
				return;
			} else {
				// A skull may not be swapped for a non-skull on the cursor, and the next check
				// blocks the reverse, so no non-skull can enter the chest.
				if (SelloutGUI.isPlayerSkull(e.getCurrentItem()) && e.getCursor().getType() != Material.AIR && !SelloutGUI.isPlayerSkull(e.getCursor())) {
					e.setCancelled(true);
					return;
				}
				if (SelloutGUI.isPlayerSkull(e.getCursor()) && e.getCurrentItem().getType() != Material.AIR && !SelloutGUI.isPlayerSkull(e.getCurrentItem())) {
					e.setCancelled(true);
					return;
				}
				gui.updateEarnings();
				return;
			}
		}
	}

}

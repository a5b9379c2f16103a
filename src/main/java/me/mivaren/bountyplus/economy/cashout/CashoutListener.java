/*
 * Keeps anything but payment items out of the cashout chest, which is matched by its title. Drags
 * need the payment item on the cursor, chest clicks must involve it, and shift clicks from the
 * player's own inventory are cancelled. Closing the chest hands off to CashoutGUI.close(true,
 * true), which saves the leftover balance and unregisters the chest.
 */
package me.mivaren.bountyplus.economy.cashout;

import me.mivaren.bountyplus.BountyPlus;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class CashoutListener implements Listener {

	@EventHandler
	public void on(InventoryDragEvent e) {
		if(e.getView().getTitle().equals(CashoutGUI.INVENTORYNAME) && e.getInventory().getType() == InventoryType.CHEST) {
			if(!e.getOldCursor().isSimilar(BountyPlus.getInstance().getCurrency().getItem())) e.setCancelled(true);
		} else return;
	}
	
	@EventHandler
	public void on(InventoryCloseEvent e) {
		if(!(e.getPlayer() instanceof Player)) return;
		if(!(e.getView().getTitle().equals(CashoutGUI.INVENTORYNAME))) return;
		
		CashoutGUI gui = CashoutGUI.getGUI((Player) e.getPlayer());
		// isClosing is true when CashoutGUI.close() itself closed the view, so returning here
		// avoids a second close.
		if(gui == null || gui.isClosing()) return;
		gui.close(true, true);
	}
	
	@EventHandler
	public void on(InventoryClickEvent e) {
		if(!(e.getWhoClicked() instanceof Player)) return;
		if(!(e.getView().getTitle().equals(CashoutGUI.INVENTORYNAME))) return;
		if(e.getClickedInventory() == null) return;
		
		CashoutGUI gui = CashoutGUI.getGUI((Player) e.getWhoClicked());
		// A view with the cashout title but no registered chest is closed rather than handled.
		if(gui == null) {
			e.getView().close();
			return;
		}
		
		ItemStack paymentItem = BountyPlus.getInstance().getCurrency().getItem();
		if(e.getClickedInventory().getType() == InventoryType.CHEST) {
			// A number key swaps the slot with that hotbar slot, which must be empty or hold the
			// payment item.
			ItemStack hotbarItem = e.getHotbarButton() < 0 ? null : e.getWhoClicked().getInventory().getItem(e.getHotbarButton());
			if(hotbarItem != null && hotbarItem.getType() != Material.AIR && !hotbarItem.isSimilar(paymentItem)) {
				e.setCancelled(true); return;
			}
			// A click passes only when at least one of slot and cursor holds the payment item and
			// the other holds it or nothing; picking up a payment stack with an empty cursor
			// passes, while placing a sword on a payment stack is cancelled below.
			if(!(e.getCurrentItem().isSimilar(paymentItem) || e.getCursor().isSimilar(paymentItem))) {
				e.setCancelled(true); return;
			} else if(e.getCurrentItem().isSimilar(paymentItem) && (e.getCursor().getType() != Material.AIR && !e.getCursor().isSimilar(paymentItem))) {
				e.setCancelled(true); return;
			} else if(e.getCursor().isSimilar(paymentItem) && (e.getCurrentItem().getType() != Material.AIR && !e.getCurrentItem().isSimilar(paymentItem))) {
				e.setCancelled(true); return;
			}
		} else if(e.getClickedInventory().getType() == InventoryType.PLAYER) {
			// Every shift click here is cancelled, payment items included, so nothing is pushed
			// into the chest this way.
			if(e.isShiftClick()) {
				e.setCancelled(true);
				return;
			}
		}
	}
}

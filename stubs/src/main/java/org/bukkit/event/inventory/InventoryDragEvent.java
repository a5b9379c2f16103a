// Stand-in for the Bukkit API, not the real one: a drag over an open view (the console has no drags).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event {

	private final InventoryView view;
	private final ItemStack oldCursor;
	private boolean cancelled;

	public InventoryDragEvent(InventoryView view, ItemStack oldCursor) {
		this.view = view;
		this.oldCursor = oldCursor;
	}

	public InventoryView getView() {
		return view;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public ItemStack getOldCursor() {
		return oldCursor;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}

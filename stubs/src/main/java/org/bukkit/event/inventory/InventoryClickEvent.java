// Stand-in for the Bukkit API, not the real one: a click on a slot of an open view; empty is an AIR stack.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final InventoryView view;
	private final Inventory clicked;
	private final int slot;
	private final boolean shift;
	private final ItemStack cursor;
	private final int hotbarButton;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, boolean shift, ItemStack cursor, int hotbarButton) {
		this.view = view;
		this.clicked = clicked;
		this.slot = slot;
		this.shift = shift;
		this.cursor = cursor;
		this.hotbarButton = hotbarButton;
	}

	public InventoryView getView() {
		return view;
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	public ItemStack getCurrentItem() {
		ItemStack item = clicked.getItem(slot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public ItemStack getCursor() {
		return cursor == null ? new ItemStack(Material.AIR) : cursor;
	}

	/** The hotbar slot (0-8) of a number-key click, else -1. */
	public int getHotbarButton() {
		return hotbarButton;
	}

	public boolean isShiftClick() {
		return shift;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}

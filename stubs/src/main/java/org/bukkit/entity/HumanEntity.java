// Stand-in for the Bukkit API, not the real one: someone with an inventory, an open view and a cursor.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public abstract class HumanEntity implements CommandSender {

	private final Inventory inventory = new Inventory(InventoryType.PLAYER, 36, "container.inventory");
	private InventoryView view = new InventoryView(this, null);
	private ItemStack cursor;

	public Inventory getInventory() {
		return inventory;
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	public ItemStack getItemOnCursor() {
		return cursor;
	}

	/** Closes the open view first, which fires its close event. */
	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		view = new InventoryView(this, inventory);
		return view;
	}

	/** Fires the close event of an open chest view, then puts the cursor back into the inventory. */
	public void closeInventory() {
		if (view.getTopInventory() == null) return;
		Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
		view = new InventoryView(this, null);
		if (cursor != null) inventory.addItem(cursor);
		cursor = null;
	}

	/**
	 * Raw slots count the open chest first, then the 36 slots of the own inventory. A click that no
	 * listener cancelled swaps cursor and slot; a shift-click moves the stack to the other inventory;
	 * a number key (hotbar slot 0-8, else -1) swaps the slot with that hotbar slot.
	 */
	public void click(int rawSlot, boolean shift, int hotbarButton) {
		InventoryView clickedView = view;
		Inventory top = view.getTopInventory();
		int topSize = top == null ? 0 : top.getSize();
		Inventory clicked = rawSlot < topSize ? top : inventory;
		int slot = rawSlot < topSize ? rawSlot : rawSlot - topSize;
		InventoryClickEvent event = new InventoryClickEvent(view, clicked, slot, shift, cursor, hotbarButton);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled() || clickedView != view) return;
		ItemStack current = clicked.getItem(slot);
		if (hotbarButton >= 0) {
			clicked.setItem(slot, inventory.getItem(hotbarButton));
			inventory.setItem(hotbarButton, current);
		} else if (!shift) {
			clicked.setItem(slot, cursor);
			cursor = current;
		} else if (current != null && top != null) {
			clicked.setItem(slot, (clicked == top ? inventory : top).addItem(current).get(0));
		}
	}
}

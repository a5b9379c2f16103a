// Stand-in for the Bukkit API, not the real one: numbered slots; an empty slot holds null.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {

	private final InventoryType type;
	private final String title;
	private final ItemStack[] contents;

	public Inventory(InventoryType type, int size, String title) {
		this.type = type;
		this.title = title;
		this.contents = new ItemStack[size];
	}

	public InventoryType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return contents.length;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public void clear(int slot) {
		contents[slot] = null;
	}

	/** Fills similar stacks up to the stack size, then empty slots; gives back what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			// A null item fails here with a NullPointerException; Bukkit checks the items first
			// and throws an IllegalArgumentException.
			int amount = items[i].getAmount();
			for (int pass = 0; pass < 2 && amount > 0; pass++) {
				for (int slot = 0; slot < contents.length && amount > 0; slot++) {
					ItemStack stack = contents[slot];
					if (pass == 0 ? stack == null || !stack.isSimilar(items[i]) : stack != null) continue;
					if (stack == null) stack = contents[slot] = copy(items[i], 0);
					int moved = Math.min(amount, items[i].getMaxStackSize() - stack.getAmount());
					stack.setAmount(stack.getAmount() + moved);
					amount -= moved;
				}
			}
			if (amount > 0) left.put(i, copy(items[i], amount));
		}
		return left;
	}

	/** Takes the given amounts from similar stacks. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int slot = 0; slot < contents.length && amount > 0; slot++) {
				if (contents[slot] == null || !contents[slot].isSimilar(items[i])) continue;
				int taken = Math.min(amount, contents[slot].getAmount());
				contents[slot].setAmount(contents[slot].getAmount() - taken);
				if (contents[slot].getAmount() == 0) contents[slot] = null;
				amount -= taken;
			}
			if (amount > 0) left.put(i, copy(items[i], amount));
		}
		return left;
	}

	private static ItemStack copy(ItemStack item, int amount) {
		ItemStack copy = new ItemStack(item);
		copy.setAmount(amount);
		return copy;
	}
}

// Stand-in for the Bukkit API, not the real one: material, amount, data value and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

	private final Material type;
	private final short durability;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(ItemStack item) {
		this(item.type, item.amount, item.durability);
		this.meta = item.meta == null ? null : item.meta.clone();
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** A copy of the meta, a skull meta for skulls, null for air. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) return null;
		return meta != null ? meta.clone() : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.equals(new ItemMeta());
	}

	/** Same material, data value and meta; the amount is left out. */
	public boolean isSimilar(ItemStack item) {
		return item != null && type == item.type && durability == item.durability && Objects.equals(getItemMeta(), item.getItemMeta());
	}

	@Override
	public String toString() {
		String text = type + (durability != 0 ? ":" + durability : "") + " x" + amount;
		if (meta != null && meta.hasDisplayName()) text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
		if (meta != null && meta.hasLore()) text += " " + ChatColor.stripColor(meta.getLore().toString());
		return text;
	}
}

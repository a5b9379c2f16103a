// Stand-in for the Bukkit API, not the real one: some legacy (1.8-1.12) materials with their stack sizes.
package org.bukkit;

public enum Material {
	AIR(0), STONE(64), DIRT(64), LOG(64), WOOD(64), GOLD_INGOT(64), IRON_INGOT(64), DIAMOND(64), EMERALD(64),
	ARROW(64), PAPER(64), BREAD(64), SKULL_ITEM(64), STAINED_GLASS_PANE(64), NETHER_STAR(64), ENDER_PEARL(16),
	DIAMOND_SWORD(1);

	private final int maxStackSize;

	Material(int maxStackSize) {
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}
}

/*
 * Keeps one sellout window per player in a static list, which the listener searches with getGUI to
 * find the window a player is using. The constructor adds the instance to that list, and open
 * builds a two-row chest. The top row is left empty for deposited skulls, and the bottom row holds
 * filler panes with a confirm star in its centre. countEarnings totals the worth of the skulls in
 * the top row, and updateEarnings later writes that total into the star's name. close removes the
 * instance from the list when asked to.
 */
package me.mivaren.bountyplus.economy.sellout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.economy.ItemBuilder;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SelloutGUI {

	/**
	 * Shared by all instances; getGUI returns the first entry for a player, so a second
	 * registration for the same player stays hidden behind the first.
	 */
	private static List<SelloutGUI> openInventories = new ArrayList<SelloutGUI>();
	/**
	 * The listener only handles views whose title equals this string exactly.
	 */
	public static final String INVENTORYNAME = "\u00a7e\u00a7lSellout";
	private Player player;
	/**
	 * True only while close runs, so the close event it triggers can be told apart from a close
	 * the player caused.
	 */
	private boolean closing;
	private Inventory inv;

	public static SelloutGUI getGUI(Player player) {
		for (SelloutGUI gui : openInventories) {
			if (gui.getPlayer().equals(player)) {
				return gui;
			}
		}
		return null;
	}

	public static List<SelloutGUI> getOpenInventories() {
		return openInventories;
	}

	/**
	 * Null and air are rejected first so the item meta is never read from them; a match also needs
	 * a display name and a lore line containing the currency message.
	 */
	public static boolean isPlayerSkull(ItemStack item) {
		if (item == null || item.getType() == Material.AIR)
			return false;
		if (!item.hasItemMeta())
			return false;
		if (!item.getItemMeta().hasDisplayName())
			return false;
		if (item.getType() == Material.valueOf("SKULL_ITEM") && item.getItemMeta().hasLore()) {
			for (String lore : item.getItemMeta().getLore()) {
				if (lore.contains(Messages.getMessage("Bounty.Currency"))) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * NON STATIC METHODS
	 */
	public SelloutGUI(Player player) {
		this.player = player;
		// The instance is registered before open runs, so inv is still null until then.
		openInventories.add(this);
	}

	public Player getPlayer() {
		return this.player;
	}

	public boolean isClosing() {
		return this.closing;
	}

	public void open() {
		// Two rows: slots 0-8 are the deposit area that countEarnings reads, and slots 9-17 are
		// controls.
		inv = Bukkit.createInventory(this.player, 9*2, INVENTORYNAME);
		ItemStack confirmItem = new ItemBuilder(Material.valueOf("NETHER_STAR"), 0).setDisplayName(Messages.getMessage("SelloutGUI.Confirm", "<earnings>:0")).setLore(Arrays.asList("\u00a78confirm item")).build();
		List<String> placeholder = Messages.getStringList("SelloutGUI.Placeholder");
		ItemStack placeholderItem = new ItemBuilder(Material.valueOf("STAINED_GLASS_PANE"), 15).setDisplayName(" ").setLore(placeholder).build();

		// Starting at 9 leaves the whole top row empty.
		for (int i = 9; i < inv.getSize(); i++) {
			inv.setItem(i, placeholderItem);
		}
		// Slot 13 is the centre of the bottom row, the same slot that updateEarnings rewrites.
		inv.setItem(9 + 4, confirmItem);
		this.player.openInventory(inv);
	}

	public void close(boolean remove, boolean calledOnEvent) {
		this.closing = true;
		// When called from a close event the view is already closing, so it is not closed a second
		// time.
		if (this.player.getOpenInventory() != null && !calledOnEvent)
			this.player.getOpenInventory().close();
		if (remove)
			openInventories.remove(this);
		this.closing = false;
	}

	public int countEarnings() {
		int amount = 0;
		for (int i = 0; i < 9; i++) {
			if (isPlayerSkull(inv.getItem(i))) {
				// Takes the second space-separated word of the first lore line and strips colour
				// and '&x' codes; for example "Worth 25" on a stack of 3 adds 75.
				String worth = ChatColor.stripColor(inv.getItem(i).getItemMeta().getLore().get(0).split(" ")[1]).replaceAll("&.", "");
				amount += Integer.parseInt(worth) * inv.getItem(i).getAmount();
			}
		}
		return amount;
	}

	public void updateEarnings() {
		// The 5-tick delay lets the click or drag land in the inventory before the total is
		// recounted. It runs on the main thread, which alone may touch the inventory.
		Bukkit.getScheduler().runTaskLater(BountyPlus.getInstance(), new Runnable() {
			@Override
			public void run() {
				ItemStack confirm = inv.getItem(9 + 4);
				ItemMeta confirmMeta = confirm.getItemMeta();
				confirmMeta.setDisplayName(Messages.getMessage("SelloutGUI.Confirm", "<earnings>:" + countEarnings()));
				confirm.setItemMeta(confirmMeta);
				inv.setItem(9 + 4, confirm);
				player.updateInventory();
			}
		}, 5l);

	}
}

/*
 * Renders bounties as chest inventories, one BountyGUI per viewing player, in one of two modes
 * chosen by setup. The top mode is a 9-slot row showing the five highest bounties. The
 * all-bounties mode is a 27-slot paged view with 18 bounties per page and a navigation row. Static
 * state (mode, title, size, buttons, page count) is shared by every view, while each instance
 * keeps its player, inventory and page. Bounty calls refreshInventories after each change, and
 * that redraws every tracked view in place. setup must run before any view opens, since the items
 * and title are unset until then.
 */
package me.mivaren.bountyplus.bounty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.economy.ItemBuilder;
import me.mivaren.bountyplus.files.Configuration;
import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BountyGUI {

	private static List<BountyGUI> openInventories = new ArrayList<>();

	private static String guiName;

	private static ItemStack backwardButton;
	private static ItemStack forwardButton;
	private static ItemStack placeholder;

	private static int invSize;
	private static int pages;

	private static boolean onlyTop;

	public static void setup() {
		onlyTop = !Configuration.getBoolean("TopBountiesGUI.AllBounties");

		// Replaces the list, so views tracked before setup are no longer refreshed.
		openInventories = new ArrayList<>();

		// The placeholder is a blank-named pane that fills every unused slot in both modes.
		placeholder = new ItemBuilder(Material.valueOf("STAINED_GLASS_PANE"), 15).setDisplayName(" ").build();

		backwardButton = new ItemBuilder(Material.ARROW, 0).setDisplayName(Messages.getMessage("BountyGUI.PreviousPage")).build();
		forwardButton = new ItemBuilder(Material.ARROW, 0).setDisplayName(Messages.getMessage("BountyGUI.NextPage")).build();

		guiName = Messages.getMessage("BountyGUI.Title.Top");
		// Defaults for the top mode; the all-bounties mode overrides them below.
		invSize = 9;

		if (!Configuration.getBoolean("TopBountiesGUI.AllBounties")) {
			return;
		}

		guiName = Messages.getMessage("BountyGUI.Title.All");
		invSize = 27;
	}

	private static void calculatePages() {
		int bountyAmount = Bounty.getBounties(false).size();
		// Rounded up, and at least 1: 18 bounties give 1 page, 19 give 2, and 0 give 1.
		pages = Math.max(1, (bountyAmount + 17) / 18);
	}

	/**
	 * Finds the view by player; returns null when that player has none tracked.
	 */
	public static BountyGUI getGUI(Player player) {

		for (BountyGUI gui : openInventories) {
			if (gui.getPlayer().equals(player)) {
				return gui;
			}
		}

		return null;
	}

	public static List<BountyGUI> getOpenInventories() {
		return openInventories;
	}

	/**
	 * Recomputes the page count first, so the page bounds used by open are current.
	 */
	public static void refreshInventories() {
		calculatePages();

		for (BountyGUI gui : openInventories) {
			gui.open();
		}
	}

	private Player player;

	private Inventory inv;
	private int page;

	private int bountyRangeFrom;
	private int bountyRangeTo;

	private boolean closing;

	/**
	 * Tracks the view and starts on page 1, but shows nothing until open is called.
	 */
	public BountyGUI(Player player) {
		this.player = player;

		this.page = 1;
		calculateRange(this.page);

		openInventories.add(this);
	}

	/**
	 * Gives a 1-based inclusive range: page 2 covers bounties 19 to 36.
	 */
	private void calculateRange(int page) {
		this.bountyRangeFrom = (((page - 1) * 18) + 1);
		this.bountyRangeTo = (page * 18);
	}

	public Player getPlayer() {
		return this.player;
	}

	public int getMaxPages() {
		return pages;
	}

	public int getPage() {
		return this.page;
	}

	public boolean isClosing() {
		return this.closing;
	}

	public void open() {

		if (onlyTop == false) {
			// A page that no longer exists after a refresh shows the last page instead.
			open(Math.min(getPage(), pages));

			return;
		}

		// The top view fills bounties into slots 2 to 6, up to the first five sorted entries.
		boolean refreshing = true;

		int slot = 2;

		// The inventory is created and shown to the player only on the first call. Later refreshes
		// rewrite slots 2 to 6 in place without reopening it.
		if (this.inv == null) {
			this.inv = Bukkit.createInventory(this.player, invSize, guiName);
			refreshing = false;
		}

		for (int x = 1; x <= 5; x++) {

			// When fewer than x bounties exist, the slot is cleared, so removed bounties disappear
			// on refresh.
			if (Bounty.getBounties(true).size() < x) {
				this.inv.clear(slot++);
				continue;
			}

			Bounty bounty = Bounty.getBounties(true).get(x - 1);

			String playername = bounty.getLastPlayername();

			// ItemBuilder is given the target's OfflinePlayer when versionHigherThan("1.12") is
			// true, and otherwise the last known name.
			ItemStack skull = new ItemBuilder(3, (BountyPlus.versionHigherThan("1.12") ? Bukkit.getOfflinePlayer(bounty.getTarget()) : playername)).setDisplayName(Messages.getMessage("BountyGUI.Item.Name", "<playername>:" + playername)).setLore(Arrays.asList(Messages.getMessage("BountyGUI.Item.Info", "<bounty>:" + bounty.getTotalAmount()))).build();

			this.inv.setItem(slot, skull);

			slot++;
		}

		if (refreshing == false) {
			this.inv.setItem(0, placeholder);
			this.inv.setItem(1, placeholder);
			this.inv.setItem(7, placeholder);
			this.inv.setItem(8, placeholder);

			this.player.openInventory(this.inv);
		}

		this.player.updateInventory();
	}

	/**
	 * Does nothing in the top mode or for a page outside 1 to pages. A refresh clears only the
	 * bounty slots 0 to 17, while the row placeholders are set once, on creation.
	 */
	public void open(int page) {

		if (onlyTop == true) {
			return;
		}

		if (page < 1 || pages < page) {
			return;
		}

		this.page = page;

		boolean refreshing = true;

		if (this.inv != null) {
			for (int x = 0; x < 18; x++) {
				this.inv.clear(x);
			}
		} else {
			this.inv = Bukkit.createInventory(this.player, invSize, guiName);
			refreshing = false;
		}

		// The paper's stack size equals the page number, and its lore shows the total bounty
		// count.
		ItemStack pageInfo = new ItemBuilder(Material.PAPER, 0).setDisplayName(Messages.getMessage("BountyGUI.Pageinfo", "<page>:" + page)).setAmount(page <= 0 ? 1 : page).setLore(Arrays.asList("&7Total Bounties: &6" + Bounty.getBounties(false).size())).build();

		// The backward arrow appears only after page 1, and the forward arrow only while more
		// pages follow. Each is otherwise replaced by the placeholder.
		this.inv.setItem(18, page > 1 ? backwardButton : placeholder);
		this.inv.setItem(22, pageInfo);
		this.inv.setItem(26, pages > page ? forwardButton : placeholder);

		if (refreshing == false) {
			this.inv.setItem(19, placeholder);
			this.inv.setItem(20, placeholder);
			this.inv.setItem(21, placeholder);
			this.inv.setItem(23, placeholder);
			this.inv.setItem(24, placeholder);
			this.inv.setItem(25, placeholder);

			this.player.openInventory(this.inv);
		}

		int slot = 0;

		calculateRange(page);

		// Stops at the end of the sorted list. With 25 bounties, page 2 draws bounties 19 to 25
		// into slots 0 to 6.
		for (int x = this.bountyRangeFrom; x <= this.bountyRangeTo; x++) {

			if (Bounty.getBounties(true).size() < x) {
				break;
			}

			Bounty bounty = Bounty.getBounties(true).get(x - 1);

			String playername = bounty.getLastPlayername();

			ItemStack skull = new ItemBuilder(3, (BountyPlus.versionHigherThan("1.12") ? Bukkit.getOfflinePlayer(bounty.getTarget()) : playername)).setDisplayName(Messages.getMessage("BountyGUI.Item.Name", "<playername>:" + playername)).setLore(Arrays.asList(Messages.getMessage("BountyGUI.Item.Info", "<bounty>:" + bounty.getTotalAmount()))).build();

			this.inv.setItem(slot, skull);

			this.player.updateInventory();

			slot++;
		}
	}

	/**
	 * isClosing returns true only while this call runs. calledOnEvent=true skips closing the
	 * player's view, and remove=false keeps the view in openInventories, which lets callers loop
	 * over that list while closing.
	 */
	public void close(boolean remove, boolean calledOnEvent) {

		this.closing = true;
		if (this.player.getOpenInventory() != null && !calledOnEvent) {
			this.player.getOpenInventory().close();
		}

		if (remove) {
			openInventories.remove(this);
		}

		this.closing = false;
	}
}

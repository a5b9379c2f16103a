/*
 * Turns a player's stored cashout balance into payment items in a 27-slot chest and writes back
 * what is left when the chest closes, so items taken out are deducted. The static list is shared
 * with the listener, which finds each chest by player and routes close events back into close().
 */
package me.mivaren.bountyplus.economy.cashout;

import java.util.ArrayList;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.economy.Currency;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * One cashout chest per player. It stays in openInventories from construction until close(true, …)
 * runs, until open() finds nothing to pay out, or until a reload empties the list.
 */
public class CashoutGUI {

	private static List<CashoutGUI> openInventories = new ArrayList<>();
	public static final String INVENTORYNAME = "§e§lCashout";
	
	private Player player;
	private CashoutSystem cashoutsystem;
	/**
	 * True only while close() runs, so the listener ignores the close event that close() itself
	 * triggers.
	 */
	private boolean closing;
	
	private Inventory inv;
	
	public static CashoutGUI getGUI(Player player) {
		for(CashoutGUI gui : openInventories) if(gui.getPlayer().equals(player)) return gui;
		return null;
	}
	
	public static List<CashoutGUI> getOpenInventories() {
		return openInventories;
	}
	
	public CashoutGUI(Player player) {
		this.player = player;
		this.cashoutsystem = Currency.getCashoutSystem();
		// Without a cashout system the GUI is never registered, so getGUI cannot find it.
		if(cashoutsystem == null) return;
		openInventories.add(this);
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public boolean isClosing() {
		return closing;
	}
	
	public void open() {
		int cashout = cashoutsystem.getCashout(player.getUniqueId());
		ItemStack paymentItem = BountyPlus.getInstance().getCurrency().getItem();
		if(cashout == 0 || paymentItem == null) {
			openInventories.remove(this);
			return;
		}
		inv = Bukkit.createInventory(player, 27, INVENTORYNAME);
		
		// Fill with one payment item per cashout unit while there is room left
		int x = cashout;
		while(true) {
			// A balance of 3 adds three copies of the payment item, unless hasSpace reports the
			// chest full first.
			if(x == 0 || !BountyPlus.getInstance().getCurrency().hasSpace(inv)) break;
			
			inv.addItem(new ItemStack(paymentItem));
			x--;
		}
		
		player.openInventory(inv);
	}
	
	public void close(boolean remove, boolean calledOnEvent) {
		closing = true;
		if(player.getOpenInventory() != null && !calledOnEvent) player.getOpenInventory().close();
		if(remove) openInventories.remove(this);
		// The remaining chest value becomes the new balance; setCashout clamps it and drops a zero
		// entry.
		if(inv != null) cashoutsystem.setCashout(player.getUniqueId(), BountyPlus.getInstance().getCurrency().itemBalance(inv));
		closing = false;
	}
}

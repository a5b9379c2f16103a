/*
 * Holds each player's pending cashout in a static UUID-to-amount map, loaded from the "Cashouts"
 * config list as "uuid;amount" entries and written back after every change. Amounts are capped so
 * they fit a 27-slot chest.
 */
package me.mivaren.bountyplus.economy.cashout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.files.Configuration;

import org.bukkit.inventory.ItemStack;

public class CashoutSystem {

	/*	HashMap with <UUID, Cashout> */
	private static HashMap<UUID, Integer> cashouts;
	
	public CashoutSystem() { 
		cashouts = new HashMap<>();
		readOut();
	}
	
	public void readOut() {
		if(Configuration.getStringList("Cashouts") == null) return;
		
		List<String> cashoutList = Configuration.getStringList("Cashouts");
		cashouts.clear();
		// Each entry is split on ';', so an entry ending in ";64" stores 64 for its UUID.
		for(String cashout : cashoutList) cashouts.put(UUID.fromString(cashout.split(";")[0]), Integer.valueOf(cashout.split(";")[1]));
	}
	
	public void save() {
		if(cashouts == null || cashouts.isEmpty()) {
			Configuration.set("Cashouts", "");
		} else {
			List<String> cashoutList = new ArrayList<>();
			for(UUID cashout : cashouts.keySet()) {
				int value = cashouts.get(cashout);
				cashoutList.add(cashout+";"+value);
			}
			
			Configuration.set("Cashouts", cashoutList);
		}
	}
	
	public int getCashout(UUID uuid) {
		if(cashouts == null || !cashouts.containsKey(uuid)) return 0;
		return cashouts.get(uuid);
	}
	
	public void setCashout(UUID uuid, int value) {
		if(cashouts == null) return;
		
		// With a payment item stacking to 64 the cap is 1728, so 2000 is stored as 1728; with no
		// payment item the cap is 0 and the entry is removed.
		if(value > getMaxCashoutSize()) value = getMaxCashoutSize();
		cashouts.put(uuid, value);
		// Put then remove leaves no entry at zero or below, so getCashout reports 0 for it.
		if(value <= 0) cashouts.remove(uuid);
		save();
	}
	
	public void addCashout(UUID uuid, int value) {
		if(cashouts == null) return;
		
		int current = getCashout(uuid);
		setCashout(uuid, current+value);
	}
	
	public int getMaxCashoutSize() {
		ItemStack paymentItem = BountyPlus.getInstance().getCurrency().getItem();
		if(paymentItem == null) return 0;
		return paymentItem.getMaxStackSize() * 27;
	}
}

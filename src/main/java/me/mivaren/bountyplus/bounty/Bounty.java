/*
 * Keeps an in-memory registry of bounties, one per target player, each with a total and a map of
 * per-setter amounts. loadBounties fills the registry from either the MySQL backend or the data
 * file and records which backend to use. After that, every add, remove or delete writes through to
 * that backend, rebuilds the sorted list and refreshes the open bounty GUIs. loadBounties must run
 * first, because the static list is null until then and every constructor adds to it.
 */
package me.mivaren.bountyplus.bounty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.database.DataFile;
import me.mivaren.bountyplus.database.mysql.MySQLMethods;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Bounty {

	/**
	 * Holds the bounties in descending order by total amount. It stays null until the first sort
	 * and does not include bounties created since the last sort.
	 */
	private static List<Bounty> sortedBounties;
	private static List<Bounty> bounties;

	/**
	 * Set by loadBounties and read on every change to choose between MySQLMethods and DataFile.
	 */
	private static boolean useMySQL;

	public static void loadBounties(boolean useMySQL) {
		bounties = new ArrayList<>();

		Bounty.useMySQL = useMySQL;

		if (useMySQL) {
			for (String uuid : BountyPlus.getInstance().getMySQLMethods().readBounties()) {
				String lastPlayername = BountyPlus.getInstance().getMySQLMethods().getLastPlayername(uuid);
				int totalAmount = BountyPlus.getInstance().getMySQLMethods().getTotalAmount(uuid);
				HashMap<String, Integer> setters = BountyPlus.getInstance().getMySQLMethods().getSetters(uuid);

				new Bounty(UUID.fromString(uuid), lastPlayername, totalAmount, setters);
			}
		} else {
			for (String uuid : BountyPlus.getInstance().getDataFile().readBounties()) {
				String lastPlayername = BountyPlus.getInstance().getDataFile().getLastPlayername(uuid);
				int totalAmount = BountyPlus.getInstance().getDataFile().getTotalAmount(uuid);
				HashMap<String, Integer> setters = BountyPlus.getInstance().getDataFile().getSetters(uuid);

				new Bounty(UUID.fromString(uuid), lastPlayername, totalAmount, setters);
			}
		}

		sort();

		BountyGUI.refreshInventories();
	}

	/**
	 * Linear search by target UUID; returns null when that player has no bounty.
	 */
	public static Bounty getBounty(UUID target) {

		for (Bounty bounty : bounties) {
			if (bounty.getTarget().equals(target)) {
				return bounty;
			}
		}

		return null;
	}

	/**
	 * Returns the static lists themselves, so a caller that modifies them changes the registry.
	 */
	public static List<Bounty> getBounties(boolean sorted) {

		if (!sorted) {
			return bounties;
		} else {
			return sortedBounties;
		}
	}

	// Orders bounties by total amount, highest first, by repeatedly picking the maximum
	private static void sort() {
		// Ties keep the earlier-added bounty first, because indexOf returns the first index
		// holding the maximum. For amounts [5, 20, 20, 3] the order becomes 20 (the first), 20, 5,
		// 3. The loop header reads the static list, while inside the body the name bounties refers
		// to the local list of amounts. An empty registry runs zero iterations, so Collections.max
		// never sees an empty list.
		sortedBounties = new ArrayList<>();

		List<Bounty> allBounties = new ArrayList<>();
		allBounties.addAll(bounties);

		for (int x = 0; x < bounties.size(); x++) {
			HashMap<Integer, Bounty> index = new HashMap<>();
			List<Integer> bounties = new ArrayList<>();

			int position = 0;
			for (Bounty bounty : allBounties) {
				index.put(position, bounty);
				bounties.add(position, bounty.getTotalAmount());
				position++;
			}

			int maxAmount = Collections.max(bounties);

			Bounty bounty = index.get(bounties.indexOf(maxAmount));
			sortedBounties.add(bounty);

			allBounties.remove(bounty);
		}
	}

	/**
	 * Stored as the UUID string that the backends use as a key; getTarget parses it back.
	 */
	private String target;
	private String lastPlayername;

	private int amount;

	private HashMap<String, Integer> setters;

	/**
	 * Starts with a zero total and no setters, and is not written to a backend or sorted until
	 * addBounty is called.
	 */
	public Bounty(Player target) {

		this.target = target.getUniqueId().toString();
		this.lastPlayername = target.getName();

		this.amount = 0;
		this.setters = new HashMap<>();

		bounties.add(this);
	}

	public Bounty(OfflinePlayer target) {

		this.target = target.getUniqueId().toString();
		this.lastPlayername = target.getName();

		this.amount = 0;
		this.setters = new HashMap<>();

		bounties.add(this);
	}

	private Bounty(UUID target, String lastPlayername, int amount, HashMap<String, Integer> setters) {

		this.target = target.toString();
		this.lastPlayername = lastPlayername;
		this.amount = amount;
		this.setters = setters;

		bounties.add(this);
	}

	public UUID getTarget() {
		return UUID.fromString(this.target);
	}

	public String getLastPlayername() {
		return this.lastPlayername;
	}

	public void setLastPlayername(String lastPlayername) {
		this.lastPlayername = lastPlayername;
	}

	public int getTotalAmount() {
		return this.amount;
	}

	/**
	 * Returns the live map, keyed by setter UUID string.
	 */
	public HashMap<String, Integer> getSetters() {
		return setters;
	}

	public int getAmountBySetter(UUID setter) {

		if (setters.containsKey(setter.toString())) {
			return setters.get(setter.toString());
		} else {
			return 0;
		}
	}

	/**
	 * Adds to the setter's existing share. For example, a setter holding 50 who adds 25 ends with
	 * 75, and the total rises by 25. The change is then persisted, the list re-sorted and the GUIs
	 * refreshed.
	 */
	public void addBounty(UUID setter, int amount) {

		int oldAmount = 0;
		if (setters.containsKey(setter.toString())) {
			oldAmount = setters.get(setter.toString());
		}

		this.setters.put(setter.toString(), oldAmount + amount);

		this.amount += amount;

		if (useMySQL) {
			MySQLMethods.updateBounty(this);
		} else {
			DataFile.updateBounty(this);
		}

		sort();

		BountyGUI.refreshInventories();
	}

	/**
	 * Removes the setter's whole share. With A=60 and B=40, removing A leaves a total of 40, which
	 * is updated in the backend. Removing B afterwards brings the total to 0, so the bounty is
	 * deleted instead. An unknown setter changes nothing.
	 */
	public void removeBounty(UUID setter) {

		if (!setters.containsKey(setter.toString())) {
			return;
		}

		int amount = setters.get(setter.toString());

		setters.remove(setter.toString());

		this.amount -= amount;

		if (this.amount <= 0) {
			deleteBounty();
			return;
		}

		if (useMySQL) {
			MySQLMethods.updateBounty(this);
		} else {
			DataFile.updateBounty(this);
		}

		sort();

		BountyGUI.refreshInventories();
	}

	/**
	 * The setters and amount are cleared before the backend call, so the backend receives the
	 * bounty with its target but no amounts.
	 */
	public void deleteBounty() {

		bounties.remove(this);

		setters.clear();
		amount = 0;

		if (useMySQL) {
			MySQLMethods.deleteBounty(this);
		} else {
			DataFile.deleteBounty(this);
		}

		sort();

		BountyGUI.refreshInventories();
	}
}

/*
 * Keeps bounty records in a YAML file under Users, keyed by target UUID, each with TotalBounty,
 * LastPlayername and a Setters section mapping setter keys to amounts. Constructing a DataFile
 * loads the file into one static configuration that every method uses, so it must happen before
 * the static writers are called. Each write saves the whole file at once, and the readers return
 * null, 0 or an empty map for missing entries.
 */
package me.mivaren.bountyplus.database;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.mivaren.bountyplus.bounty.Bounty;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataFile {

	/**
	 * Shared by all instances and static methods, and reassigned each time a DataFile is
	 * constructed.
	 */
	private static FileConfiguration dataConfig;

	public DataFile() {
		setupDataFile();
	}

	private static void setupDataFile() {
		// loadConfiguration on a missing file yields an empty configuration, so a first start
		// works and the defaults step then writes the file.
		dataConfig = YamlConfiguration.loadConfiguration(getDataFile());
		generateDataFile();
	}

	private static File getDataFile() {
		// A relative path, resolved against the server process's working directory.
		return new File("plugins//BountyPlus", "datafile.yml");
	}

	private static void generateDataFile() {
		// With copyDefaults on, the empty Users default is written on save only where the file
		// lacks Users; existing data stays.
		dataConfig.options().copyDefaults(true);
		dataConfig.addDefault("Users", "");
		saveDataFile();
	}

	private static void saveDataFile() {
		try {
			dataConfig.save(getDataFile());
		} catch (IOException e) {

			// A failed save is only printed: the in-memory data stays changed and the caller is
			// not told.
			e.printStackTrace();
		}
	}

	/**
	 * The stored setters are replaced by those in the map. Each call saves the whole file.
	 */
	public static void updateBounty(Bounty b) {
		if (b == null) {
			return;
		}
		UUID uuid = b.getTarget();
		String playername = b.getLastPlayername();
		int bounty = b.getTotalAmount();
		HashMap<String, Integer> setters = b.getSetters();
		dataConfig.set("Users." + uuid.toString() + ".TotalBounty", bounty);
		dataConfig.set("Users." + uuid.toString() + ".LastPlayername", playername);
		// Clearing Setters first drops setters absent from the new map; stored {A:5, B:3} with map
		// {A:7} leaves only A at 7.
		dataConfig.set("Users." + uuid.toString() + ".Setters", null);
		for (String setter : setters.keySet()) {
			dataConfig.set("Users." + uuid.toString() + ".Setters."+setter+".Bounty", setters.get(setter));
		}
		saveDataFile();
	}

	public static void deleteBounty(Bounty b) {
		if (b == null) {
			return;
		}
		// An already-missing target returns without saving.
		if (!dataConfig.contains("Users." + b.getTarget().toString())) {
			return;
		}
		dataConfig.set("Users." + b.getTarget().toString(), null);
		saveDataFile();
	}
	
	public static void clear(){
		// Replaces the whole Users section with an empty string, dropping every record;
		// readBounties then returns an empty list because Users is no longer a section.
		dataConfig.set("Users", "");
		saveDataFile();
	}

	public List<String> readBounties() {
		List<String> list = new ArrayList<String>();
		// Only the top-level UUID keys are returned, as strings.
		if (dataConfig.isConfigurationSection("Users")) {
			list.addAll(dataConfig.getConfigurationSection("Users")
					.getKeys(false));
		}

		return list;
	}
	
	public String getLastPlayername(String uuid) {
		if(!dataConfig.contains("Users." + uuid)){
			return null;
		}
		if (!dataConfig.contains("Users." + uuid + ".LastPlayername")) {
			return null;
		}
		return dataConfig.getString("Users." + uuid + ".LastPlayername");
	}

	public int getTotalAmount(String uuid) {
		if(!dataConfig.contains("Users." + uuid)){
			return 0;
		}
		if (!dataConfig.contains("Users." + uuid + ".TotalBounty")) {
			return 0;
		}
		return dataConfig.getInt("Users." + uuid + ".TotalBounty");
	}
	
	public HashMap<String, Integer> getSetters(String uuid) {
		HashMap<String, Integer> setters = new HashMap<String, Integer>();
		if (!dataConfig.contains("Users." + uuid)) {
			return setters;
		}
		if (!dataConfig.contains("Users." + uuid + ".Setters")) {
			return setters;
		}
		// A Setters value that is not a section, such as a plain string, gives an empty map; a
		// setter without Bounty reads as 0 through getInt.
		if (!dataConfig.isConfigurationSection("Users." + uuid + ".Setters")) {
			return setters;
		}
		for (String setter : dataConfig.getConfigurationSection(
				"Users." + uuid + ".Setters").getKeys(false)) {
			setters.put(setter, dataConfig.getInt("Users." + uuid + ".Setters."+setter+".Bounty"));
		}
		return setters;

	}
}

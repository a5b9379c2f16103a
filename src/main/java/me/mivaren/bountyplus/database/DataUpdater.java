/*
 * Moves config, datafile, language files and MySQL data written in an older layout to the current
 * one. update runs three file steps in order. First the config: known old keys are carried to
 * their new paths in a regenerated config. Then the datafile: users are rewritten from Name/Bounty
 * to LastPlayername/TotalBounty. Last the language folder, which is emptied when en.yml lacks
 * System.MissingParameters. updateMySQL separately rebuilds the BountyPlus table when it still has
 * a Playername column. Each step prints a console notice after migrating.
 */
package me.mivaren.bountyplus.database;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.database.mysql.AsyncMySQL;
import me.mivaren.bountyplus.files.Configuration;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataUpdater extends Configuration {

	/**
	 * Maps each old config path to its new path; an entry whose key equals its value means the
	 * setting is only copied.
	 */
	private HashMap<String, String> configChanges;

	public DataUpdater() {
		configChanges = new HashMap<String, String>();
		// Hard coded config data :D
		configChanges.put("MySQL.Use", "MySQL.Enable");
		configChanges.put("MySQL.Host", "MySQL.Host");
		configChanges.put("MySQL.Port", "MySQL.Port");
		configChanges.put("MySQL.Database", "MySQL.Database");
		configChanges.put("MySQL.User", "MySQL.Username");
		configChanges.put("MySQL.Password", "MySQL.Password");
		configChanges.put("DropHead.Enable", "DropHead.Enable");
		configChanges.put("DropHead.Chance_In_Percent", "DropHead.Chance_In_Percent");
		configChanges.put("DropHead.Displayname", "DropHead.DisplayName");
		configChanges.put("AllowInAllWorlds", "AllowInWorlds.InAllWorlds");
		configChanges.put("AllowInWorlds", "AllowInWorlds.Worlds");
	}

	public void update() {
		updateConfig();
		updateDatafile();
		deleteMessages();
	}
	
	private void deleteMessages(){
		File oldMessages = new File("plugins//BountyPlus//Languages//en.yml");
		// No en.yml means there is nothing old to remove.
		if(!oldMessages.exists() || !oldMessages.isFile()){
			return;
		}
		FileConfiguration messages = YamlConfiguration.loadConfiguration(oldMessages);
		// System.MissingParameters marks a current messages file, so files are deleted only when
		// it is absent.
		if(messages.contains("System.MissingParameters")){
			return;
		}
		// Every file in the Languages folder goes, not just en.yml; a non-empty subfolder stays
		// because File.delete fails on it.
		File[] listFiles = oldMessages.getParentFile().listFiles();
		if(listFiles != null){
			for(File file:listFiles){
				file.delete();
			}
		}
		Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "\u00A77"
				+ "Outdated messages files found. Deleting them... Please re-translate");
	}

	private void updateConfig() {
		File oldConfig = new File("plugins//BountyPlus//config.yml");
		if (!oldConfig.exists() || !oldConfig.isFile()) {
			return;
		}
		FileConfiguration config = YamlConfiguration
				.loadConfiguration(oldConfig);
		
		// MySQL.User exists only in the old layout, since the new one uses MySQL.Username; a
		// config without it is treated as current and left alone.
		if (!config.contains("MySQL.User")) {
			return;
		}

		HashMap<String, Object> values = new HashMap<String, Object>();
		// Values are read before the file is deleted; keys absent from the old config are skipped
		// and keep whatever the new config holds.
		for (String change : configChanges.keySet()) {
			if (config.contains(change)) {
				values.put(change, config.get(change));
			}
		}
		oldConfig.delete();
		// generateConfig, inherited from Configuration, runs after the delete; the saved values
		// are then set at their new paths, e.g. the MySQL.User value goes to MySQL.Username.
		generateConfig();
		for (String path : values.keySet()) {
			Configuration.set(configChanges.get(path), values.get(path));
		}
		Bukkit.getConsoleSender()
				.sendMessage(
						BountyPlus.SYSTEM_PREFIX + "\u00A77"
								+ "Outdated config found. Settings intigrated to new config.");
	}

	private void updateDatafile() {
		File oldDatafile = new File("plugins//BountyPlus//datafile.yml");
		if (!oldDatafile.exists() || !oldDatafile.isFile()) {
			return;
		}
		FileConfiguration datafile = YamlConfiguration
				.loadConfiguration(oldDatafile);
		
		// A Users entry that is not a section holds no users to convert.
		if (datafile.get("Users").equals(" ") || !datafile.isConfigurationSection("Users")) {
			return;
		}
		List<String> userList = new ArrayList<String>();
		for (String uuid : datafile.getConfigurationSection("Users").getKeys(
				false)) {
			// Name is the old layout's name key. The first user without it returns from the whole
			// method, so a datafile already in the new layout is neither saved nor announced.
			if(!datafile.contains("Users." + uuid + ".Name")){
				return;
			}
			String lastPlayername = datafile.getString("Users." + uuid + ".Name");
			int totalBounty = datafile.getInt("Users." + uuid
					+ ".Bounty");
			// Setters are packed as key:amount% pieces, e.g. A:5%B:3%, inside a
			// uuid;name;total;setters record, so the data survives clearing Users below.
			String setterString = "";
			if (datafile.isConfigurationSection("Users." + uuid
					+ ".Setters")) {
				for (String setter : datafile.getConfigurationSection(
						"Users." + uuid + ".Setters").getKeys(false)) {
					setterString += setter + ":"
							+ datafile.getInt("Users." + uuid + ".Setters."
									+ setter + ".Bounty") + "%";
				}
			}
			userList.add(uuid + ";" + lastPlayername + ";" + totalBounty + ";"
					+ setterString);
		}

		// Users is emptied before rewriting so the old Name and Bounty keys do not remain beside
		// the new ones.
		datafile.set("Users", "");
		for (String user : userList) {
			String[] userData = user.split(";");
			String uuid = userData[0];
			String lastPlayername = userData[1];
			int totalBounty = Integer.valueOf(userData[2]);
			datafile.set("Users." + uuid + ".TotalBounty", totalBounty);
			datafile.set("Users." + uuid + ".LastPlayername", lastPlayername);
			// A user without setters ends in ';', which split drops, so there is no fourth field.
			String[] setterList = userData.length > 3 ? userData[3].split("%") : new String[0];
			for (String setter : setterList) {
				// A piece A:5 becomes Setters.A.Bounty = 5; the trailing % leaves no empty piece
				// because split drops trailing empty strings.
				String setterUUID = setter.split(":")[0];
				int bounty = Integer.valueOf(setter.split(":")[1]);
				datafile.set("Users." + uuid + ".Setters." + setterUUID
						+ ".Bounty", bounty);
			}
		}
		try {
			// Written back to the same file, replacing the old layout.
			datafile.save(oldDatafile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bukkit.getConsoleSender()
				.sendMessage(
						BountyPlus.SYSTEM_PREFIX + "\u00A77"
								+ "Outdated datafile found. Data intigrated to new datafile.");
	}

	public static void updateMySQL(AsyncMySQL mysql) {
		// Without a connected AsyncMySQL nothing happens.
		if (mysql == null || !mysql.isConnected()) {
			return;
		}
		try {
			ResultSet resultSetTable = mysql.query(mysql.prepareStatement("SHOW TABLES LIKE 'BountyPlus';"));
			ResultSet resultSet = null;
			// The column query runs only when the table exists, so resultSet stays null for a
			// missing table.
			if(resultSetTable.next()){
				resultSet = mysql.query(mysql.prepareStatement("SHOW COLUMNS FROM BountyPlus LIKE 'Playername';"));
			}
			resultSetTable.close();
			// A missing table, or one without the old Playername column, only ensures the current
			// table exists and returns without migrating or a notice.
			if (resultSet == null || !resultSet.next()) {
				if (resultSet != null) resultSet.close();
				mysql.update(mysql.prepareStatement("CREATE TABLE IF NOT EXISTS "
						+ "BountyPlus(UUID varchar(64), lastPlayername varchar(17), Bounty long, Setters text);"));
				return;
			}
			resultSet.close();
			List<String> bounties = new ArrayList<String>();
			// UUIDs are collected first; each row is then read again by UUID to build a
			// uuid;name;total;setters record held in memory.
			resultSet = mysql.query(mysql.prepareStatement("SELECT * FROM BountyPlus;"));
			while (resultSet.next()) {
				bounties.add(resultSet.getString("UUID"));
			}
			resultSet.close();
			List<String> userList = new ArrayList<String>();
			for (String uuid : bounties) {
				PreparedStatement selectStatement = mysql.prepareStatement("SELECT * FROM BountyPlus "
						+ "WHERE UUID= ?;");
				selectStatement.setString(1, uuid);
				resultSet = mysql.query(selectStatement);
				if(resultSet.next()){
					String readLastPlayername = resultSet.getString("Playername");
					int readTotalBounty = resultSet.getInt("Bounty");
					String readSetterString = resultSet.getString("Setters");
					// Old setter strings use ';' inside a setter. Turning "abc;5" into "abc:5"
					// keeps the record's own ';' split at four fields. NULL becomes no setters.
					readSetterString = readSetterString == null ? "" : readSetterString.replaceAll(";", ":");
					userList.add(uuid + ";" + readLastPlayername + ";" + readTotalBounty + ";" + readSetterString);
				}
				resultSet.close();
			}
			// The old table is dropped only after every row is in memory; the rows are then
			// inserted under the new columns, with Playername's value going to lastPlayername.
			mysql.update(mysql.prepareStatement("DROP TABLE BountyPlus"));
			mysql.update(mysql
					.prepareStatement("CREATE TABLE IF NOT EXISTS BountyPlus(UUID varchar(64), lastPlayername varchar(17), Bounty long, Setters text);"));
			for(String users : userList){
				// The limit -1 keeps an empty last field, which an empty setter string leaves.
				String[] userData = users.split(";", -1);
				String uuid = userData[0];
				String lastPlayername = userData[1];
				int totalAmount = Integer.parseInt(userData[2]);
				String setters = userData[3];
				PreparedStatement insertStatement = mysql.prepareStatement("INSERT INTO BountyPlus(UUID, lastPlayername, Bounty, Setters) "
						+ "VALUES (?,?,?,?)");
				insertStatement.setString(1, uuid);
				insertStatement.setString(2, lastPlayername);
				insertStatement.setString(3, String.valueOf(totalAmount));
				insertStatement.setString(4, setters);
				mysql.update(insertStatement);
			}
			Bukkit.getConsoleSender()
					.sendMessage(
							BountyPlus.SYSTEM_PREFIX + "\u00A77"
									+ "Outdated mysql data found. Updated old mysql.");
		} catch (SQLException e) {
			// An SQL failure is printed and ends the migration at the step where it happened.
			e.printStackTrace();
		}
	}
}

package me.mivaren.bountyplus.files;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Configuration {
	
	private static FileConfiguration config;
	
	public Configuration() {
		setupConfig();
	}
	
	private static void setupConfig() {
		config = YamlConfiguration.loadConfiguration(getConfigFile());
		
		genConfig();
		
		if(config.getBoolean("Economy.Vault") && config.getBoolean("Economy.Reserve")) {
			config.set("Economy.Reserve", false); saveConfig();
			Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Configuration Error: §cyou can't enable Vault and Reserve together. Disabled Reserve.");
		}
	}
	
	private static File getConfigFile() {
		return new File("plugins//BountyPlus", "config.yml");
	}
	
	private static void genConfig() {
		config.options().copyDefaults(true);
		config.options().header("CONFIGURATION EXPLANATION - DO NOT EDIT HERE \n" + 
				"\n" + 
				"See language file for information\n" + 
				"Language: en\n" + 
				"\n" + 
				"Set it to true if you want to use a MySQL database\n" + 
				"MySQL.Enable: false\n" + 
				"MySQL.Host: your database host\n" + 
				"MySQL.Port: your database port (default: 3306)\n" + 
				"MySQL.Database: database name\n" + 
				"MySQL.Username: database username\n" + 
				"MySQL.Password: database password\n" + 
				"\n" + 
				"Set it to true if you want to use Vault\n" + 
				"Economy.Vault: false\n" + 
				"\n" + 
				"Set it to true if you want to use Reserve as economy system\n" + 
				"Check it out: https://www.spigotmc.org/resources/reserve.50739/\n" + 
				"Economy.Reserve: false\n" + 
				"\n" + 
				"Here you have to configure an item if you disabled Vault\n" + 
				"The material name must be spelled correctly!\n" + 
				"Economy.Item.Material: LOG\n" + 
				"\n" + 
				"If your item requires a subID like e.g. spruce wood\n" + 
				"Economy.Item.subID: 1\n" + 
				"\n" + 
				"Here you can define the description of the item\n" + 
				"If you change the name, old items with other name will be worthless!!"+ 
				"Economy.Item.DisplayName: '&eDollar(s)'\n" +
				"Economy.Item.Lore:\n" +
				"- 'First line'\n" +
				"- 'Second Line'\n" +
				"\n" +
				"Set it to true if you want that after you kill a player\n" +
				"with a bounty drops his head after death\n" +
				"DropHead.Enable: false\n" +
				"\n" +
				"Set the chance to drop the head from 1% to 100%\n" +
				"DropHead.Chance_In_Percent: 50%\n" +
				"\n" +
				"Set the name of the dropped head\n" +
				"<victim> will be replaced with the playername\n" +
				"DropHead.DisplayName: '&6Skull from &7&o<victim>'\n" +
				"\n" +
				"Set to true and all existing bounties will be displayed at /bp list\n" +
				"Set to false and only the top 5 bounties will be displayed\n" +
				"TopBountiesGUI.AllBounties: false\n" +
				"\n" +
				"!!Do not touch the cashout section!!\n" +
				"####################################################################\n");
		config.addDefault("Language", "en");
		config.addDefault("MySQL.Enable", false);
		config.addDefault("MySQL.Host", "localhost");
		config.addDefault("MySQL.Port", "3306");
		config.addDefault("MySQL.Database", "BountyPlus");
		config.addDefault("MySQL.Username", "username");
		config.addDefault("MySQL.Password", "password");
		config.addDefault("Economy.Vault", false);
		config.addDefault("Economy.Reserve", false);
		config.addDefault("Economy.Item.Material", Material.GOLD_INGOT.name());
		config.addDefault("Economy.Item.subID", 0);
		config.addDefault("Economy.Item.DisplayName", "&eDollar(s)");
		config.addDefault("Economy.Item.Lore", new String[] {"&6Payment Item &7&o- default lore, changable in config", "&7What can I do with this item?", "&7If you have your own currency plugin, ", "&7you can make this item sellable in your", "&7ingame shop to use your own currency system"});
		config.addDefault("DropHead.Enable", false);
		config.addDefault("DropHead.Chance_In_Percent", "50%");
		config.addDefault("DropHead.DisplayName", "&6Skull from &7&o<victim>");
		config.addDefault("AllowInWorlds.InAllWorlds", true);
		config.addDefault("AllowInWorlds.Worlds", Arrays.asList("world", "world_the_end"));
		config.addDefault("TopBountiesGUI.AllBounties", true);
		config.addDefault("Cashouts", "");
		
		saveConfig();
	}
	
	public void generateConfig() {
		setupConfig();
	}
	
	private static boolean saveConfig() {
		try {
			config.save(getConfigFile());
			return true;
		} catch(IOException e) {
			Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Error while saving config.yml: §4"+e.getCause());
			return false;
		}
	}
	
	public static boolean set(String path, Object value) {
		setupConfig();
		config.set(path, value);
		return saveConfig();
	}
	
	public static Object get(String path) {
		setupConfig();
		return config.get(path);
	}
	
	public static String getString(String path) {
		setupConfig();
		return config.getString(path);
	}
	
	public static boolean getBoolean(String path) {
		setupConfig();
		return config.getBoolean(path);
	}
	
	public static int getInt(String path) {
		setupConfig();
		return config.getInt(path);
	}
	
	public static List<String> getStringList(String path) {
		setupConfig();
		return config.getStringList(path);
	}
	
	public static boolean isInRightWorld(Player player) {
		if(!config.getBoolean("AllowInWorlds.InAllWorlds")) {
			return config.getStringList("AllowInWorlds.Worlds").contains(player.getWorld().getName());
		} else return true;
	}
	
	public static double getDropChance() {
		
		double chance = 0.50;
		
		// Percent value is turned into a fraction by its digit count; three or more digits means 100%
		int chancePercent = Integer.valueOf(config.getString("DropHead.Chance_In_Percent").replace("%", ""));
		String digits = String.valueOf(chancePercent);
		long length = digits.chars().count();
		
		if(length == 1) chance = Double.valueOf("0.0" + chancePercent);
		else if(length == 2) chance = Double.valueOf("0." + chancePercent);
		else if(length > 2) chance = 1.00;
		
		return chance;
	}
}

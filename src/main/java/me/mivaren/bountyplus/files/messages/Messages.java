/*
 * Loads the message file named by the Language config option, fills it with English defaults, and
 * returns colored chat strings from it by YAML path. The constructor sets up the active file,
 * generates de.yml, builds a fixed in-memory table of bilingual system messages, and then preloads
 * the help command, so it must run before any static getter. All state is static: messages holds
 * the active file, and language holds its base name, which getSysMessages uses to pick the English
 * or German half of each entry. getMessage and getStringList reload and resave the file on every
 * call, so edits on disk take effect without a restart.
 */
package me.mivaren.bountyplus.files.messages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.commands.HelpCommand;
import me.mivaren.bountyplus.files.Configuration;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	
	/**
	 * Active language file; setupMessages replaces it on every getMessage and getStringList call.
	 */
	private static FileConfiguration messages;
	/**
	 * Maps a system key to English and German text joined by a colon; the constructor builds it
	 * once and it is never written to disk.
	 */
	private static HashMap<String, String> sysMessages;
	/**
	 * Base name of the active file, such as en or de; it is set only inside getMessagesFile and
	 * read by getSysMessages.
	 */
	private static String language;
	
	//Setup Messages
	public Messages(){
		
		// The active file is resolved here, before GERMessages creates de.yml, so only language
		// files already on disk count as valid at this point.
		setupMessages();
		//---Generate all language files---
		GERMessages.setupGermanMessages();
		//---------------------------------
		generateSysMessages();
		HelpCommand.preload();
	}
	
	//Setup Messages
	private static void setupMessages(){
		// Each call reads the file from disk again and rebuilds the defaults, replacing the shared
		// configuration object.
		messages = YamlConfiguration.loadConfiguration(getMessagesFile());
		generateMessages();
	}
	
	//Get the file of the configured language
	private static File getMessagesFile(){
		
		//Fix config value
		if(Configuration.getString("Language").contains(".")){
			// A value such as de.yml is cut at its first dot and stored back as de, so the setting
			// holds a bare base name.
			Configuration.set("Language", Configuration.getString("Language").split("\\.")[0]);
		}
		
		language = Configuration.getString("Language");
		
		// An unknown language falls back to en and rewrites the config option. en.yml itself is
		// not checked, so when it is missing the load yields an empty configuration that the
		// defaults then fill.
		if(! new File("plugins//BountyPlus//Languages", language + ".yml").exists()){
			Configuration.set("Language", "en");
			language = "en";
		}
		
		// Returns a new File for the resolved name; saveMessages calls this method again, so the
		// check above also runs on each save.
		return new File("plugins//BountyPlus//Languages", language + ".yml");	
	}
	
	//Generate all the messages and save the language file
	private static void generateMessages(){
		
		// Keys already in the file keep their values, and only missing keys get English defaults
		// on save; because the active file may be a translation such as de.yml, these English
		// texts also fill any key that translation lacks.
		messages.options().copyDefaults(true);
		// The header explains how to make a translation and why apostrophes inside messages must
		// be doubled for YAML.
		messages.options().header("Create your own translation:\nStep 1: Copy this file in the 'Languages' folder\nStep 2: Rename it how you like e.g. 'de.yml'. The ending '.yml' is important!!\nStep 3: Translate the copied and renamed file in your own language and save the file\nStep 4: Go into the 'config.yml' and set the option 'Language' to your own file name\nStep 5: Reload the plugin"
		+ "\n\n!!!IMPORTANT FORMATTING INFORMATION!!! \nEvery message MUST be surrounded by apostrophes"
				+ "\n\nIf you wish to use words like don't, can't, isn't, ... words with an apostrophe"
				+ "\nThan you have to type don''t, can''t, isn''t, ... otherwise the file sadly resets itself..."
				+ "\nSo make sure to create a backup version of your translated file!!" + "\n");
		
		messages.addDefault("Prefix", "&7[&6BountyPlus&7] &r");
		
		messages.addDefault("System.NoPermissions", "&4You don't have permissions to run this command.");
		messages.addDefault("System.UnknownCommand", "&cThis command doesn't exist. Use '&7/bountyplus&c' for a list of commands.");
		messages.addDefault("System.MissingParameters", "&cThis command's syntax: &7<syntax>&c.");
		messages.addDefault("System.ConsoleNotAllowed", "&cYou can't use this command in console.");
		messages.addDefault("System.PlayerNotExists", "&7<args> &cisn't an existing player or is offline.");
		messages.addDefault("System.NoNumber", "&7<args> &cisn't a valid number.");
		messages.addDefault("System.NotSelf", "&cYou can't use this command on yourself.");
		messages.addDefault("System.WrongWorld", "&cThis command isn't useable in this world.");
		
		// Both getMessage overloads put this value in place of <currency>.
		messages.addDefault("Bounty.Currency", "&eDollar(s)");
		messages.addDefault("Bounty.NotEnoughMoney", "&cYou don't have enough <currency> &cwith you.");
		messages.addDefault("Bounty.HaveBounty", "&7Your bounty was updated to &e<bounty> <currency>&7."); //bounty
		messages.addDefault("Bounty.NoBountyAnymore", "&7You don't have a bounty anymore.");
		messages.addDefault("Bounty.GetBounty", "&e<target>'s &7bounty counts about &e<bounty> <currency>&7."); //target - bounty
		messages.addDefault("Bounty.NoBounty", "&e<target> &7has &cno &7bounty."); //target
		messages.addDefault("Bounty.NoBountyFromYou", "&e<target> &7has &cno &7bounty from you."); //target
		messages.addDefault("Bounty.BountyAdded", "&7You successfully added &e<bounty> <currency> &7to the bounty of &e<target>&7."); //bounty - target
		messages.addDefault("Bounty.BountyReceived", "&7You received additional &e<bounty> <currency> &7to your bounty from &e<sender>&7."); //bounty - sender
		messages.addDefault("Bounty.BountyRemoved", "&7You removed your part (&e<bounty> <currency>&7) from the bounty of &e<target>&7."); //bounty - target
		messages.addDefault("Bounty.BountyDeleted", "&7You deleted the bounty of &e<target>&7."); //target
		messages.addDefault("Bounty.BountyEarn", "&7You killed &e<victim> &7and earned &e<bounty> <currency>&7."); //bounty - victim
		
		messages.addDefault("Cashout.NoSpace", "&7There is &cno empty space &7in your inventory&7!");
		messages.addDefault("Cashout.Stored", "&aThe reward was stored successfully&7. (&e<amount> <currency>&7)"); //amount
		messages.addDefault("Cashout.FailedStore", "&7Your cashout store is &cfull too&7! Reward was &cdropped&7.");
		messages.addDefault("Cashout.PayoutCommand", "&7Use '&e/bp cashout&7' to claim your stored rewards.");
		messages.addDefault("Cashout.NoCashout", "&cYou don't have any stored rewards.");
		messages.addDefault("Cashout.PayoutVault", "&7Your stored reward was added to your wallet. (&e<amount> <currency>&7)"); //amount
		
		messages.addDefault("BountyGUI.NoBounties", "&cThere are no bounties yet.");
		messages.addDefault("BountyGUI.Title.All", "&e&lAll Bounties");
		messages.addDefault("BountyGUI.Title.Top", "&e&lTop 5 Bounties");
		messages.addDefault("BountyGUI.Item.Name", "&e<playername>"); //playername
		messages.addDefault("BountyGUI.Item.Info", "&6Bounty: &c<bounty>"); //bounty
		messages.addDefault("BountyGUI.Pageinfo", "&7Page &6<page>"); //page
		messages.addDefault("BountyGUI.NextPage", "&7Next Page");
		messages.addDefault("BountyGUI.PreviousPage", "&7Previous Page");
		
		// Boolean switches read through isEnabled.
		messages.addDefault("JoinMessage.Enable", true);
		messages.addDefault("JoinMessage.Message", "&7Your bounty counts about &e<bounty> <currency>&7."); //bounty
		
		messages.addDefault("DefaultDeathMessages.Enable", false);
		messages.addDefault("DefaultDeathMessages.DeathMessage", "&e<victim> &7died"); //victim
		messages.addDefault("DefaultDeathMessages.KillMessage", "&e<victim> &7was killed by &e<killer>"); //victim - killer
		
		messages.addDefault("GlobalBountyAdded.Enable", false);
		messages.addDefault("GlobalBountyAdded.Message", "&e<sender> &7added &e<bounty> <currency> &7to the bounty of &e<target>&7."); //sender - target - bounty
		
		messages.addDefault("GlobalKillReward.Enable", true);
		messages.addDefault("GlobalKillReward.Message", "&e<killer> &7killed &e<victim> &7and earned a &e<bounty> <currency> &7bounty.");
		
		messages.addDefault("Help.Header", "&8&m--------------------&8[&6BountyPlus&8]&m--------------------");
		messages.addDefault("Help.Information", "  &6You can use '&8/bountyplus&6', '&8/bp&6' or '&8/bounty&6'");
		messages.addDefault("Help.Line_1", "  &6/bp reload &8| &7Reload the plugin.");
		messages.addDefault("Help.Line_2", "  &6/bp updatenotes <version> &8| &7View updatenotes from the last version.");
		messages.addDefault("Help.Line_3", "  &6/bp transfer &8| &7Transfer plugin data from your old backend to your current backend.");
		messages.addDefault("Help.Line_4", "  &6/bp list &8| &7List all players with with a bounty.");
		messages.addDefault("Help.Line_5", "  &6/bp add <&eplayername&6> <&ebounty&6> &8| &7Add bounty to a player.");
		messages.addDefault("Help.Line_6", "  &6/bp remove <&eplayername&6> &8| &7Give you &c&lonly your part &7from the bounty of a player back. (&aUser Command&7)");
		messages.addDefault("Help.Line_7", "  &6/bp delete <&eplayername&6> &8| &7Delete &c&lthe whole bounty &7from a player. (&4Admin Command&7)");
		messages.addDefault("Help.Line_8", "  &6/bp check <&eplayername&6> &8| &7Check the bounty from a player.");
		messages.addDefault("Help.Footer", "&8&m--------------------&8[&6BountyPlus&8]&m--------------------");

		// Saving right away writes the defaults into the active file, so after setupMessages the
		// file on disk and the configuration in memory match.
		saveMessages();
	}
	
	/**
	 * Reads the configuration from the last reload without reloading it; Bukkit's getBoolean gives
	 * false when the key is missing or its value is not a boolean.
	 */
	public static boolean isEnabled(String path){
		return messages.getBoolean(path);
	}
	
	//String getMessage
	public static String getMessage(String path){
		// Reloads and resaves the file first, so a message edited on disk is returned without a
		// plugin reload.
		setupMessages();
		// The raw currency text is inserted before color translation, so its own & codes are
		// translated too; e.g. "&cYou don't have enough <currency> &cwith you." gains
		// "&eDollar(s)" and then all & codes become § codes. A path with no string value makes
		// getString return null, and this line then throws.
		return ChatColor.translateAlternateColorCodes('&', messages.getString(path).replace("<currency>", messages.getString("Bounty.Currency")));
	}
	
	//String getMessage
		public static String getMessage(String path, String... replacements){
			
			// The base overload has already replaced <currency> and applied colors, so the
			// replacement values go into finished text and their own & codes stay untranslated.
			String message = getMessage(path);
			
			// Each replacement is a "tag:value" string split on colons: "<bounty>:50" turns "added
			// <bounty> Dollar(s)" into "added 50 Dollar(s)". An argument with no colon, or with an
			// empty value such as "<target>:", leaves only one part and throws, and any text after
			// a second colon is dropped.
			for(String replacement : replacements){
				message = message.replace(replacement.split(":")[0], replacement.split(":")[1]);
			}
			
			//Add Bounty <currency>
			message = message.replace("<currency>", getMessage("Bounty.Currency"));
			
			return message;
		}
	
	//List getStringList
	public static List<String> getStringList(String path){
		// Reloads first, like getMessage; a missing or non-list path gives an empty list, because
		// Bukkit's getStringList does not return null.
		setupMessages();
		List<String> list = new ArrayList<String>();
		// Each line is color-translated on its own, and <currency> is not replaced in lists.
		for(String line : messages.getStringList(path)){
			list.add(ChatColor.translateAlternateColorCodes('&', line));
		}
		return list;
	}
	
	//Save the language file
	private static void saveMessages(){
		
		try {
			// getMessagesFile runs again here, so the fallback to en and the cleanup of the
			// Language setting also happen on every save.
			messages.save(getMessagesFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//GenerateSysMessages
	private void generateSysMessages(){
		
		// Each value holds the English text, a colon, then the German text; getSysMessages splits
		// on every colon, so neither half may contain a colon of its own. Colors use § directly
		// because these texts never pass through translateAlternateColorCodes.
		sysMessages = new HashMap<String, String>();

		//Fehler
		sysMessages.put("CriticalError", "§cSome critical errors occurred. :§cEs sind kritische Fehler aufgetreten. ");
		// Dotted keys here are plain map keys, not nested YAML paths.
		sysMessages.put("CriticalError.User", "Contact an administrator.:Kontaktiere einen Administrator.");
		sysMessages.put("CriticalError.Admin", "Check server log for details.:Siehe Server Log für mehr Details.");
		//MySQL
		sysMessages.put("MySQL.ReloadCommand", "§7To resfresh MySQL connection please use §e/bp reload mysql:§7Benutze §e/bp reload mysql §7um die MySQL Verbindung neuzuladen.");
		sysMessages.put("MySQL.ReloadSuccessfull", "§7MySQL connection refreshed §asuccessfully§7.:§7MySQL Verbindung §aerfolgreich §7neugeladen.");
		sysMessages.put("MySQL.ReloadFail", "§7MySQL connection §cfailed§7. §cCheck server log for more details.:§7Verbindung zu MySQL §cfehlgeschlagen§7. §cSiehe Server Log für mehr Details.");
		//Transfer
		sysMessages.put("Transfer.NoBountiesDatafile", "§cThere are no bounties saved in §6datafile.yml§c.:§cEs sind keine Kopfgelder in §6datafile.yml §cgespeichert.");
		sysMessages.put("Transfer.NoBountiesMySQL", "§cThere are no bounties saved in §6MySQL database§c.:§cEs sind keine Kopfgelder in der §6MySQL Datenbank §cgespeichert.");
		sysMessages.put("Transfer.NoMySQL", "§cThe plugin must be connected successfully with a MySQL database.:§cDas Plugin muss mit einer MySQL Datenbank verbunden sein.");
		sysMessages.put("Transfer.MySQLDisabled", "§cMySQL is disabled in config.:§cMySQL ist in der Config deaktiviert.");
		sysMessages.put("Transfer.NotReady", "§cThis command isn't ready yet.:§cDieser Befehl ist zurzeit nicht bereit.");
		//Transfer warning
		sysMessages.put("Transfer.Warning.Attention", "§c§l§nAttention!!!:§c§l§nAchtung!!!");
		sysMessages.put("Transfer.Warning.Line1", " §7If you confirm, the §6MySQL database bounties §7will be: §7Wenn du fortfährst werden die §6MySQL Datenbank Kopfgelder");
		sysMessages.put("Transfer.Warning.Line2", " §c§loverwritten §7by your §6datafile.yml bounties§7.: §7mit den §6datafile.yml Kopfgeldern §c§lüberschrieben§7.");
		sysMessages.put("Transfer.Warning.Line3", " §7If you confirm, the §6datafile.yml bounties §7will be: §7Wenn du fortfährst werden die §6datafile.yml Kopfgelder");
		sysMessages.put("Transfer.Warning.Line4", " §c§loverwritten §7by your §6MySQL database bounties§7.: §7mit den §6MySQL Datenbank Kopfgeldern §c§lüberschrieben§7.");
		sysMessages.put("Transfer.Warning.Line5", " §7You have to know what you are doing. §cThis action could cause loss of bounties§7.: §7Du musst wissen was du tust. §cDie Aktion könnte zum Datenverlust führen§7.");
		sysMessages.put("Transfer.Warning.Line6", " §7Confirm the transfer with §c/bp transfer confirm: §7Bestätige die Aktion mit §c/bp transfer confirm");
		//Transfer successfull
		sysMessages.put("Transfer.Successfull1", "§7You have §asuccessfully §7transfered from §6datafile.yml §7to §6MySQL database§7.:§7Du hast §aerfolgreich §7vom §6datafile.yml §7in die §6MySQL Datenbank §7transferiert.");
		sysMessages.put("Transfer.Successfull2", "§7You have §asuccessfully §7transfered from §6MySQL database §7to §6datafile.yml§7.:§7Du hast §aerfolgreich §7von der §6MySQL Datenbank §7ins §6datafile.yml §7transferiert.");
		//UpdateCheck
		sysMessages.put("UpdateCheck", "§7Version §c" + BountyPlus.getInstance().getDescription().getVersion() + " §7is §coutdated§7! v§c<newversion> §7is available!\n"
				+ "   §7Visit §cwww.spigotmc.org/resources/bountyplus.14446/ §7to install the latest version."
				+ ":§7Version §c" + BountyPlus.getInstance().getDescription().getVersion() + " §7ist §cveraltet§7! v§c<newversion> §7ist verfügbar!\n"
				+ "   §7Besuche §cwww.spigotmc.org/resources/bountyplus.14446/ §7um die neue Version zu herunterzuladen.");
	}
	
	/**
	 * Needs the constructor to have run, since language and sysMessages are set there, and returns
	 * null for an unknown key instead of throwing. Only "de", in any letter case, selects German;
	 * every other language, including custom translations, gets English.
	 */
	public static String getSysMessages(String path){
		
		if(language.equalsIgnoreCase("de")){
			if(! sysMessages.containsKey(path)) return null;
			// Index 1 is the text after the colon: for Transfer.NotReady that is "§cDieser Befehl
			// ist zurzeit nicht bereit.".
			return sysMessages.get(path).split(":")[1];
		}else{
			if(! sysMessages.containsKey(path)) return null;
			return sysMessages.get(path).split(":")[0];
		}
		
	}
	
	
}

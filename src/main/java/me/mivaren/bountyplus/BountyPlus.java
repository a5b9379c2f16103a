/*
 * Serves as the plugin's entry point: onEnable runs init, then registers the command and the
 * listeners. init loads the configuration, messages, currency and data file, then starts an
 * AsyncMySQL connection. Bounties, the bounty GUI and the console report are set up only after
 * that connection wait ends. Other classes reach the shared backend, currency and data file
 * objects through the static instance, so those objects exist only after init has run.
 * checkMessage and isOnlineServer build the console status lines, and versionHigherThan gates
 * version-dependent item code.
 */
package me.mivaren.bountyplus;

import me.mivaren.bountyplus.bounty.Bounty;
import me.mivaren.bountyplus.bounty.BountyGUI;
import me.mivaren.bountyplus.commands.BountyPlusCommand;
import me.mivaren.bountyplus.database.DataFile;
import me.mivaren.bountyplus.database.DataUpdater;
import me.mivaren.bountyplus.database.mysql.AsyncMySQL;
import me.mivaren.bountyplus.database.mysql.MySQLMethods;
import me.mivaren.bountyplus.economy.Currency;
import me.mivaren.bountyplus.economy.cashout.CashoutGUI;
import me.mivaren.bountyplus.economy.cashout.CashoutListener;
import me.mivaren.bountyplus.economy.sellout.SelloutListener;
import me.mivaren.bountyplus.files.Configuration;
import me.mivaren.bountyplus.files.messages.Messages;
import me.mivaren.bountyplus.listener.InventoryListener;
import me.mivaren.bountyplus.listener.PlayerDeathListener;
import me.mivaren.bountyplus.listener.PlayerJoinListener;
import me.mivaren.bountyplus.util.PluginUpdater;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.SpigotConfig;

public class BountyPlus extends JavaPlugin {
	
	/**
	 * Console prefix built from Minecraft section-sign colour codes, where §7 is gray, §e is
	 * yellow and §r resets the colour.
	 */
	public static final String SYSTEM_PREFIX = "§7[§eBountyPlus§7] §r";
	
	/**
	 * Assigned at the start of init, so getInstance returns null until onEnable has begun.
	 */
	private static BountyPlus instance;
	
	private AsyncMySQL mysql;
	
	private MySQLMethods mysqlMethods;
	
	private Currency currency;
	
	private DataFile dataFile;
	
	/**
	 * Runs init, then registers commands and listeners.
	 */
	public void onEnable() {
		init();
		register();
	}
	
	/**
	 * Prints the full status report, since checkMessage(false, false) prints every line. It runs
	 * once the MySQL connection attempt, which is async, has ended and the bounties are loaded.
	 */
	private void report() {
		checkMessage(false, false);
		
		// Success needs online mode or a bungee network plus a passing currency check. A MySQL
		// failure counts only when MySQL is enabled in the configuration.
		if (isOnlineServer() && currency.check()) {
			if (Configuration.getBoolean("MySQL.Enable") && (mysql == null || !mysql.isConnected())) {
				Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§cCritical errors found. Check errors above and fix them.");
				return;
			}

			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§7Plugin started §asuccessfully§7.");
		}
		else {
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§cCritical errors found. Check errors above and fix them.");
			return;
		}
	}
	
	/**
	 * Closes the database first, then the open GUIs. close is passed remove=false, so the GUI
	 * lists are not changed while these for-each loops walk them, which would otherwise throw
	 * ConcurrentModificationException.
	 */
	public void onDisable() {		
		if (mysql != null) {
			mysql.closeConnection();
		}
		
		for (BountyGUI gui : BountyGUI.getOpenInventories()) {
			gui.close(false, false);
		}
		
		for (CashoutGUI gui : CashoutGUI.getOpenInventories()) {
			gui.close(false, false);
		}
	}
	
	private void init() {
		instance = this;		
		
		new DataUpdater().update();
		
		new PluginUpdater();
		
		load();			
		
		PluginUpdater.checkForUpdate(null, true);
		
		// Created before loadMySQL and before the connection callback, because Bounty.loadBounties
		// reads through getMySQLMethods inside that callback.
		this.mysqlMethods = new MySQLMethods();		
		loadMySQL();				
		
		// loadMySQL always assigns mysql, even when MySQL is disabled, so this call never runs on
		// null. Bounties, the GUI and the status report are set up only inside this callback.
		this.mysql.waitForMySQLConnection(new Runnable() {
			
			@Override
			public void run() {
				Bounty.loadBounties(Configuration.getBoolean("MySQL.Enable"));
				BountyGUI.setup();
				report();
			}			
		}, false);	
	}
	
	/**
	 * Checks the MySQL flag of the configuration loaded at this point, before new Configuration()
	 * below reloads it. It then closes every open GUI and rebuilds the configuration, messages,
	 * currency and data file objects.
	 */
	public void load() {
		if (!Configuration.getBoolean("MySQL.Enable") && mysql != null) {
			mysql.closeConnection();
		}
		
		for (BountyGUI gui : BountyGUI.getOpenInventories()) {
			gui.close(false, false);
		}
		
		for (CashoutGUI gui : CashoutGUI.getOpenInventories()) {
			gui.close(false, false);
		}
		// close(false, false) leaves the entries in place, so the cashout list is emptied here
		// after the loop is done with it.
		CashoutGUI.getOpenInventories().clear();
		
		new Configuration();
		new Messages();	
		this.currency = new Currency();
		this.dataFile = new DataFile();		
	}
	
	/**
	 * The AsyncMySQL object is always created, so the later waitForMySQLConnection call has a
	 * target. connect runs only when MySQL is enabled.
	 */
	private void loadMySQL() {
		this.mysql = new AsyncMySQL();
		if (Configuration.getBoolean("MySQL.Enable")) {
			this.mysql.connect();
		}
	}
	
	/**
	 * getCommand returns null for a command that the plugin's plugin.yml does not declare, so
	 * "bountyplus" must be declared there.
	 */
	private void register() {
		getCommand("bountyplus").setExecutor(new BountyPlusCommand());
		
		getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerDeathListener(), this);
		getServer().getPluginManager().registerEvents(new InventoryListener(), this);
		getServer().getPluginManager().registerEvents(new CashoutListener(), this);
		getServer().getPluginManager().registerEvents(new SelloutListener(), this);
	}
	
	public static BountyPlus getInstance() {
		return instance;
	}
	
	public AsyncMySQL getMySQL() {
		return this.mysql;
	}
	
	public MySQLMethods getMySQLMethods() {
		return this.mysqlMethods;
	}
	
	public Currency getCurrency() {
		return this.currency;
	}
	
	public DataFile getDataFile() {
		return this.dataFile;
	}
	
	/**
	 * The flags choose which sections print. (false, false) prints every line, mysql=true prints
	 * only the backend lines, economy=true prints only the economy lines, and both true print the
	 * backend and economy lines.
	 */
	public void checkMessage(boolean mysql, boolean economy) {
		
		if (!mysql && !economy) {
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "v§e" + getDescription().getVersion() + " §7by §eExampleDev");
		}
		
		if (!mysql && !economy) {
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§7choosed language file: §e" + Configuration.getString("Language") + ".yml");	
		}
		
		if ((!mysql && !economy) || mysql) {
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§7choosed backend: §e" + (Configuration.getBoolean("MySQL.Enable") ? "MySQL" : "file system"));	
		}	
		
		if ((!mysql && !economy) || mysql) {
			// Shows "failed" only when MySQL is enabled and the connection is missing or down. The
			// trailing newline separates this section from the next.
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + (Configuration.getBoolean("MySQL.Enable") && (this.mysql == null || !this.mysql.isConnected()) ? "§c...failed" : "§a...loaded") + "\n");
		}	
		
		boolean vault = Configuration.getBoolean("Economy.Vault");		
		boolean reserve = Configuration.getBoolean("Economy.Reserve");
		
		if ((!mysql && !economy) || economy) {
			// Vault takes precedence when both flags are set. With neither flag set, the method
			// reported is item payment.
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§7choosed economy method: §e" + (!vault && !reserve ? "item payment" : vault ? "Vault" : "Reserve"));
		}		
		
		if ((!mysql && !economy) || economy) {
			Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + (currency.check() ? "§a...loaded" : "§c...failed") + "\n");
		}
	}
	
	/**
	 * Returns true for online mode or for bungee mode. Otherwise it prints the server error line
	 * on every call and returns false.
	 */
	public boolean isOnlineServer() {		
		if (Bukkit.getOnlineMode()) {
			return true;
		} else if (SpigotConfig.bungee) {
			return true;
		}
			
		Bukkit.getConsoleSender().sendMessage(SYSTEM_PREFIX + "§4Server Error: §cthe server is set to offline mode but isn't in a bungeecord network... turn to online mode or add to a bungeecord network");
		
		return false;
	}
	
	/**
	 * Works as an "at least" test: it returns true when Bukkit.getVersion() contains the given
	 * version or any later one listed, up to 1.14. For example, versionHigherThan("1.12") on a
	 * server whose version string contains "1.13" returns true. An argument outside 1.8 to 1.14
	 * falls through the switch and returns false.
	 */
	@SuppressWarnings("incomplete-switch")
	public static boolean versionHigherThan(String version) {		
		String currentVersion = Bukkit.getVersion();
		
		switch (version) {
			case "1.8" : {			
				if (currentVersion.contains("1.8") || 
					currentVersion.contains("1.9") || 
					currentVersion.contains("1.10") || 
					currentVersion.contains("1.11") || 
					currentVersion.contains("1.12") ||
					currentVersion.contains("1.13") ||
					currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}			
			case "1.9" : {			
				if (currentVersion.contains("1.9") || 
					currentVersion.contains("1.10") || 
					currentVersion.contains("1.11") || 
					currentVersion.contains("1.12") ||
					currentVersion.contains("1.13") ||
					currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}			
			case "1.10" : {			
				if (currentVersion.contains("1.10") || 
					currentVersion.contains("1.11") || 
					currentVersion.contains("1.12") ||
					currentVersion.contains("1.13") ||
					currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}			
			case "1.11" : {			
				if (currentVersion.contains("1.11") || 
					currentVersion.contains("1.12") || 
					currentVersion.contains("1.13") ||
					currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}			
			case "1.12" : {			
				if (currentVersion.contains("1.12") ||
					currentVersion.contains("1.13") ||
					currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}			
			case "1.13" : {			
				if (currentVersion.contains("1.13") ||
					currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}
			case "1.14" : {			
				if (currentVersion.contains("1.14")) {
					
					return true;
				}	
				
				return false;
			}
		}
		
		return false;
	}
}

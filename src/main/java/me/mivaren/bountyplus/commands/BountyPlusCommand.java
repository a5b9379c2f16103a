/*
 * Handles every /bp subcommand by branching first on the number of arguments and then on the first
 * argument, case-insensitively except for the one-argument add, remove, delete and check hints.
 * Most gameplay branches pass the same guard chain first: player-only where needed, then the
 * permission, then isFunctional, then the world check, before they touch Bounty, Currency or the
 * GUIs. The prefix and error texts are held in fields that are filled by loadMessages at
 * construction and again on reload. Transfer is a two-step flow: "/bp transfer" records the
 * sender's name in the static confirm list, and "/bp transfer confirm" proceeds only if that name
 * is present. MySQL work in transfer and "reload mysql" runs in callbacks given to
 * waitForMySQLConnection, so their replies can arrive after onCommand has returned.
 */
package me.mivaren.bountyplus.commands;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.bounty.Bounty;
import me.mivaren.bountyplus.bounty.BountyGUI;
import me.mivaren.bountyplus.database.DataFile;
import me.mivaren.bountyplus.database.UUIDFetcher;
import me.mivaren.bountyplus.database.mysql.AsyncMySQL;
import me.mivaren.bountyplus.database.mysql.MySQLMethods;
import me.mivaren.bountyplus.economy.Currency;
import me.mivaren.bountyplus.economy.cashout.CashoutGUI;
import me.mivaren.bountyplus.files.Configuration;
import me.mivaren.bountyplus.files.messages.Messages;
import me.mivaren.bountyplus.util.PluginUpdater;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BountyPlusCommand implements CommandExecutor {

	/**
	 * sysPrefix is fixed, while the other prefix and the error texts are read from the messages
	 * in the constructor and again on every reload.
	 */
	private String prefix, sysPrefix = BountyPlus.SYSTEM_PREFIX, noPerms, wrongUsage, wrongWorld;
	// Transfer confirmation
	private static List<String> confirm = new ArrayList<>();


	/**
	 * Loads the message texts straight away so that the prefix and error fields hold values before
	 * the first command is handled.
	 */
	public BountyPlusCommand() {
		loadMessages();
	}

	/**
	 * The reload branch calls this again after BountyPlus.load(), so texts edited in the messages
	 * file take effect without creating a new executor.
	 */
	private void loadMessages() {
		this.prefix = Messages.getMessage("Prefix");

		this.noPerms = Messages.getMessage("System.NoPermissions");
		this.wrongUsage = Messages.getMessage("System.UnknownCommand");

		this.wrongWorld = Messages.getMessage("System.WrongWorld");
	}

	/**
	 * Non-player senders get the refusal through Bukkit's console sender rather than through the
	 * sender object, so the text lands in the server console.
	 */
	private boolean isPlayer(CommandSender sender) {
		if(sender instanceof Player) {
			return true;
		} else {
			Bukkit.getConsoleSender().sendMessage(sysPrefix + Messages.getMessage("System.ConsoleNotAllowed"));

			return false;
		}
	}

	/**
	 * On refusal the player prefix is used even for console senders, unlike the branches that pick
	 * the prefix with prefix(sender).
	 */
	private boolean checkPermission(CommandSender sender, String permission) {
		if(sender.hasPermission(permission)) {
			return true;
		} else {
			sender.sendMessage(this.prefix + this.noPerms);

			return false;
		}
	}

	/**
	 * Players get the configurable prefix and every other sender gets the fixed system prefix.
	 * Branches that have already cast the sender to Player use the prefix field directly instead.
	 */
	private String prefix(CommandSender sender) {
		return sender instanceof Player ? prefix : sysPrefix;
	}

	// Missing-parameters message for the given /bp syntax
	private String syntax(String syntax) {
		// The placeholder is given in the same "<name>:value" form used throughout this class. For
		// example, syntax("check §o<playername>") passes "<syntax>:/bp check §o<playername>".
		return Messages.getMessage("System.MissingParameters", "<syntax>:/bp " + syntax);
	}

	// Checks the MySQL connection (if enabled), the currency setup and the online mode
	private boolean isFunctional(CommandSender sender) {
		// getMySQL() is tested for null before isConnected() so the short-circuit avoids a call on
		// a missing connection object. Any one of three conditions blocks the command: MySQL is
		// enabled but not connected, the currency check fails, or the server is not in online
		// mode.
		if(
					(Configuration.getBoolean("MySQL.Enable") && (BountyPlus.getInstance().getMySQL() == null || !BountyPlus.getInstance().getMySQL().isConnected()))
					|| !BountyPlus.getInstance().getCurrency().check() || !BountyPlus.getInstance().isOnlineServer()
		) {
			// Senders who hold bountyplus.reload get the admin continuation of the error text, and
			// everyone else gets the user one.
			sender.sendMessage(prefix(sender) + Messages.getSysMessages("CriticalError") + (sender.hasPermission("bountyplus.reload") ? Messages.getSysMessages("CriticalError.Admin") : Messages.getSysMessages("CriticalError.User")));

			// Both flags are set here, while the reload branch calls the same check with both
			// flags cleared before it runs isFunctional itself.
			BountyPlus.getInstance().checkMessage(true, true);

			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length == 0) { // Main Command without arguments - send HelpCommand
			HelpCommand.sendHelp(sender, prefix(sender));

		// 1 Arg Commands
		} else if(args.length == 1) {
			// The order matters. load() refreshes configuration and messages first, then
			// loadMessages copies the new texts, and only then are bounties loaded from whichever
			// storage the fresh MySQL.Enable value selects.
			if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
				if(!this.checkPermission(sender, "bountyplus.reload")) return true;

				BountyPlus.getInstance().load();
				this.loadMessages();
				Bounty.loadBounties(Configuration.getBoolean("MySQL.Enable"));

				BountyGUI.setup();

				BountyPlus.getInstance().checkMessage(false, false);

				sender.sendMessage(this.prefix(sender) + "§7Plugin reloaded. v§e" + BountyPlus.getInstance().getDescription().getVersion() + " §7by §eBountyAuthor");
				if(Configuration.getBoolean("MySQL.Enable")) sender.sendMessage(this.prefix(sender) + Messages.getSysMessages("MySQL.ReloadCommand"));

				PluginUpdater.checkForUpdate(null, true);

				// The result is ignored. The call is made only so that a broken setup is reported
				// straight after the reload.
				this.isFunctional(sender);
			} else if(args[0].equalsIgnoreCase("updatenotes") || args[0].equalsIgnoreCase("udn")) {
				if(!this.checkPermission(sender, "bountyplus.reload")) return true;

				// The notes are fetched again for the loop below. An empty list for the running
				// version ends the command with its own message.
				if(PluginUpdater.getUpdateNotes(BountyPlus.getInstance().getDescription().getVersion()).isEmpty()) {
					sender.sendMessage(this.prefix(sender) + "§cNo plugin changes found for current version. (v§7" + BountyPlus.getInstance().getDescription().getVersion() + "§c)");

					return true;
				}

				sender.sendMessage("");
				sender.sendMessage(this.prefix(sender) + "§7Plugin changes for v§c" + BountyPlus.getInstance().getDescription().getVersion());
				sender.sendMessage("§7ADDED §8(§a§l+§8)   §7REMOVED §8(§c§l-§8)   §7CHANGED §8(§7§l»§8)");
				sender.sendMessage("");

				for(String note : PluginUpdater.getUpdateNotes(BountyPlus.getInstance().getDescription().getVersion())) sender.sendMessage(note);

				sender.sendMessage("");

				return true;
			} else if(args[0].equalsIgnoreCase("list")) {
				// The && chain short-circuits. The cast below runs only after isPlayer succeeds,
				// and console senders are not sent the permission message.
				if(this.isPlayer(sender) && this.checkPermission(sender, "bountyplus.list") && this.isFunctional(sender)) {
					Player player = (Player) sender;

					if(!Configuration.isInRightWorld(player)) { // Check if player is in right world to perform this command
						player.sendMessage(prefix + this.wrongWorld);
	
						return true;
					}

					// A null or empty bounty list sends NoBounties instead of opening an empty
					// GUI.
					if(Bounty.getBounties(false) != null && Bounty.getBounties(false).size() > 0) { // Check if there are any bounties
						BountyGUI gui = BountyGUI.getGUI(player);
						// If this player already has a GUI open, nothing happens, so a second one
						// is not stacked on top of it.
						if(gui != null) { return true; }

						gui = new BountyGUI(player);
						gui.open();
					} else {
						player.sendMessage(prefix + Messages.getMessage("BountyGUI.NoBounties"));
					}
				}
			} else if(args[0].equalsIgnoreCase("transfer")) {
				// The direction depends on the active storage. With MySQL enabled, data-file
				// bounties are offered for moving into MySQL; otherwise MySQL bounties are offered
				// for moving into the data file.
				if(!this.checkPermission(sender, "bountyplus.transfer")) return true;

				boolean usingMySQL = Configuration.getBoolean("MySQL.Enable");
				AsyncMySQL mysql = BountyPlus.getInstance().getMySQL();

				if(usingMySQL) {
					// The warning and confirmation are offered only when the data file actually
					// holds bounties to move.
					if(BountyPlus.getInstance().getDataFile().readBounties().size() > 0) { // Check data file bounties are existing
						if(mysql != null && mysql.isConnected()) {
							sender.sendMessage("");
							sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.Warning.Attention"));
							sender.sendMessage("");
							sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line1"));
							sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line2"));
							sender.sendMessage("");
							// The name is added at most once. Its presence is what "/bp transfer
							// confirm" checks.
							if(!this.confirm.contains(sender.getName())) this.confirm.add(sender.getName());
							sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line5"));
							sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line6"));
							sender.sendMessage("");
						} else {
							sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.NoMySQL")); // MySQL is not connected

							return true;
						}
					} else {
						sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.NoBountiesDatafile"));
	
						return true;
					}
				} else { // Check MySQL bounties are existing
					// When MySQL is not the active storage, a connection is opened on demand, just
					// for this check and the later confirm step.
					if(mysql == null || !mysql.isConnected()) {
						sender.sendMessage(prefix(sender) + "§7opening MySQL connection...");

						mysql.connect(); // Opens MySQL connection if not already existing
					}

					// Performs actions when MySQL connection is fully established
					mysql.waitForMySQLConnection(new Runnable() {
						@Override
						public void run() {
							// Connection failure is handled here, because the callback can run
							// whether or not the attempt succeeded.
							if(mysql.isConnected()) {
								ResultSet resultSetContent = null;

								try {
									// Checking that the table exists first means the SELECT below
									// is never run against a missing table.
									ResultSet resultSetTable = mysql.query(mysql.prepareStatement("SHOW TABLES LIKE 'BountyPlus';")); // Check table existing
									if(resultSetTable.next()) {
										resultSetContent = mysql.query(mysql.prepareStatement("SELECT * FROM BountyPlus;")); // Search bounties of database
										// next() is used only to see whether at least one row
										// exists. After this the result set serves purely as a
										// flag.
										if(!resultSetContent.next()) resultSetContent = null; // Table without bounties
									}

									// This is null when there is no BountyPlus table or it holds no
									// bounties.
									if(resultSetContent == null) {
										sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.NoBountiesMySQL"));
										// The connection was opened only for this check, so it is
										// closed when there is nothing to move. When bounties
										// exist, it stays open for the confirm step, which closes
										// it after copying.
										BountyPlus.getInstance().getMySQL().closeConnection(); // Closes MySQL connection
									} else {
										sender.sendMessage("");
										sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.Warning.Attention"));
										sender.sendMessage("");
										sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line3"));
										sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line4"));
										sender.sendMessage("");
										if(!confirm.contains(sender.getName())) confirm.add(sender.getName());
										sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line5"));
										sender.sendMessage(Messages.getSysMessages("Transfer.Warning.Line6"));
										sender.sendMessage("");
									}
								} catch(SQLException e) {
									e.printStackTrace();
									// A failed check closes the connection that was opened for it too.
									BountyPlus.getInstance().getMySQL().closeConnection();
								}
							} else {
								sender.sendMessage(prefix(sender) + "§7... MySQL connection §cfailed§7.");
							}
						}
					}, true);
				}
			} else if(args[0].equalsIgnoreCase("cashout")) {
				// Cash-out needs the modify permission, not a permission of its own.
				if(this.isPlayer(sender) && this.checkPermission(sender, "bountyplus.modify") && this.isFunctional(sender)) {
					Player player = (Player) sender;

					if(!Configuration.isInRightWorld(player)) { // Check if executor is in right world to perform this command
						player.sendMessage(prefix + this.wrongWorld);
	
						return true;
					}

					// A stored cash-out of 0 means nothing is owed, so neither payment nor GUI is
					// attempted.
					if(Currency.getCashoutSystem().getCashout(player.getUniqueId()) == 0) { // Check if player has something to cashout
						player.sendMessage(prefix + Messages.getMessage("Cashout.NoCashout"));
	
						return true;
					}

					// Without a currency item the owed amount is paid directly through
					// Currency.add. With an item, the player collects it through the cash-out GUI
					// instead.
					if(BountyPlus.getInstance().getCurrency().getItem() == null) {
						Currency.add(player, Currency.getCashoutSystem().getCashout(player.getUniqueId()));

						// The amount is read for the message before it is reset on the next line.
						// For example, with 50 owed, the player is paid 50 and told 50, and then
						// the stored value becomes 0; resetting first would report 0.
						player.sendMessage(prefix + Messages.getMessage("Cashout.PayoutVault", "<amount>:" + Currency.getCashoutSystem().getCashout(player.getUniqueId())));

						Currency.getCashoutSystem().setCashout(player.getUniqueId(), 0);
					} else {
						CashoutGUI gui = CashoutGUI.getGUI(player);
						// As with the bounty list, an already open cash-out GUI is left as it is
						// and no second one is created.
						if(gui != null) return true;

						gui = new CashoutGUI(player);
						gui.open(); // Open CashoutGUI for player
					}
				}
			} else if(args[0].equalsIgnoreCase("version")) {
				sender.sendMessage(prefix(sender) + "§7v§e" + BountyPlus.getInstance().getDescription().getVersion() + " §7by §eBountyAuthor");
			} else if(args[0].contentEquals("add")) {
				sender.sendMessage(prefix(sender)+syntax("add §o<playername> <bounty>"));
			} else if(args[0].contentEquals("remove")) {
				sender.sendMessage(prefix(sender)+syntax("remove §o<playername>"));
			} else if(args[0].contentEquals("delete")) {
				sender.sendMessage(prefix(sender)+syntax("delete §o<playername>"));
			} else if(args[0].contentEquals("check")) {
				sender.sendMessage(prefix(sender)+syntax("check §o<playername>"));
			} else {
				sender.sendMessage(this.prefix(sender) + this.wrongUsage);
			}

		// 2 Arg Commands
		} else if(args.length == 2) {
			if(args[0].equalsIgnoreCase("add")) {
				// The typed name is echoed into the hint. For example, "/bp add Steve" shows "/bp
				// add Steve §o<bounty>".
				sender.sendMessage(prefix(sender) + syntax("add "+args[1]+" §o<bounty>"));
			} else if(args[0].equalsIgnoreCase("updatenotes") || args[0].equalsIgnoreCase("udn")) {
				if(!this.checkPermission(sender, "bountyplus.reload")) return true;

				// Same output as the one-argument form, but for the version given as the second
				// argument instead of the running one.
				if(PluginUpdater.getUpdateNotes(args[1]).isEmpty()) {
					sender.sendMessage(this.prefix(sender) + "§cNo plugin changes found for v§7" + args[1] + "§c.");

					return true;
				}

				sender.sendMessage("");
				sender.sendMessage(this.prefix(sender) + "§7Plugin changes for v§c" + args[1]);
				sender.sendMessage("§7ADDED §8(§a§l+§8)   §7REMOVED §8(§c§l-§8)   §7CHANGED §8(§7§l»§8)");
				sender.sendMessage("");

				for(String note : PluginUpdater.getUpdateNotes(args[1])) sender.sendMessage(note);

				sender.sendMessage("");

				return true;
			} else if(args[0].equalsIgnoreCase("transfer") && args[1].equalsIgnoreCase("confirm")) { // To double-confirm transfer with warning
				if(!this.checkPermission(sender, "bountyplus.transfer")) return true;

				// A preceding "/bp transfer" from the same sender name is required, which gives
				// the two-step confirmation.
				if(!this.confirm.contains(sender.getName())) {
					sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.NotReady"));
	
					return true;
				}
	
				// The whole list is cleared, not just this sender's entry, so anyone else with a
				// pending transfer must run "/bp transfer" again.
				this.confirm.clear();

				boolean usingMySQL = Configuration.getBoolean("MySQL.Enable");

				// The in-memory bounty set is loaded from the source storage, the opposite of the
				// active one, so the loops below copy it into the active storage after that
				// storage is emptied.
				Bounty.loadBounties(!usingMySQL); // Loads the bounties from the other storage

				if(usingMySQL) {
					MySQLMethods.clear(); // Clears the database-table.

					for(Bounty bounty : Bounty.getBounties(false)) MySQLMethods.updateBounty(bounty);

					sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.Successfull1"));
				} else {
					DataFile.clear(); // Clears the data file.

					for(Bounty bounty : Bounty.getBounties(false)) DataFile.updateBounty(bounty);

					sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.Successfull2"));

					// This is the connection opened on demand by the "/bp transfer" step when
					// MySQL is not the active storage.
					BountyPlus.getInstance().getMySQL().closeConnection(); // Closes MySQL connection
				}

				// Reloads from the active storage so the in-memory bounties match where they are
				// now stored.
				Bounty.loadBounties(usingMySQL);
			} else if((args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) && args[1].equalsIgnoreCase("mysql")) {
				if(!this.checkPermission(sender, "bountyplus.reload")) return true;

				// Refreshing makes no sense when MySQL is not the configured storage, so the
				// command stops here.
				if(!Configuration.getBoolean("MySQL.Enable")) {
					sender.sendMessage(prefix(sender) + Messages.getSysMessages("Transfer.MySQLDisabled"));

					return true;
				}

				sender.sendMessage(prefix(sender) + "§7refreshing MySQL connection...");

				// The old connection is closed before a new one is opened, so the refresh replaces
				// it instead of adding a second one.
				if(BountyPlus.getInstance().getMySQL() != null) BountyPlus.getInstance().getMySQL().closeConnection(); // Closes MySQL connection
				BountyPlus.getInstance().getMySQL().connect(); // Opens new MySQL connection

				BountyPlus.getInstance().getMySQL().waitForMySQLConnection(new Runnable() { // Performs actions when MySQL connection is fully established
					@Override
					public void run() {
						// Bounties are reloaded whether or not the new connection succeeded. Only
						// the reply text depends on the outcome.
						Bounty.loadBounties(Configuration.getBoolean("MySQL.Enable"));

						if(BountyPlus.getInstance().getMySQL().isConnected()) {
							sender.sendMessage(prefix(sender) + Messages.getSysMessages("MySQL.ReloadSuccessfull"));
						} else {
							sender.sendMessage(prefix(sender) + Messages.getSysMessages("MySQL.ReloadFail"));
						}
					}
				}, false);
			} else if(args[0].equalsIgnoreCase("remove")) { // Removes the executor's bounty from the target
				// Removing a bounty needs the same modify permission as adding one, and only the
				// executor's own share is removed.
				if(this.isPlayer(sender) && this.checkPermission(sender, "bountyplus.modify") && this.isFunctional(sender)) {
					Player player = (Player) sender;

					if(!Configuration.isInRightWorld(player)) { // Check Configuration for right world
						player.sendMessage(prefix + this.wrongWorld);
	
						return true;
					}

					// Online players are found by name. Offline ones are resolved through
					// UUIDFetcher, and a null UUID means the name could not be resolved.
					Player target = Bukkit.getPlayer(args[1]);

					UUID uuid = null;
					String name = null;

					if(target == null) { // Fetch UUID from UUIDFetcher class
						uuid = UUIDFetcher.getUUID(args[1]);

						if(uuid == null) { // Check if UUID is existing
							player.sendMessage(prefix + Messages.getMessage("System.PlayerNotExists", "<args>:" + args[1]));

							return true;
						}

						name = UUIDFetcher.getName(uuid);
					} else {
						uuid = target.getUniqueId();
						name = target.getName();
					}

					Bounty bounty = Bounty.getBounty(uuid);
					if(bounty == null || bounty.getTotalAmount() == 0) { // Check if bounty exists
						player.sendMessage(prefix + Messages.getMessage("Bounty.NoBounty", "<target>:" + name));

						return true;
					}

					// A bounty stores amounts per setter. A result of 0 means this executor
					// contributed nothing to it.
					int amount = bounty.getAmountBySetter(player.getUniqueId()); // Amount set by the executor

					if(amount == 0) { // Target has bounty, but not by executor
						player.sendMessage(prefix + Messages.getMessage("Bounty.NoBountyFromYou", "<target>:" + name));

						return true;
					}

					// The refund uses the amount read before removeBounty, so it still matches the
					// removed share.
					Currency.add(player, amount); // Give bounty amount again

					bounty.removeBounty(player.getUniqueId()); // Remove bounty from player

					player.sendMessage(prefix + Messages.getMessage("Bounty.BountyRemoved", "<target>:" + name, "<bounty>:" + amount));

					// Only an online target is told. For example, a total of 150 with 100 from the
					// executor leaves the target told they now have 50.
					if(target != null) { // Message online target
						if(bounty.getTotalAmount() == 0) {
							target.sendMessage(prefix + Messages.getMessage("Bounty.NoBountyAnymore"));
						} else {
							target.sendMessage(prefix + Messages.getMessage("Bounty.HaveBounty", "<bounty>:" + bounty.getTotalAmount()));
						}
					}
				}
			} else if(args[0].equalsIgnoreCase("delete")) { // Removes all active bounties from player
				// Unlike remove, there is no player or world check here, so the console can delete
				// bounties too.
				if(this.checkPermission(sender, "bountyplus.delete") && this.isFunctional(sender)) {
					Player target = Bukkit.getPlayer(args[1]);

					UUID uuid = null;
					String name = null;

					if(target == null) { // Fetch UUID from UUIDFetcher class
						uuid = UUIDFetcher.getUUID(args[1]);

						if(uuid == null) { // Check if UUID is existing
							sender.sendMessage(prefix(sender) + Messages.getMessage("System.PlayerNotExists", "<args>:" + args[1]));

							return true;
						}

						name = UUIDFetcher.getName(uuid);
					} else {
						uuid = target.getUniqueId();
						name = target.getName();
					}

					Bounty bounty = Bounty.getBounty(uuid);
					if(bounty == null) { // Check if bounty exists
						sender.sendMessage(prefix(sender) + Messages.getMessage("Bounty.NoBounty", "<target>:" + name));

						return true;
					}

					// A bounty object that exists but has a zero total is reported the same way as
					// one that is missing.
					if(bounty.getTotalAmount() == 0) { // Check if bounty has any amount
						sender.sendMessage(prefix(sender) + Messages.getMessage("Bounty.NoBounty", "<target>:" + name));

						return true;
					}

					bounty.deleteBounty(); // Remove all bounties

					sender.sendMessage(prefix(sender) + Messages.getMessage("Bounty.BountyDeleted", "<target>:" + name));

					if(target != null) {
						// Which message the target gets depends on the total read after
						// deleteBounty has run.
						if(bounty.getTotalAmount() == 0) {
							target.sendMessage(prefix + Messages.getMessage("Bounty.NoBountyAnymore"));
						} else {
							target.sendMessage(prefix + Messages.getMessage("Bounty.HaveBounty", "<bounty>:" + bounty.getTotalAmount()));
						}
					}
				}
			} else if(args[0].equalsIgnoreCase("check")) { // Check bounties from target
				if(this.checkPermission(sender, "bountyplus.check") && this.isFunctional(sender)) {
					// Console senders may check bounties. The world restriction applies only to
					// players.
					if(sender instanceof Player) {
						Player player = (Player) sender;

						if(!Configuration.isInRightWorld(player)) {
							player.sendMessage(prefix + this.wrongWorld);
		
							return true;
						}
					}

					Player target = Bukkit.getPlayer(args[1]);

					UUID uuid = null;
					String name = null;

					if(target == null) { // Fetch UUID from UUIDFetcher class
						uuid = UUIDFetcher.getUUID(args[1]);

						if(uuid == null) { // Check if UUID is existing
							sender.sendMessage(prefix(sender) + Messages.getMessage("System.PlayerNotExists", "<args>:" + args[1]));

							return true;
						}

						name = UUIDFetcher.getName(uuid);
					} else {
						uuid = target.getUniqueId();
						name = target.getName();
					}

					Bounty bounty = Bounty.getBounty(uuid);
					if(bounty == null || bounty.getTotalAmount() == 0) { // Check if bounty exists in bounty object or player has 0 active bounties
						sender.sendMessage(prefix(sender) + Messages.getMessage("Bounty.NoBounty", "<target>:" + name));

						return true;
					}

					sender.sendMessage(prefix(sender) + Messages.getMessage("Bounty.GetBounty", "<target>:" + name, "<bounty>:" + bounty.getTotalAmount()));
				}
			} else if(args[0].equalsIgnoreCase("debug")) { // Debug command for testing certain parts of the plugin
				// Senders without the debug permission get the normal unknown-command reply, so
				// they are not told that a debug branch exists.
				if(!sender.hasPermission("bountyplus.debug")) {
					sender.sendMessage(prefix(sender) + this.wrongUsage);
	
					return true;
				}

				if(args[1].equalsIgnoreCase("item")) {
					if(!this.isPlayer(sender)) return true;
					Player player = (Player) sender;

					if(BountyPlus.getInstance().getCurrency() == null || BountyPlus.getInstance().getCurrency().getItem() == null) {
						player.sendMessage(prefix + "§cItem null.");

						return true;
					}

					player.getInventory().addItem(BountyPlus.getInstance().getCurrency().getItem());
					player.sendMessage(prefix + "§cItem given.");
				} else if(args[1].equalsIgnoreCase("addfake")) {
					if(!this.isFunctional(sender)) return true;

					// A random UUID gives an offline player with no history, so each run normally
					// creates a new fake target. Its name is set to DEBUG_PLAYER so that remfake
					// can find it later.
					OfflinePlayer op = Bukkit.getOfflinePlayer(UUID.randomUUID());
					Bounty bounty = Bounty.getBounty(op.getUniqueId());

					if(bounty == null) bounty = new Bounty(op);
					bounty.setLastPlayername("DEBUG_PLAYER");

					// nextInt(100) yields 0 to 99, and adding 1 makes the fake amount range from 1
					// to 100 from a random setter.
					bounty.addBounty(UUID.randomUUID(), new Random().nextInt(100)+1);

					sender.sendMessage(prefix(sender) + "§cFake Bounty added.");
				} else if(args[1].equalsIgnoreCase("remfake")) {
					if(!this.isFunctional(sender)) return true;

					sender.sendMessage(prefix(sender) + "§cdeleting fake bounties...");

					// Collected first, deleted after iterating
					List<Bounty> toDelete = new ArrayList<>();

					for(Bounty bounty : Bounty.getBounties(false)) {
						// Only bounties whose stored last player name is exactly DEBUG_PLAYER are
						// picked for deletion.
						if(!bounty.getLastPlayername().equals("DEBUG_PLAYER")) continue;

						toDelete.add(bounty);
					}

					toDelete.forEach(bounty -> bounty.deleteBounty());

					sender.sendMessage(prefix(sender) + "§cFake Bounties deleted.");
				} else {
					sender.sendMessage(prefix(sender) + this.wrongUsage);
				}
			} else {
				sender.sendMessage(this.prefix(sender) + this.wrongUsage);
			}

		// 3 Arg Commands
		} else if(args.length == 3) {
			if(args[0].equalsIgnoreCase("add")) {
				if(this.isPlayer(sender) && this.checkPermission(sender, "bountyplus.modify") && this.isFunctional(sender)) {
					Player player = (Player) sender;

					if(!Configuration.isInRightWorld(player)) {
						player.sendMessage(prefix + this.wrongWorld);
	
						return true;
					}

					Player target = Bukkit.getPlayer(args[1]);

					// Unlike remove, delete and check, adding needs the target to be online; there
					// is no UUIDFetcher fallback.
					if(target == null) { // Check if player is on same server
						player.sendMessage(prefix + Messages.getMessage("System.PlayerNotExists", "<args>:" + args[1]));

						return true;
					}

					if(target.getUniqueId().equals(player.getUniqueId())) { // Checks if the player is trying to add a bounty to himself
						player.sendMessage(prefix + Messages.getMessage("System.NotSelf"));

						return true;
					}

					int amount;
					try {
						// Text that is not an int, such as "abc" or "3000000000", which exceeds
						// the int range, ends here with the NoNumber message.
						amount = Integer.valueOf(args[2]);
					} catch(NumberFormatException e) { // Checks if second argument is a number
						player.sendMessage(prefix + Messages.getMessage("System.NoNumber", "<args>:" + args[2]));

						return true;
					}

					// "0" and negative numbers such as "-5" parse fine but are rejected with the
					// same NoNumber message.
					if(amount <= 0) { // Check if second argument is 0 or lower
						player.sendMessage(prefix + Messages.getMessage("System.NoNumber", "<args>:" + args[2]));

						return true;
					}

					// Funds are checked before anything changes. The bounty is recorded first and
					// the currency is taken afterwards.
					if(!Currency.has(player, amount)) { // Check if player has enough of the currency
						player.sendMessage(prefix + Messages.getMessage("Bounty.NotEnoughMoney"));
						
						return true;
					}

					Bounty bounty = Bounty.getBounty(target.getUniqueId());
					// A new Bounty is created for the target's first bounty, and later adds
					// accumulate on the same object per setter.
					if(bounty == null) bounty = new Bounty(target); // Creates a Bounty Object if the player has none yet

					bounty.addBounty(player.getUniqueId(), amount);

					Currency.remove(player, amount);

					player.sendMessage(prefix + Messages.getMessage("Bounty.BountyAdded", "<bounty>:" + amount, "<target>:" + target.getName()));

					target.sendMessage(prefix + Messages.getMessage("Bounty.BountyReceived", "<bounty>:" + amount, "<sender>:" + player.getName()));
					// The total shown includes the amount just added, so a target who already had
					// 30 and received 20 sees 50.
					target.sendMessage(prefix + Messages.getMessage("Bounty.HaveBounty", "<bounty>:" + bounty.getTotalAmount()));

					// The broadcast goes only to players in an allowed world, and leaves out the
					// setter and the target, who already got their own messages.
					if(Messages.isEnabled("GlobalBountyAdded.Enable")) {
						for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
							if(Configuration.isInRightWorld(onlinePlayer)) {
								if(onlinePlayer != player && onlinePlayer != target) {
									onlinePlayer.sendMessage(prefix + Messages.getMessage("GlobalBountyAdded.Message", "<sender>:" + player.getName(), "<bounty>:" + amount, "<target>:" + target.getName()));
								}
							}
						}
					}
				}
			} else {
				sender.sendMessage(this.prefix(sender) + this.wrongUsage);
			}
		} else {
			// Four or more arguments match no subcommand and get the unknown-command reply.
			sender.sendMessage(this.prefix(sender) + this.wrongUsage);
		}

		return true;
	}

}

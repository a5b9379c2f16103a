/*
 * Drives the plugin end to end through the console helpers of ServerTest. Each test starts a
 * server and feeds console lines such as "join", "as <player> /bp ...", "kill" and "inv". It then
 * checks the printed text, the files in the plugin folder and the payment items players hold.
 * Files written before start() stand for an existing setup. bountyOnBob calls start() itself, so
 * any config must be written before calling it.
 */
package me.mivaren.bountyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** One short test for each job of the plugin, run as server owners and players run it. */
class JobsTest extends ServerTest {

	/** Alice (op) holds five payment items and has put 3 on Bob; Carol is online. */
	void bountyOnBob() throws Exception {
		// start() first stops any running server, so a config written before this method is read.
		start();
		run("join Alice", "join Bob", "join Carol", "op Alice");
		// Five items minus the 3 put on Bob leave Alice with 2, the count that later assertions
		// check.
		pay("Alice", 5);
		run("as Alice /bp add Bob 3");
	}

	@Test
	void startWritesFilesAndReportsAndStopClosesViews() throws Exception {
		// With no config written, the report shows the defaults: English, the data file and
		// payment items.
		contains(start(), "v2.2.0 by", "choosed language file: en.yml", "choosed backend: file system", "choosed economy method: item payment", "...loaded", "Plugin started successfully");
		for (String name : Arrays.asList("config.yml", "datafile.yml", "Languages/en.yml", "Languages/de.yml")) assertTrue(new File(FOLDER, name).isFile(), name);
		// A fake bounty is needed because /bp list with no bounties only prints a message and
		// opens no view.
		run("join Alice", "op Alice", "bp debug addfake", "as Alice /bp list");
		contains(run("inv Alice"), "open view \"All Bounties\"");
		lacks(run("stop", "inv Alice"), "open view");
	}

	@Test
	void oldFilesAreMigrated() throws Exception {
		// Old key layout: MySQL.User, a top-level AllowInAllWorlds and AllowInWorlds as a plain
		// list. The assertions below check that they move to MySQL.Username and
		// AllowInWorlds.InAllWorlds/Worlds.
		write("config.yml", "MySQL:\n  Use: false\n  User: olduser\nAllowInAllWorlds: false\nAllowInWorlds:\n- arena\n");
		// Old data layout with Name and Bounty per user; Carol's entry has no setters, and both
		// totals must still read back.
		write("datafile.yml", "Users:\n  " + uuid("Bob") + ":\n    Name: Bob\n    Bounty: 7\n    Setters:\n      " + uuid("Alice") + ":\n        Bounty: 7\n  " + uuid("Carol") + ":\n    Name: Carol\n    Bounty: 4\n");
		write("Languages/en.yml", "Prefix: '&7[old] '\n");
		contains(start(), "Outdated config found", "Outdated datafile found", "Outdated messages files found");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(FOLDER, "config.yml"));
		assertEquals("olduser", config.getString("MySQL.Username"));
		assertEquals(false, config.get("AllowInWorlds.InAllWorlds"));
		assertEquals(Arrays.asList("arena"), config.getStringList("AllowInWorlds.Worlds"));
		// The migrated language file gains keys it lacked, such as MissingParameters.
		contains(file("Languages/en.yml"), "MissingParameters");
		run("join Bob", "join Carol");
		contains(run("bp check Bob", "bp check Carol"), "Bob's bounty counts about 7 Dollar(s).", "Carol's bounty counts about 4 Dollar(s).");
	}

	@Test
	void helpShowsTheLinesOfHeldPermissions() throws Exception {
		start();
		run("join Carol", "perm Carol bountyplus.check", "join Dave");
		String help = run("as Carol /bounty");
		contains(help, "[Carol] --------------------[BountyPlus]", "You can use '/bountyplus', '/bp' or '/bounty'", "/bp check <playername>");
		// Help shows only the lines whose permission is held, so Carol sees check but not reload
		// or add.
		lacks(help, "/bp reload", "/bp add");
		contains(run("as Dave /bountyplus"), "[Dave] [BountyPlus] You don't have permissions to run this command.");
	}

	@Test
	void version() throws Exception {
		start();
		contains(run("bp version"), "[console] [BountyPlus] v2.2.0 by");
	}

	@Test
	void reloadRereadsTheConfig() throws Exception {
		// Stored rewards live in config.yml as "<uuid>;<amount>", here 2 for Alice.
		write("config.yml", "Cashouts:\n- " + uuid("Alice") + ";2\n");
		start();
		// Opening the cashout view without taking anything leaves the stored 2 in place.
		run("join Alice", "op Alice", "as Alice /bp cashout");
		set("config.yml", "Economy.Item.Material", "DIAMOND");
		contains(run("bp rl"), "choosed economy method: item payment", "Plugin reloaded. v2.2.0");
		// After the reload both new items and stored rewards use the new material, so the stored 2
		// now show as DIAMOND x2.
		contains(run("as Alice /bp debug item", "inv Alice"), "DIAMOND x1 \"Dollar(s)\"");
		contains(run("as Alice /bp cashout", "inv Alice"), "open view \"Cashout\"", "0: DIAMOND x2");
	}

	@Test
	void reloadMysqlWhenDisabled() throws Exception {
		start();
		contains(run("bp reload mysql"), "MySQL is disabled in config.");
	}

	@Test
	void updateNotes() throws Exception {
		start();
		contains(run("bp updatenotes"), "Plugin changes for v2.2.0", " + implemented Reserve economy system");
		contains(run("bp udn 2.1.2"), "Plugin changes for v2.1.2", " + command added: /updatenotes <version>");
		contains(run("bp udn 1.0"), "No plugin changes found for v1.0.");
	}

	@Test
	void updateCheckTellsConsoleAndReloadHolders() throws Exception {
		// The "spiget=2.3.0" option makes the update check see a newer version.
		contains(start("spiget=2.3.0"), "[console] [BountyPlus] Version 2.2.0 is outdated! v2.3.0 is available!");
		run("join Alice", "op Alice", "join Carol");
		String reload = run("bp reload");
		contains(reload, "[Alice] [BountyPlus] Version 2.2.0 is outdated! v2.3.0 is available!", "[console] [BountyPlus] Version 2.2.0 is outdated!");
		// Only the op Alice gets the notice on reload; Carol does not.
		lacks(reload, "[Carol]");
	}

	@Test
	void addTakesThePaymentAndStoresTheBounty() throws Exception {
		bountyOnBob();
		assertEquals(2, items("Alice"));
		// The data file keeps the total, the last known name and each setter's share under the
		// setter's UUID.
		contains(file("datafile.yml"), "LastPlayername: Bob", "TotalBounty: 3", uuid("Alice") + ":\n        Bounty: 3");
		contains(run("as Alice /bp add Bob 1"), "[Alice] [BountyPlus] You successfully added 1 Dollar(s) to the bounty of Bob.",
				"[Bob] [BountyPlus] You received additional 1 Dollar(s) to your bounty from Alice.", "[Bob] [BountyPlus] Your bounty was updated to 4 Dollar(s).");
	}

	@Test
	void removeRefundsOnlyTheOwnShare() throws Exception {
		bountyOnBob();
		run("op Carol");
		pay("Carol", 4);
		// Bob quits, so the removal below acts on an offline player.
		run("as Carol /bp add Bob 4", "quit Bob");
		contains(run("as Alice /bp remove Bob"), "You removed your part (3 Dollar(s)) from the bounty of Bob.");
		// Alice gets back exactly her 3, reaching 5 again, while Carol's 4 stays on Bob.
		assertEquals(5, items("Alice"));
		contains(run("bp check Bob"), "Bob's bounty counts about 4 Dollar(s).");
	}

	@Test
	void deleteDropsTheWholeBountyWithoutRefund() throws Exception {
		bountyOnBob();
		contains(run("bp delete Bob"), "[console] [BountyPlus] You deleted the bounty of Bob.", "[Bob] [BountyPlus] You don't have a bounty anymore.");
		// Still 2, because delete refunds nobody.
		assertEquals(2, items("Alice"));
		contains(run("bp check Bob"), "Bob has no bounty.");
	}

	@Test
	void check() throws Exception {
		bountyOnBob();
		run("perm Carol bountyplus.check");
		contains(run("as Carol /bp check Bob"), "[Carol] [BountyPlus] Bob's bounty counts about 3 Dollar(s).");
		contains(run("bp check Alice"), "[console] [BountyPlus] Alice has no bounty.");
	}

	@Test
	void listShowsBountiesInALockedChestThatRefreshes() throws Exception {
		start();
		run("join Alice", "op Alice");
		contains(run("as Alice /bp list"), "There are no bounties yet.");
		run("bp debug addfake", "as Alice /bp list", "click Alice 0");
		String view = run("inv Alice");
		contains(view, "open view \"All Bounties\" (CHEST, 27 slots)", "0: SKULL_ITEM:3 x1 \"DEBUG_PLAYER\"", "22: PAPER x1 \"Page 1\" [Total Bounties: 1]");
		// Clicking the skull must not leave it on Alice's cursor.
		lacks(view, "cursor");
		run("bp debug addfake");
		// A bounty added while the view is open refreshes it: a second skull in slot 1 and a total
		// of 2.
		contains(run("inv Alice"), "1: SKULL_ITEM:3", "[Total Bounties: 2]");
		lacks(run("close Alice", "inv Alice"), "open view");
	}

	@Test
	void killPaysTheBountyToTheKiller() throws Exception {
		bountyOnBob();
		contains(run("kill Bob Carol"), "[Carol] [BountyPlus] You killed Bob and earned 3 Dollar(s).",
				"[Alice] [BountyPlus] Carol killed Bob and earned a 3 Dollar(s) bounty.", "[death] Bob was slain by Carol");
		assertEquals(3, items("Carol"));
		contains(run("bp check Bob"), "Bob has no bounty.");
	}

	@Test
	void cashoutChestHandsOutStoredRewards() throws Exception {
		bountyOnBob();
		// 2304 is 36 stacks of 64 dirt, enough to fill the player's inventory, so the reward is
		// stored instead.
		run("give Carol DIRT 2304");
		contains(run("kill Bob Carol"), "no empty space", "The reward was stored successfully. (3 Dollar(s))", "Use '/bp cashout'");
		run("perm Carol bountyplus.modify", "as Carol /bp cashout");
		contains(run("inv Carol"), "open view \"Cashout\" (CHEST, 27 slots)", "0: GOLD_INGOT x3 \"Dollar(s)\"");
		// Moving the stack from chest slot 0 to slot 62 of the view and closing leaves Carol
		// holding the 3 items.
		run("click Carol 0", "click Carol 62", "close Carol");
		assertEquals(3, items("Carol"));
		contains(run("as Carol /bp cashout"), "You don't have any stored rewards.");
	}

	@Test
	void transferNeedsTheFirstStep() throws Exception {
		start();
		contains(run("bp transfer confirm"), "This command isn't ready yet.");
		// With MySQL disabled, transfer reads from the database, so it opens a connection first.
		contains(run("bp transfer"), "opening MySQL connection...");
	}

	@Test
	void joinRefreshesTheNameAndTellsTheBounty() throws Exception {
		bountyOnBob();
		run("quit Bob");
		// Bob rejoins as Bobby under the same UUID: the stored name changes and he is told his
		// bounty.
		contains(run("join Bobby world " + uuid("Bob")), "[Bobby] [BountyPlus] Your bounty counts about 3 Dollar(s).");
		contains(file("datafile.yml"), "LastPlayername: Bobby");
	}

	@Test
	void debugItemAndFakeBounties() throws Exception {
		start();
		run("join Alice", "op Alice");
		contains(run("as Alice /bp debug item"), "Item given.");
		assertEquals(1, items("Alice"));
		contains(run("bp debug addfake", "bp debug addfake"), "Fake Bounty added.");
		// Splitting on the marker gives one piece more than there are matches, so minus 1 counts
		// the fake entries.
		assertEquals(2, file("datafile.yml").split("LastPlayername: DEBUG_PLAYER").length - 1);
		contains(run("bp debug remfake"), "Fake Bounties deleted.");
		contains(run("as Alice /bp list"), "There are no bounties yet.");
	}

	@Test
	void germanAfterLanguageDe() throws Exception {
		bountyOnBob();
		set("config.yml", "Language", "de");
		contains(run("bp reload"), "choosed language file: de.yml");
		contains(run("bp check Bob"), "Auf Bob ist ein Kopfgeld im Wert von 3 Taler(n) ausgesetzt.");
		contains(run("as Carol /bp reload", "as Carol /bp nothing"), "[Carol] [BountyPlus] Deine Rechte reichen nicht aus.", "[Carol] [BountyPlus] Dieser Befehl existiert nicht.");
		contains(run("bp reload mysql"), "MySQL ist in der Config deaktiviert.");
	}

	@Test
	void dataFileBountiesSurviveARestart() throws Exception {
		bountyOnBob();
		start();
		run("join Bob");
		contains(run("bp check Bob"), "Bob's bounty counts about 3 Dollar(s).");
	}

	@Test
	void vaultPaysFromTheBalance() throws Exception {
		write("config.yml", "Economy:\n  Vault: true\n");
		contains(start("vault"), "choosed economy method: Vault");
		run("join Alice", "join Bob", "join Carol", "op Alice", "balance Alice 100", "as Alice /bp add Bob 30", "kill Bob Carol");
		// Alice ends at 100 minus the 30 put on Bob, and Carol's kill pays her those 30.
		contains(run("balance Alice", "balance Carol"), "Alice's balance: 70", "Carol's balance: 30");
	}

	@Test
	void otherWorldsAreOutOfBounds() throws Exception {
		// With InAllWorlds off, world_nether is not an allowed world, so adding there is refused,
		// a kill pays nothing and Bob keeps his 3.
		write("config.yml", "AllowInWorlds:\n  InAllWorlds: false\n");
		bountyOnBob();
		run("quit Alice", "join Alice world_nether", "quit Bob", "join Bob world_nether");
		contains(run("as Alice /bp add Bob 1"), "[Alice] [BountyPlus] This command isn't useable in this world.");
		lacks(run("kill Bob Alice"), "earned");
		contains(run("bp check Bob"), "Bob's bounty counts about 3 Dollar(s).");
	}
}

/*
 * Checks the rules behind the commands: per-setter shares, argument and permission errors, full
 * inventories and cashout stores, chest paging, the top-five view, kill messages, startup checks
 * and migration. Most tests call players(), which starts the server with Alice and Carol as ops
 * and Bob as a plain player. Stored rewards are written into config.yml before that call, so that
 * start() reads them.
 */
package me.mivaren.bountyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ServerTest {

	void players() throws Exception {
		start();
		run("join Alice", "join Bob", "join Carol", "op Alice", "op Carol");
	}

	@Test
	void sharesAddUpPerSetterAndTheListSortsHighestFirst() throws Exception {
		players();
		pay("Alice", 9);
		// Two adds by one setter merge into one share: 2 + 3 = 5.
		contains(run("as Alice /bp add Bob 2", "as Alice /bp add Bob 3"), "Your bounty was updated to 5 Dollar(s).");
		run("as Alice /bp add Carol 4", "as Alice /bp list");
		// Bob's 5 is listed before Carol's 4.
		contains(run("inv Alice"), "0: SKULL_ITEM:3 x1 \"Bob\" [Bounty: 5]", "1: SKULL_ITEM:3 x1 \"Carol\" [Bounty: 4]");
		// The refund is the merged share of 5, not only the last add.
		contains(run("as Alice /bp remove Bob"), "You removed your part (5 Dollar(s))");
	}

	@Test
	void commandErrors() throws Exception {
		players();
		run("join Dave");
		pay("Alice", 2);
		contains(run("as Alice /bp add"), "This command's syntax: /bp add <playername> <bounty>.");
		// The syntax hint puts the given name in place of <playername>.
		contains(run("as Alice /bp add Bob"), "This command's syntax: /bp add Bob <bounty>.");
		contains(run("bp remove", "bp delete", "bp check"), "syntax: /bp remove <playername>", "syntax: /bp delete <playername>", "syntax: /bp check <playername>");
		contains(run("as Alice /bp add Bob 1.5"), "1.5 isn't a valid number.");
		// Only whole numbers above zero are accepted.
		contains(run("as Alice /bp add Bob 0", "as Alice /bp add Bob -2"), "0 isn't a valid number.", "-2 isn't a valid number.");
		contains(run("as Alice /bp add Alice 1"), "You can't use this command on yourself.");
		contains(run("as Alice /bp add Zed 1", "as Alice /bp remove Zed", "bp check Zed"), "[Alice] [BountyPlus] Zed isn't an existing player or is offline.", "[console] [BountyPlus] Zed isn't");
		contains(run("as Alice /bp add Bob 3"), "You don't have enough Dollar(s) with you.");
		contains(run("as Alice /bp remove Bob"), "Bob has no bounty.");
		// Dave lacks permissions; a debug command is reported as unknown to him, and the console
		// cannot run player-only commands.
		contains(run("as Dave /bp add Bob 1", "as Dave /bp delete Bob", "as Dave /bp reload"), "[Dave] [BountyPlus] You don't have permissions to run this command.");
		contains(run("as Dave /bp debug item"), "[Dave] [BountyPlus] This command doesn't exist.");
		contains(run("bp add Bob 1", "bp list", "bp cashout"), "[console] [BountyPlus] You can't use this command in console.");
		contains(run("bp nothing"), "This command doesn't exist.");
		// No failed command took any of Alice's 2 items.
		assertEquals(2, items("Alice"));
	}

	@Test
	void aFullInventoryFillsTheCashoutStoreThenDrops() throws Exception {
		write("config.yml", "Cashouts:\n- " + uuid("Carol") + ";1726\n");
		players();
		pay("Alice", 5);
		run("as Alice /bp add Bob 5", "give Carol DIRT 2304");
		String kill = run("kill Bob Carol");
		contains(kill, "There is no empty space in your inventory!", "Your cashout store is full too! Reward was dropped.");
		// The store takes 2 of the 5, reaching 1728, which is 27 slots of 64. The other 3 are
		// dropped one by one, and splitting on the drop line counts them.
		assertEquals(3, kill.split("dropped in world: GOLD_INGOT x1 \"Dollar\\(s\\)\"").length - 1);
		contains(file("config.yml"), uuid("Carol") + ";1728");
	}

	@Test
	void paymentsFillEveryStorageSlotAndStayInsideTheChest() throws Exception {
		// Ender pearls stack to 16, so the counts below show stacks sized by the item rather than
		// by 64.
		write("config.yml", "Economy:\n  Item:\n    Material: ENDER_PEARL\nCashouts:\n- " + uuid("Carol") + ";500\n");
		players();
		pay("Alice", 5);
		// 2240 is 35 stacks of dirt, leaving one inventory slot free, and all 5 paid pearls land
		// there in slot 35.
		run("as Alice /bp add Bob 5", "give Carol DIRT 2240", "kill Bob Carol");
		contains(run("inv Carol"), "35: ENDER_PEARL x5");
		run("as Carol /bp cashout");
		// 500 stored pearls fill all 27 chest slots at 16 each, 432 in total. The text after "open
		// view" is the chest part of the listing.
		contains(run("inv Carol").split("open view")[1], "26: ENDER_PEARL x16");
	}

	@Test
	void theCashoutChestTakesOnlyPaymentItemsAndKeepsWhatIsLeft() throws Exception {
		// 70 stored rewards open as 64 and 6 in chest slots 0 and 1.
		write("config.yml", "Cashouts:\n- " + uuid("Carol") + ";70\n");
		players();
		run("give Carol DIRT 1", "as Carol /bp cashout");
		contains(run("inv Carol"), "0: GOLD_INGOT x64", "1: GOLD_INGOT x6");
		// These clicks try to move the dirt into the chest by placing it, by shift-click and by a
		// number key.
		run("click Carol 27", "click Carol 5", "click Carol 27", "click Carol 27 shift", "click Carol 0 key 1");
		String chest = run("inv Carol");
		lacks(chest.split("open view")[1], "DIRT", "5:");
		contains(chest, "0: DIRT x1");
		run("click Carol 0 shift", "close Carol");
		// Shift-clicking slot 0 takes the 64, while the 6 stay stored and show on the next
		// cashout.
		assertEquals(64, items("Carol"));
		run("as Carol /bp cashout");
		contains(run("inv Carol").split("open view")[1], "0: GOLD_INGOT x6");
	}

	@Test
	void deletingOneBountyKeepsTheOthersAndRemovedSharesStayRemoved() throws Exception {
		players();
		pay("Alice", 3);
		pay("Carol", 2);
		// Alice puts 1 and Carol 2 on Bob, and Alice puts 2 on Carol. Carol's bounty is then
		// deleted and Alice's 1 removed; the reload shows both changes were saved.
		run("as Alice /bp add Bob 1", "as Carol /bp add Bob 2", "as Alice /bp add Carol 2", "bp delete Carol", "as Alice /bp remove Bob", "bp reload");
		contains(run("bp check Bob"), "Bob's bounty counts about 2 Dollar(s).");
		contains(run("as Alice /bp remove Bob"), "Bob has no bounty from you.");
		run("kill Bob Alice", "as Alice /bp add Carol 1", "bp reload");
		// Alice claims Bob's 2 and puts 1 on Carol. Carol showing only 1 after the reload means
		// the deleted 2 stay gone.
		contains(run("bp check Carol"), "Carol's bounty counts about 1 Dollar(s).");
	}

	@Test
	void theListPagesEighteenAtATime() throws Exception {
		players();
		for (int i = 0; i < 18; i++) run("bp debug addfake");
		run("as Alice /bp list");
		// 18 fakes fill slots 0 to 17, one full page.
		contains(run("inv Alice"), "17: SKULL_ITEM", "18: STAINED_GLASS_PANE", "26: STAINED_GLASS_PANE");
		pay("Alice", 1);
		run("as Alice /bp add Bob 1");
		// A 19th bounty adds a Next Page arrow to the open view.
		contains(run("inv Alice"), "26: ARROW x1 \"Next Page\"");
		run("click Alice 26");
		String page = run("inv Alice");
		// Page 2 holds the one remaining skull; the paper's amount equals the page number.
		contains(page, "0: SKULL_ITEM", "18: ARROW x1 \"Previous Page\"", "22: PAPER x2 \"Page 2\" [Total Bounties: 19]");
		lacks(page, "1: SKULL_ITEM");
		run("click Alice 18");
		contains(run("inv Alice"), "17: SKULL_ITEM", "\"Page 1\"");
		run("click Alice 26", "bp delete Bob");
		// Deleting Bob drops the total to 18, so the view falls back to a single page with no
		// arrow.
		contains(run("inv Alice"), "17: SKULL_ITEM", "22: PAPER x1 \"Page 1\" [Total Bounties: 18]", "26: STAINED_GLASS_PANE");
	}

	@Test
	void theTopViewShowsTheHighestFive() throws Exception {
		write("config.yml", "TopBountiesGUI:\n  AllBounties: false\n");
		players();
		for (int i = 0; i < 7; i++) run("bp debug addfake");
		run("as Alice /bp list");
		String view = run("inv Alice");
		// With AllBounties off the 9-slot view shows only five of the 7 fakes, in slots 2 to 6.
		contains(view, "open view \"Top 5 Bounties\" (CHEST, 9 slots)", "2: SKULL_ITEM", "6: SKULL_ITEM", "7: STAINED_GLASS_PANE");
		run("click Alice 2", "bp debug addfake");
		contains(run("inv Alice"), "2: SKULL_ITEM", "6: SKULL_ITEM", "7: STAINED_GLASS_PANE");
		pay("Alice", 1);
		run("bp debug remfake", "as Alice /bp add Bob 1");
		view = run("inv Alice");
		// With the fakes gone, Bob's bounty sits alone in slot 2 and the other places are panes.
		contains(view, "1: STAINED_GLASS_PANE", "2: SKULL_ITEM:3 x1 \"Bob\"", "7: STAINED_GLASS_PANE");
		lacks(view, "3: SKULL_ITEM", "6: SKULL_ITEM");
	}

	@Test
	void killRewardsAndDeathMessagesFollowTheSettings() throws Exception {
		write("config.yml", "DropHead:\n  Enable: true\n  Chance_In_Percent: 100%\n");
		players();
		pay("Alice", 2);
		run("as Alice /bp add Bob 1");
		contains(run("kill Bob Carol"), "dropped in world: SKULL_ITEM:3 x1 \"Skull from Bob\"");
		set("Languages/en.yml", "DefaultDeathMessages.Enable", true);
		set("Languages/en.yml", "GlobalKillReward.Enable", false);
		set("Languages/en.yml", "GlobalBountyAdded.Enable", true);
		set("Languages/en.yml", "DefaultDeathMessages.DeathMessage", "&e<victim> &7is gone");
		// After the reload the death lines follow the language file: a death with no killer uses
		// the custom message with <victim> filled in.
		contains(run("bp reload", "kill Bob Carol", "kill Carol"), "[death] Bob was killed by Carol", "[death] Carol is gone");
		contains(run("as Alice /bp add Bob 1"), "[Carol] [BountyPlus] Alice added 1 Dollar(s) to the bounty of Bob.");
		// With GlobalKillReward off, Alice hears nothing of the kill, though GlobalBountyAdded
		// told Carol of the add.
		lacks(run("kill Bob Carol"), "[Alice]");
	}

	@Test
	void startNeedsOnlineModeOrBungeeAndAWorkingCurrency() throws Exception {
		// Offline mode is a critical error unless the "bungee" option is set too.
		contains(start("offline"), "the server is set to offline mode", "Critical errors found");
		contains(start("offline", "bungee"), "Plugin started successfully");
		set("config.yml", "Economy.Item.Material", "NO_SUCH_ITEM");
		contains(start(), "Currency Error: configuration error in config.yml", "Critical errors found");
		run("join Alice", "op Alice");
		// After a critical error the plugin refuses commands.
		contains(run("as Alice /bp check Bob"), "Some critical errors occurred. Check server log for details.");
	}

	@Test
	void reserveAndMissingEconomies() throws Exception {
		write("config.yml", "Economy:\n  Reserve: true\n");
		contains(start("reserve"), "choosed economy method: Reserve");
		run("join Alice", "join Bob", "op Alice", "balance Alice 10");
		contains(run("as Alice /bp add Bob 11"), "You don't have enough");
		run("as Alice /bp add Bob 4", "kill Bob Alice");
		// Killing Bob herself, Alice claims her own 4 back and ends at 10.
		contains(run("balance Alice"), "Alice's balance: 10");
		contains(start(), "Currency Error: reserve is not installed on the server", "Critical errors found");
		set("config.yml", "Economy.Vault", true);
		contains(start(), "Currency Error: vault is not installed on the server", "Critical errors found");
	}

	@Test
	void storedRewardsArePaidAtOnceThroughVault() throws Exception {
		write("config.yml", "Economy:\n  Vault: true\nCashouts:\n- " + uuid("Alice") + ";12\n");
		start("vault");
		run("join Alice", "op Alice");
		// Through Vault all 12 stored rewards go into the balance at once, with no chest.
		contains(run("as Alice /bp cashout", "balance Alice"), "Your stored reward was added to your wallet. (12 Dollar(s))", "Alice's balance: 12");
		contains(run("as Alice /bp cashout"), "You don't have any stored rewards.");
	}

	@Test
	void updateCheckIsQuietWhenCurrentAndFailsWithoutSpiget() throws Exception {
		lacks(start("spiget=2.2.0"), "outdated", "Failed update check");
		// Without the option the check targets the closed port set in ServerTest and fails, yet
		// startup still succeeds.
		contains(start(), "Failed update check", "Plugin started successfully");
	}

	@Test
	void migratedFilesAreLeftAsTheyAre() throws Exception {
		start();
		// A data file already in the current layout is not reported as outdated and is left
		// unchanged.
		write("datafile.yml", "Users:\n  " + uuid("Bob") + ":\n    TotalBounty: 2\n    LastPlayername: Bob\n");
		lacks(start(), "Outdated");
		contains(file("datafile.yml"), "TotalBounty: 2");
	}
}

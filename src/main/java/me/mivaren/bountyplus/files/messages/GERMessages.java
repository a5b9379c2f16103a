/*
 * Writes the German message file de.yml in the plugin's Languages folder and fills in every key it
 * lacks with German default text. setupGermanMessages loads any existing file into the shared
 * static configuration, and generateMessages then registers the defaults and saves the file back.
 * Translations already edited on disk are kept, and only absent keys are added. The key paths and
 * placeholders match the English defaults in Messages, so a lookup by path finds a value in either
 * file.
 */
package me.mivaren.bountyplus.files.messages;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GERMessages {
	
	/**
	 * Shared by both methods: setupGermanMessages assigns it and generateMessages then fills and
	 * saves it, so generateMessages must not run before the assignment.
	 */
	private static FileConfiguration messages;
	
	//Setup GER Messages
	public static void setupGermanMessages(){
		// Loading an existing de.yml first keeps the server's own edits; when the file is absent
		// the configuration starts empty, and every default below ends up written.
		messages = YamlConfiguration.loadConfiguration(getMessagesFile());
		generateMessages();
	}
	
	//Get de.yml
	private static File getMessagesFile(){
		// Builds a new File on each call for the fixed path plugins/BountyPlus/Languages/de.yml,
		// relative to the server's working directory; java.io.File treats the doubled slash as one
		// separator.
		return new File("plugins//BountyPlus//Languages", "de.yml");
	}
	
	//Generate all the messages and save de.yml
	private static void generateMessages(){
		
		// With copyDefaults on, saving writes each default key the file lacks, while values
		// already present in the loaded file take precedence over the defaults below.
		messages.options().copyDefaults(true);
		// The header is written at the top of the saved file and tells translators to double an
		// apostrophe inside a quoted message, which is how YAML single-quoted strings escape it;
		// otherwise the file can fail to parse and be rewritten from defaults.
		messages.options().header("!!!WICHTIGE INFORMATIONEN!!! \nJede Nachricht muss mit einem Apostrophe umgeben sein!"
				+ "\n\nWenn du innerhalb eines Satzes Apostrophen verwenden willst, wie z.B.: Benutze '/bp list'"
				+ "\nMusst du zwei Apostrophen hintereinander verwenden -> Benutze ''/bp list''"
				+ "\nAnsonsten k\u00f6nnte sich die Datei leider komplett zur\u00fccksetzen..."
				+ "\nStelle zur Not also sicher, dass du dir eine Sicherheitskopie deiner \u00dcbersetzungen anlegst!!" + "\n");
		
		// Every text here uses & color codes, which become chat colors only when Messages reads
		// them.
		messages.addDefault("Prefix", "&7[&6BountyPlus&7] &r");
		
		messages.addDefault("System.NoPermissions", "&4Deine Rechte reichen nicht aus.");
		messages.addDefault("System.UnknownCommand", "&cDieser Befehl existiert nicht. Benutze '&7/bountyplus&c' um alle Befehle aufzulisten.");
		messages.addDefault("System.MissingParameters", "&cRichtige Schreibweise: &7<syntax>&c.");
		messages.addDefault("System.ConsoleNotAllowed", "&cDu kannst diesen Befehl nicht in der Konsole nutzen.");
		messages.addDefault("System.PlayerNotExists", "&7<args> &cist kein existierender Spieler oder ist offline.");
		messages.addDefault("System.NoNumber", "&7<args> &cist keine erlaubte Zahl.");
		messages.addDefault("System.NotSelf", "&cDu kannst diesen Befehl nicht auf dich selbst nutzen.");
		messages.addDefault("System.WrongWorld", "&cDieser Befehl ist in deiner aktuellen Welt nicht nutzbar.");
		
		// This text is put in place of each <currency> placeholder in the other messages when they
		// are read.
		messages.addDefault("Bounty.Currency", "&eTaler(n)");
		messages.addDefault("Bounty.NotEnoughMoney", "&cDu hast zu wenig <currency> bei dir.");
		// Trailing comments name the placeholders a message expects; callers fill them by passing
		// tag:value pairs to Messages.getMessage.
		messages.addDefault("Bounty.HaveBounty", "&7Auf dich ist nun ein Kopfgeld im Wert von &e<bounty> <currency> &7ausgesetzt."); //bounty
		messages.addDefault("Bounty.NoBountyAnymore", "&7Auf dich ist nun kein Kopfgeld mehr ausgesetzt.");
		messages.addDefault("Bounty.GetBounty", "&7Auf &e<target> &7ist ein Kopfgeld im Wert von &e<bounty> <currency> &7ausgesetzt."); //target - bounty
		messages.addDefault("Bounty.NoBounty", "&7Auf &e<target> &7ist &ckein &7Kopfgeld ausgesetzt."); //target
		messages.addDefault("Bounty.NoBountyFromYou", "Du hast &ckein &7Kopfgeld auf &e<target> &7ausgesetzt."); //target
		messages.addDefault("Bounty.BountyAdded", "&7Du hast erfolgreich &e<bounty> <currency> &7auf das Kopfgeld von &e<target> &7hinzugegeben."); //bounty - target
		messages.addDefault("Bounty.BountyReceived", "&e<sender> &7hat dein Kopfgeld um &e<bounty> <currency> &7erweitert."); //bounty - sender
		messages.addDefault("Bounty.BountyRemoved", "&7Du hast das von dir gesetzte Kopfgeld (&e<bounty> <currency>&7) auf &e<target> &7entfernt."); //bounty - target
		messages.addDefault("Bounty.BountyDeleted", "&7Du hast das gesamte Kopfgeld von &e<target> &7entfernt."); //target
		messages.addDefault("Bounty.BountyEarn", "&7Du wurdest durch das eleminieren von &e<victim> &7mit &e<bounty> <currency> &7entlohnt."); //bounty - victim
		
		messages.addDefault("Cashout.NoSpace", "&7Du hast &ckeinen Platz &7mehr in deinem Inventar&7!");
		messages.addDefault("Cashout.Stored", "&aDein Gewinn wurde gespeichert&7.");
		messages.addDefault("Cashout.FailedStore", "&7Dein Cashout Speicher ist &cauch voll&7! Dein Gewinn wurde &cgedroppt&7.");
		messages.addDefault("Cashout.PayoutCommand", "&7Nutze '&e/bp cashout&7' um deinen gespeicherten Gewinn abzurufen.");
		messages.addDefault("Cashout.NoCashout", "&cDu hast keine gespeicherten Gewinne.");
		messages.addDefault("Cashout.PayoutVault", "&7Dein gespeicherter Gewinn wurde deinem Bankkonto gutgeschrieben. (&e<amount> <currency>&7)"); //amount
		
		messages.addDefault("BountyGUI.NoBounties", "&cEs sind zurzeit keine Kopfgelder vorhanden.");
		messages.addDefault("BountyGUI.Title.All", "&e&lAlle Kopfgelder");
		messages.addDefault("BountyGUI.Title.Top", "&e&lTop 5 Kopfgelder");
		messages.addDefault("BountyGUI.Item.Name", "&e<playername>"); //playername
		messages.addDefault("BountyGUI.Item.Info", "&6Kopfgeld: &c<bounty>"); //bounty
		messages.addDefault("BountyGUI.Pageinfo", "&7Seite &6<page>"); //page
		messages.addDefault("BountyGUI.NextPage", "&7Folgende Seite");
		messages.addDefault("BountyGUI.PreviousPage", "&7Vorherige Seite");
		
		// Keys ending in .Enable hold booleans rather than text and are read through
		// Messages.isEnabled.
		messages.addDefault("JoinMessage.Enable", true);
		messages.addDefault("JoinMessage.Message", "&7Auf dich ist ein Kopfgeld im Wert von &e<bounty> <currency> &7ausgesetzt."); //bounty
		
		messages.addDefault("DefaultDeathMessages.Enable", false);
		messages.addDefault("DefaultDeathMessages.DeathMessage", "&e<victim> &7ist gestorben"); //victim
		messages.addDefault("DefaultDeathMessages.KillMessage", "&e<victim> &7wurde von &e<killer> ermordet"); //victim - killer
		
		messages.addDefault("GlobalBountyAdded.Enable", false);
		messages.addDefault("GlobalBountyAdded.Message", "&e<sender> &7hat dem Kopfgeld von &e<target> weitere &e<bounty> <currency> "
				+ "&7hinzugegeben."); //sender - target - bounty
		
		messages.addDefault("GlobalKillReward.Enable", true);
		messages.addDefault("GlobalKillReward.Message", "&e<killer> &7wurde durch das Eleminieren von &e<victim> &7mit &e<bounty> "
				+ "<currency> &7belohnt.");
		
		// Header, Information, Line_1 to Line_8 and Footer are separate single-line keys rather
		// than one list.
		messages.addDefault("Help.Header", "&8&m--------------------&8[&6BountyPlus&8]&m--------------------");
		messages.addDefault("Help.Information", "  &6Du kannst auch '&8/bountyplus&6', '&8/bp&6' oder '&8/bounty&6' nutzen.");
		messages.addDefault("Help.Line_1", "  &6/bp reload &8| &7Lade das Plugin neu.");
		messages.addDefault("Help.Line_2", "  &6/bp updatenotes &8| &7Liste alle Pluginerneuerungen auf.");
		messages.addDefault("Help.Line_3", "  &6/bp transfer &8| &7Transferiere gespeicherte Kopfgelder von einer Speicherart zur aktuellen.");
		messages.addDefault("Help.Line_4", "  &6/bp list &8| &7Liste Spieler mit ihrem Kopfgeld auf.");
		messages.addDefault("Help.Line_5", "  &6/bp add <&eplayername&6> <&ebounty&6> &8| &7Setze Kopfgeld auf einen Spieler aus.");
		messages.addDefault("Help.Line_6", "  &6/bp remove <&eplayername&6> &8| &7Entferne &c&lnur deinen Teil &7des Kopfgeldes eines Spielers. (&aSpieler Befehl&7)");
		messages.addDefault("Help.Line_7", "  &6/bp delete <&eplayername&6> &8| &7Entferne &c&ldas gesamte Kopfgeld &7eines Spielers. (&4Admin Befehl&7)");
		messages.addDefault("Help.Line_8", "  &6/bp check <&eplayername&6> &8| &7Zeige das Kopfgeld eines bestimmten Spielers.");
		messages.addDefault("Help.Footer", "&8&m--------------------&8[&6BountyPlus&8]&m--------------------");

		// Saving writes the header, the existing values and any newly added defaults back to
		// de.yml, creating the file when it does not exist yet.
		try {
			messages.save(getMessagesFile());
		} catch (IOException e) {
			// A failed save is only printed, and setup carries on with the configuration held in
			// memory.
			e.printStackTrace();
		}
	}
	
	
}

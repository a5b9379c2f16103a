/*
 * Shows the plugin's help listing. preload copies the help texts from Messages into static fields.
 * sendHelp then writes those fields to a command sender, showing only the lines whose permission
 * the sender holds. preload must run first, or the cached fields are still null when sent.
 */
package me.mivaren.bountyplus.commands;

import me.mivaren.bountyplus.files.messages.Messages;

import org.bukkit.command.CommandSender;

public class HelpCommand {

	/**
	 * Cached texts filled by preload, so a help call does not read Messages again; they keep their
	 * values until preload runs again.
	 */
	private static String header;
	private static String info;
	private static String line1;
	private static String line2;
	private static String line3;
	private static String line4;
	private static String line5;
	private static String line6;
	private static String line7;
	private static String line8;
	private static String footer;
	
	
	/**
	 * Calling this again replaces every cached text with the current value of its key.
	 */
	public static void preload(){
		header = Messages.getMessage("Help.Header");
		info = Messages.getMessage("Help.Information");
		line1 = Messages.getMessage("Help.Line_1");
		line2 = Messages.getMessage("Help.Line_2");
		line3 = Messages.getMessage("Help.Line_3");
		line4 = Messages.getMessage("Help.Line_4");
		line5 = Messages.getMessage("Help.Line_5");
		line6 = Messages.getMessage("Help.Line_6");
		line7 = Messages.getMessage("Help.Line_7");
		line8 = Messages.getMessage("Help.Line_8");
		footer = Messages.getMessage("Help.Footer");
	}
	
	public static void sendHelp(CommandSender sender, String prefix) {
		// A sender with none of the six permissions gets only the no-permission message; holding
		// any one of them shows header, information and footer plus the lines that permission
		// unlocks.
		if (!sender.hasPermission("bountyplus.reload")
				&& !sender.hasPermission("bountyplus.transfer")
				&& !sender.hasPermission("bountyplus.list")
				&& !sender.hasPermission("bountyplus.modify")
				&& !sender.hasPermission("bountyplus.delete")
				&& !sender.hasPermission("bountyplus.check")) {
			// Unlike the cached lines, this text is read from Messages on each call and gets the
			// prefix.
			sender.sendMessage(prefix + Messages.getMessage("System.NoPermissions"));
			return;
		}
		sender.sendMessage(header);
		sender.sendMessage(info);
		// line1 and line2 share the reload permission and line5 and line6 share modify, so a
		// sender with only reload sees header, information, two lines and footer.
		if(sender.hasPermission("bountyplus.reload")){
			sender.sendMessage(line1);
		}
		if(sender.hasPermission("bountyplus.reload")){
			sender.sendMessage(line2);
		}
		if(sender.hasPermission("bountyplus.transfer")){
			sender.sendMessage(line3);
		}
		if(sender.hasPermission("bountyplus.list")){
			sender.sendMessage(line4);
		}
		if(sender.hasPermission("bountyplus.modify")){
			sender.sendMessage(line5); 
		}
		if(sender.hasPermission("bountyplus.modify")){
			sender.sendMessage(line6);
		}
		if(sender.hasPermission("bountyplus.delete")){
			sender.sendMessage(line7);
		}
		if(sender.hasPermission("bountyplus.check")){
			sender.sendMessage(line8);
		}
		sender.sendMessage(footer);
	}
}

/*
 * Stand-in server console, not a real Minecraft server: starts the stand-in server in the current folder,
 * loads the plugin from the plugin.yml on the classpath, and reads the words below from standard input
 * until "stop" or the end of input. Start options: offline, bungee, vault, reserve, spiget=<newest version>.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import net.milkbowl.vault.economy.Economy;
import net.tnemc.core.Reserve;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.spigotmc.SpigotConfig;

public class Console {

	private final Server server;
	private MemoryEconomy economy;
	private HttpServer spiget;
	private boolean stopped;

	public static void main(String[] args) throws Exception {
		Console console = new Console(args, System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && console.handle(line)) {
		}
		console.stop();
		System.exit(0);
	}

	public Console(String[] options, PrintStream out) throws Exception {
		List<String> list = Arrays.asList(options);
		// A real server reads these from its files, bungee from settings.bungeecord in spigot.yml
		// and online mode from online-mode in server.properties; here the start words bungee and
		// offline set them.
		SpigotConfig.bungee = list.contains("bungee");
		server = new Server(out, !list.contains("offline"));
		for (String option : options) {
			if (!option.startsWith("spiget=")) continue;
			spiget = Spiget.start(option.substring("spiget=".length()));
			System.setProperty("bountyplus.spiget", "http://localhost:" + spiget.getAddress().getPort());
		}
		if (list.contains("vault") || list.contains("reserve")) economy = new MemoryEconomy();
		if (list.contains("vault")) {
			server.getServicesManager().register(Economy.class, economy);
			server.getPluginManager().enable("Vault");
		}
		if (list.contains("reserve")) {
			Reserve.instance().registerProvider(economy);
			server.getPluginManager().enable("Reserve");
		}
		server.loadPlugin();
	}

	/** Runs one line; false after "stop". A line that is no word below is a console command. */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0].toLowerCase()) {
				case "":
					break;
				case "stop":
					stop();
					return false;
				case "as":
					server.dispatch(player(words[1]), line.trim().split(" +", 3)[2]);
					break;
				case "join":
					server.join(words[1], words.length > 2 ? words[2] : "world", words.length > 3 ? UUID.fromString(words[3]) : null);
					break;
				case "quit":
					player(words[1]).quit();
					server.info(words[1] + " left");
					break;
				case "op":
					player(words[1]).setOp(true);
					server.info(words[1] + " is op");
					break;
				case "perm":
					player(words[1]).addPermission(words[2]);
					server.info(words[1] + " holds " + words[2]);
					break;
				case "kill":
					server.kill(player(words[1]), words.length > 2 ? player(words[2]) : null);
					break;
				case "give":
					player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1, words.length > 4 ? Short.parseShort(words[4]) : 0));
					break;
				case "inv":
					server.printInventory(player(words[1]));
					break;
				case "click":
					player(words[1]).click(Integer.parseInt(words[2]), words.length > 3 && words[3].equalsIgnoreCase("shift"), words.length > 4 && words[3].equalsIgnoreCase("key") ? Integer.parseInt(words[4]) - 1 : -1);
					break;
				case "close":
					player(words[1]).closeInventory();
					break;
				case "balance":
					if (economy == null) throw new IllegalStateException("no economy installed: start with vault or reserve");
					if (words.length > 2) economy.setBalance(player(words[1]).getUniqueId(), new BigDecimal(words[2]));
					server.info(words[1] + "'s balance: " + economy.getBalance(player(words[1]).getUniqueId()).stripTrailingZeros().toPlainString());
					break;
				default:
					server.dispatch(server.getConsoleSender(), line);
			}
		} catch (RuntimeException | IOException e) {
			server.info("error: " + e);
		}
		return true;
	}

	public void stop() {
		if (stopped) return;
		stopped = true;
		server.stop();
		if (spiget != null) spiget.stop(0);
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}
}

package me.mivaren.bountyplus;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;

/**
 * Runs the plugin in the stand-in server from stubs/, through its plugin.yml and its console,
 * in the surefire working folder target/server.
 */
abstract class ServerTest {

	static final File FOLDER = new File("plugins/BountyPlus");

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(bytes, true);
	private Console console;

	@BeforeEach
	void cleanServerFolder() throws IOException {
		// A closed port of this machine: no test asks the real Spiget.
		System.setProperty("bountyplus.spiget", "http://localhost:1");
		new File("usercache.txt").delete();
		if (FOLDER.exists()) Files.walk(FOLDER.toPath()).map(path -> path.toFile()).sorted((a, b) -> b.getPath().length() - a.getPath().length()).forEach(File::delete);
	}

	@AfterEach
	void stop() {
		if (console != null) console.stop();
		console = null;
	}

	/** Starts the server and waits for the end of the plugin's status report. */
	String start(String... options) throws Exception {
		stop();
		int mark = bytes.size();
		console = new Console(options, out);
		return await(mark, "Plugin started successfully", "Critical errors found");
	}

	/** Runs console lines and gives back what they printed. */
	String run(String... lines) {
		int mark = bytes.size();
		for (String line : lines) console.handle(line);
		return since(mark);
	}

	/** Runs a line, then waits until one of the texts is printed. */
	String runAndWait(String line, String... texts) {
		int mark = bytes.size();
		console.handle(line);
		return await(mark, texts);
	}

	private String await(int mark, String... texts) {
		for (int tries = 0; tries < 600; tries++) {
			String printed = since(mark);
			if (Arrays.stream(texts).anyMatch(printed::contains)) return printed;
			sleep(50);
		}
		return fail("none of " + Arrays.toString(texts) + " in:\n" + since(mark));
	}

	private String since(int mark) {
		byte[] all = bytes.toByteArray();
		return new String(all, mark, all.length - mark, StandardCharsets.UTF_8);
	}

	/** Payment items given one by one, as /bp debug item gives them. */
	void pay(String player, int amount) {
		for (int i = 0; i < amount; i++) run("as " + player + " /bp debug item");
	}

	/** The payment items that a player holds. */
	int items(String player) {
		String inventory = run("inv " + player).split("open view")[0];
		int sum = 0;
		for (Matcher m = Pattern.compile("GOLD_INGOT x(\\d+) \"Dollar\\(s\\)\"").matcher(inventory); m.find();) sum += Integer.parseInt(m.group(1));
		return sum;
	}

	/** Changes a setting in a file of the plugin's folder, e.g. config.yml or Languages/en.yml. */
	static void set(String name, String path, Object value) throws IOException {
		File file = new File(FOLDER, name);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set(path, value);
		config.save(file);
	}

	/** The UUID that the stand-in server gives a name. */
	static String uuid(String name) {
		return java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	static String file(String name) throws IOException {
		return new String(Files.readAllBytes(new File(FOLDER, name).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String name, String text) throws IOException {
		FOLDER.mkdirs();
		new File(FOLDER, name).getParentFile().mkdirs();
		Files.write(new File(FOLDER, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs statements on the MariaDB database that .ci/mariadb.sh starts, as the plugin's default user. */
	static void sql(String... statements) throws SQLException {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/BountyPlus", "username", "password"); Statement statement = connection.createStatement()) {
			for (String sql : statements) statement.execute(sql);
		}
	}

	static String rows() throws SQLException {
		StringBuilder rows = new StringBuilder();
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/BountyPlus", "username", "password"); Statement statement = connection.createStatement()) {
			java.sql.ResultSet result = statement.executeQuery("SELECT lastPlayername, Bounty, Setters FROM BountyPlus ORDER BY lastPlayername");
			while (result.next()) rows.append(result.getString(1)).append(' ').append(result.getString(2)).append(' ').append(result.getString(3)).append('\n');
		}
		return rows.toString();
	}

	static void contains(String text, String... parts) {
		for (String part : parts) assertTrue(text.contains(part), "no \"" + part + "\" in:\n" + text);
	}

	static void lacks(String text, String... parts) {
		for (String part : parts) assertTrue(!text.contains(part), "\"" + part + "\" in:\n" + text);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

/*
 * Runs the MySQL backend against a live MariaDB database reached with the plugin's default
 * credentials. Results are checked through rows(), which prints each row as "name bounty setters"
 * sorted by name. Every test starts with the table dropped, so the plugin must create or migrate
 * it itself.
 */
package me.mivaren.bountyplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The MySQL backend against the MariaDB that .ci/mariadb.sh starts with the plugin's default settings. */
class MySQLTest extends ServerTest {

	/**
	 * Current schema, created directly for tests whose config keeps MySQL disabled and reach the
	 * database only through transfer.
	 */
	static final String TABLE = "CREATE TABLE BountyPlus(UUID varchar(64), lastPlayername varchar(17), Bounty long, Setters text)";

	@BeforeEach
	void emptyDatabase() throws Exception {
		sql("DROP TABLE IF EXISTS BountyPlus");
	}

	@Test
	void bountiesAreStoredInTheTableAndLoadedAgain() throws Exception {
		write("config.yml", "MySQL:\n  Enable: true\n");
		contains(start(), "choosed backend: MySQL", "...loaded", "Plugin started successfully");
		run("join Alice", "join Bob", "op Alice");
		pay("Alice", 3);
		run("as Alice /bp add Bob 3");
		// Setters are stored as "<uuid>:<amount>%" per setter, here Alice's 3.
		assertEquals("Bob 3 " + uuid("Alice") + ":3%\n", rows());
		start();
		run("join Bob");
		contains(run("bp check Bob"), "Bob's bounty counts about 3 Dollar(s).");
		// The refresh finishes off the console thread, so runAndWait polls until a success or
		// failure line appears.
		contains(runAndWait("bp reload mysql", "refreshed", "failed"), "refreshing MySQL connection...", "MySQL connection refreshed successfully.");
		contains(run("bp check Bob"), "Bob's bounty counts about 3 Dollar(s).");
	}

	@Test
	void anUnreachableDatabaseIsACriticalError() throws Exception {
		// Port 1 is closed, so the connection fails and startup reports a critical error.
		write("config.yml", "MySQL:\n  Enable: true\n  Port: '1'\n");
		contains(start(), "MySQL Error", "...failed", "Critical errors found");
		contains(runAndWait("bp reload mysql", "refreshed", "failed"), "MySQL connection failed.");
	}

	@Test
	void anOldTableIsMigrated() throws Exception {
		// Old schema: a Playername column and ";" between UUID and amount.
		sql("CREATE TABLE BountyPlus(UUID varchar(64), Playername varchar(17), Bounty long, Setters text)",
				"INSERT INTO BountyPlus VALUES ('" + uuid("Bob") + "', 'Bob', '7', '" + uuid("Alice") + ";7%')",
				"INSERT INTO BountyPlus VALUES ('" + uuid("Carol") + "', 'Carol', '4', ''), ('" + uuid("Dave") + "', 'Dave', '2', NULL)");
		write("config.yml", "MySQL:\n  Enable: true\n");
		contains(start(), "Outdated mysql data found. Updated old mysql.", "Plugin started successfully");
		// After migration the separator is ":". Empty and NULL setters both read back as empty
		// text, since rows() would print "null" for a NULL.
		assertEquals("Bob 7 " + uuid("Alice") + ":7%\nCarol 4 \nDave 2 \n", rows());
		run("join Bob", "join Carol");
		contains(run("bp check Bob", "bp check Carol"), "Bob's bounty counts about 7 Dollar(s).", "Carol's bounty counts about 4 Dollar(s).");
	}

	@Test
	void transferCopiesTheDataFileIntoMySQL() throws Exception {
		write("datafile.yml", "Users:\n  " + uuid("Bob") + ":\n    TotalBounty: 6\n    LastPlayername: Bob\n    Setters:\n      " + uuid("Alice") + ":\n        Bounty: 6\n");
		write("config.yml", "MySQL:\n  Enable: true\n");
		start();
		contains(run("bp transfer"), "Attention!!!", "If you confirm, the MySQL database bounties will be\n", "overwritten by your datafile.yml bounties.", "Confirm the transfer with /bp transfer confirm");
		// Confirm copies in the direction the plain transfer announced: with MySQL enabled, from
		// the file into the database.
		contains(run("bp transfer confirm"), "You have successfully transfered from datafile.yml to MySQL database.");
		assertEquals("Bob 6 " + uuid("Alice") + ":6%\n", rows());
	}

	@Test
	void transferCopiesMySQLIntoTheDataFile() throws Exception {
		sql(TABLE, "INSERT INTO BountyPlus VALUES ('" + uuid("Bob") + "', 'Bob', '6', '" + uuid("Alice") + ":6%')");
		start();
		// With MySQL disabled the transfer runs the other way and opens its connection
		// asynchronously.
		contains(runAndWait("bp transfer", "Confirm the transfer", "failed"), "opening MySQL connection...", "If you confirm, the datafile.yml bounties will be\n", "overwritten by your MySQL database bounties.");
		contains(run("bp transfer confirm"), "You have successfully transfered from MySQL database to datafile.yml.");
		contains(file("datafile.yml"), "TotalBounty: 6", "LastPlayername: Bob");
		run("join Bob");
		contains(run("bp check Bob"), "Bob's bounty counts about 6 Dollar(s).");
	}

	@Test
	void transferWithNothingToCopy() throws Exception {
		write("config.yml", "MySQL:\n  Enable: true\n");
		start();
		// With nothing to copy no transfer is pending, so the confirm after it is refused.
		contains(run("bp transfer"), "There are no bounties saved in datafile.yml.");
		contains(run("bp transfer confirm"), "This command isn't ready yet.");
		set("config.yml", "MySQL.Enable", false);
		run("join Alice", "join Bob", "op Alice", "bp reload");
		pay("Alice", 1);
		run("as Alice /bp add Bob 1");
		// The table holds no rows, and the connection is closed once that is found.
		contains(runAndWait("bp transfer", "connection closed", "Confirm the transfer", "failed"), "There are no bounties saved in MySQL database.", "MySQL connection closed successfully.");
		contains(run("bp transfer confirm"), "This command isn't ready yet.");
		// The refused transfer leaves Bob's bounty in the data file.
		contains(file("datafile.yml"), "LastPlayername: Bob");
	}
}

package me.mivaren.bountyplus.database.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.database.DataUpdater;
import me.mivaren.bountyplus.files.Configuration;

import org.bukkit.Bukkit;

/**
 * Holds one JDBC connection to MySQL and opens it on a background thread. Tasks queued before it
 * is ready run once the attempt ends.
 */
public class AsyncMySQL {

    private final ExecutorService executor;

    private String HOST;
    private String PORT;
    private String DATABASE;
    private String USERNAME;
    private String PASSWORD;
    private Connection connection;
    private List<Runnable> waitingTasks;
    private boolean isConnecting;

    public AsyncMySQL() {
        this.executor = Executors.newCachedThreadPool();
        this.isConnecting = false;
    }

    /**
     * Reads the MySQL settings from the config and builds a connection
     * If there is already a connection, closes the old one and connects
     */
    public void connect() {
        // Closing first means a reconnect never leaves the previous connection open. MySQLMethods
        // is pointed at this instance before the new attempt starts.
        this.closeConnection();
        MySQLMethods.update(this);
        this.HOST = Configuration.getString("MySQL.Host");
        this.PORT = Configuration.getString("MySQL.Port");
        this.DATABASE = Configuration.getString("MySQL.Database");
        this.USERNAME = Configuration.getString("MySQL.Username");
        this.PASSWORD = Configuration.getString("MySQL.Password");
        this.openConnection(new Runnable() {
            @Override
            public void run() {
                DataUpdater.updateMySQL(AsyncMySQL.this);
            }
        });
    }

    /**
     * Executes a runnable async which opens a connection to the MySQL database
     * @param runnable Runs after the connection is established
     */
    private void openConnection(Runnable runnable) {
        // A call made while an attempt is running is dropped, including its runnable.
        if(this.isConnecting) return;
        // This runs on a pooled thread, so the runnable and queued tasks also run off the server's
        // main thread.
        this.executor.execute(() -> {
            try {
                Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§7loading MySQL connection...");
                this.isConnecting = true;
                this.connection = DriverManager.getConnection("jdbc:mysql://"+ this.HOST +":"+ this.PORT +"/"+ this.DATABASE+"?autoReconnect=true", this.USERNAME, this.PASSWORD);
                Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§7MySQL connected successfully.");
                runnable.run();
            } catch(SQLException e) {
                Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4MySQL Error: §c"+ e.getMessage());
            }
            // This is reached after failure too, so queued tasks must check isConnected
            // themselves. The queue is taken under the same lock as waitForMySQLConnection adds to it.
            List<Runnable> tasks;
            synchronized(this) {
                this.isConnecting = false;
                tasks = this.waitingTasks;
                this.waitingTasks = null;
            }
            if(tasks != null) {
                tasks.forEach(task -> {task.run();});
            }
        });
    }

    /**
     * The task runs at once when MySQL is disabled (unless this is a transfer) or already
     * connected with no attempt running. Otherwise it waits for the end of the attempt, after the
     * table update, or of the next one.
     */
    public synchronized void waitForMySQLConnection(Runnable runnable, boolean transfer) {
        if((!Configuration.getBoolean("MySQL.Enable") && !transfer) || (this.isConnected() && !this.isConnecting)) {
            runnable.run();
            return;
        }
        if(this.waitingTasks == null) this.waitingTasks = new ArrayList<Runnable>();
        this.waitingTasks.add(runnable);
    }

    /**
     * @return Returns if the MySQL connection is established or not
     */
    public boolean isConnected() {
        try {
            // isValid can wait up to 10 seconds, and update and query call this first.
            if(this.connection == null || this.connection.isClosed() || !this.connection.isValid(10)) return false;
        } catch(SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @return Returns if a MySQL connection is trying to be established
     */
    public boolean isConnecting() {
        return this.isConnecting;
    }

    /**
     * Returns a prepared statement
     * @param update SQL of the prepared statement
     * @return Returns the prepared statement
     */
    public PreparedStatement prepareStatement(String update) {
        try {
            return this.connection.prepareStatement(update);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void update(PreparedStatement statement) throws SQLException {
        try {
            if(this.isConnected()) statement.executeUpdate();
        } finally {
            if(statement != null) statement.close();
        }
    }

    /**
     * Returns null when not connected. Otherwise the caller owns the result set; closing it also
     * closes its statement.
     */
    public ResultSet query(PreparedStatement statement) throws SQLException {
        if(!this.isConnected()) return null;
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    public void closeConnection() {
        // An invalid connection, e.g. after a timeout, is closed and released as well.
        if(this.connection == null) return;
        try {
            this.connection.close();
            this.connection = null;
            Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§7MySQL connection closed successfully.");
        } catch(SQLException e) {
            Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4MySQL Error: §c"+ e.getMessage());
        }
    }

}

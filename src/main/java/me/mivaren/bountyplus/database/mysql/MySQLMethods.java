/*
 * Reads and writes bounty rows in the BountyPlus table through one AsyncMySQL, stored in a static
 * field by update (AsyncMySQL.connect calls it before it reconnects). Each row is keyed by the
 * target's UUID string and holds lastPlayername, the Bounty total and a Setters string of
 * "name:amount%" entries. updateBounty compares the bounty with the stored row, then updates only
 * the changed columns or inserts a new row. Every public method returns early, or returns an empty
 * or default value, when there is no AsyncMySQL or it is not connected.
 */
package me.mivaren.bountyplus.database.mysql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.bounty.Bounty;

public class MySQLMethods {

    /**
     * Shared by all instances and static callers; it stays null until update runs, and every
     * method then does nothing.
     */
    private static AsyncMySQL mysql;

    @SuppressWarnings("static-access")
    public static void update(AsyncMySQL mysql) {
        MySQLMethods.mysql = mysql;
    }

    /**
     * Prepares a statement and binds the values to its placeholders in order
     */
    private static PreparedStatement prepare(String sql, String... values) throws SQLException {
        // prepareStatement returns null after an SQLException, so no values are bound and null is
        // returned.
        PreparedStatement statement = mysql.prepareStatement(sql);
        if(statement != null) {
            // JDBC placeholders start at 1, so for example prepare("... lastPlayername= ? WHERE
            // UUID= ?", name, uuid) binds name to 1 and uuid to 2.
            for(int i = 0; i < values.length; i++) statement.setString(i + 1, values[i]);
        }
        return statement;
    }

    private static boolean hasBounty(String uuid) {
        if(mysql == null || !mysql.isConnected()) return false;
        // query sets closeOnCompletion, so closing the result set here also closes the prepared
        // statement.
        try(ResultSet resultSet = mysql.query(prepare("SELECT * FROM BountyPlus WHERE UUID= ?;", uuid))) {
            if(!resultSet.next()) return false;
            if(resultSet.getString("UUID")!=null) return true;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("static-access")
    public static void updateBounty(Bounty bounty) {
        if(bounty == null || mysql == null || !mysql.isConnected()) return;

        UUID target = bounty.getTarget();
        String lastPlayername = bounty.getLastPlayername();
        int totalAmount = bounty.getTotalAmount();
        HashMap<String, Integer> setters = bounty.getSetters();
        String setterString = "";
        // For setters {Alex=50, Sam=20} this builds "Alex:50%Sam:20%", with entries in the map's
        // iteration order.
        for(String setter : setters.keySet()) {
            setterString = setterString + setter +":"+ setters.get(setter) +"%";
        }
        String oldSetterString = "";
        // Encodes the stored setters the same way, so the two strings can be compared below.
        for(String setter : BountyPlus.getInstance().getMySQLMethods().getSetters(target.toString()).keySet()) {
            oldSetterString = oldSetterString + setter +":"+ BountyPlus.getInstance().getMySQLMethods().getSetters(target.toString()).get(setter) +"%";
        }

        // An existing row gets one UPDATE per changed column; a missing row gets a single INSERT
        // of all four columns.
        if(hasBounty(target.toString())) {
            try {
                if(!lastPlayername.equals(BountyPlus.getInstance().getMySQLMethods().getLastPlayername(target.toString()))) {
                    mysql.update(prepare("UPDATE BountyPlus SET lastPlayername= ? WHERE UUID= ?;", lastPlayername, target.toString()));
                }
                if(totalAmount != BountyPlus.getInstance().getMySQLMethods().getTotalAmount(target.toString())) {
                    // The total is bound as text, like every value passed to prepare.
                    mysql.update(prepare("UPDATE BountyPlus SET Bounty= ? WHERE UUID= ?;", String.valueOf(totalAmount), target.toString()));
                }
                if(!setterString.equals(oldSetterString)) {
                    mysql.update(prepare("UPDATE BountyPlus SET Setters= ? WHERE UUID= ?;", setterString, target.toString()));
                }
            } catch(SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mysql.update(prepare("INSERT INTO BountyPlus(UUID, lastPlayername, Bounty, Setters) VALUES "
                            + "(?,?,?,?);", target.toString(), lastPlayername, String.valueOf(totalAmount), setterString));
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("static-access")
    public static void deleteBounty(Bounty bounty) {
        if(bounty == null || mysql == null || !mysql.isConnected()) return;
        // Skips the DELETE when the target has no row.
        if(!hasBounty(bounty.getTarget().toString())) return;
        try {
            mysql.update(prepare("DELETE FROM BountyPlus WHERE UUID= ?;", bounty.getTarget().toString()));
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("static-access")
    public static void clear() {
        if(mysql == null || !mysql.isConnected()) return;
        try {
            // No placeholders are needed, so the statement is prepared directly instead of through
            // prepare.
            mysql.update(mysql.prepareStatement("DELETE FROM BountyPlus;"));
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("static-access")
    public List<String> readBounties() {
        List<String> list = new ArrayList<String>();
        if(mysql == null || !mysql.isConnected()) return list;
        // Returns the UUID of each row; the list stays empty when disconnected or when the query
        // fails.
        try(ResultSet resultSet = mysql.query(mysql.prepareStatement("SELECT * FROM BountyPlus;"))) {
            while(resultSet.next()) {
                list.add(resultSet.getString("UUID"));
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @SuppressWarnings("static-access")
    public String getLastPlayername(String uuid) {
        // Returns null when the target has no row or there is no connection.
        if(!hasBounty(uuid) || mysql == null || !mysql.isConnected()) return null;
        try(ResultSet resultSet = mysql.query(prepare("SELECT * FROM BountyPlus WHERE UUID= ?;", uuid))) {
            if(!resultSet.next()) return null;
            return resultSet.getString("lastPlayername");
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("static-access")
    public int getTotalAmount(String uuid) {
        if(!hasBounty(uuid) || mysql == null || !mysql.isConnected()) return 0;
        try(ResultSet resultSet = mysql.query(prepare("SELECT * FROM BountyPlus WHERE UUID= ?;", uuid))) {
            if(!resultSet.next()) return 0;
            // A target with no row gives 0 instead of a stored total.
            return resultSet.getInt("Bounty");
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressWarnings("static-access")
    public HashMap<String, Integer> getSetters(String uuid) {
        HashMap<String, Integer> setters = new HashMap<String, Integer>();
        if(!hasBounty(uuid) || mysql == null || !mysql.isConnected()) return setters;
        String[] setterEntries = {};
        try(ResultSet resultSet= mysql.query(prepare("SELECT * FROM BountyPlus WHERE UUID= ?;", uuid))) {
            // An empty or NULL Setters column, or a failed query, leaves no setters.
            String setterColumn = resultSet.next() ? resultSet.getString("Setters") : null;
            if(setterColumn != null && !setterColumn.isEmpty()) setterEntries = setterColumn.split("%");
        } catch(SQLException e) {
            e.printStackTrace();
        }
        // split("%") drops the trailing empty string, so "Alex:50%Sam:20%" yields ["Alex:50",
        // "Sam:20"] and then {Alex=50, Sam=20}.
        for(String setterEntry : setterEntries) {
            String setter = setterEntry.split(":")[0];
            int amount = Integer.valueOf(setterEntry.split(":")[1]);
            // If a name appears twice, put keeps the amount of its last entry.
            setters.put(setter, amount);
        }
        return setters;
    }
}

package net.galrevan.clans.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import net.galrevan.clans.ClansPlugin;

/**
 * Storage backend. initialize runs first, then loadAll fills the maps keyed by lowercase clan name
 * and player UUID string.
 */
public abstract class AbstractDataManager {
    protected final ClansPlugin plugin;
    protected final DataManager dataManager;

    public AbstractDataManager(ClansPlugin plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    public abstract void initialize();
    public abstract void loadAll(Map<String, DataManager.Clan> clans, Map<String, DataManager.ClanPlayer> players);
    public abstract void saveAll(Map<String, DataManager.Clan> clans, Map<String, DataManager.ClanPlayer> players);

    /**
     * Deletes the row of every clan that is no longer held: disbanded, reset or renamed ones.
     */
    protected void deleteRemovedClans(Connection connection, String table, Map<String, DataManager.Clan> clans) throws SQLException {
        try (PreparedStatement select = connection.prepareStatement("SELECT name FROM " + table);
             ResultSet rs = select.executeQuery();
             PreparedStatement delete = connection.prepareStatement("DELETE FROM " + table + " WHERE name = ?")) {
            while (rs.next()) {
                String name = rs.getString("name");
                // A row whose name differs from the held clan's, if only in case, is an old name.
                DataManager.Clan held = clans.get(name.toLowerCase());
                if (held == null || !held.getName().equals(name)) {
                    delete.setString(1, name);
                    delete.addBatch();
                }
            }
            delete.executeBatch();
        }
    }
}

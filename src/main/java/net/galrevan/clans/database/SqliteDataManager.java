/*
 * Persists clans and players in a SQLite file, clans.db, inside the plugin's data folder, with one
 * table row per in-memory record. initialize must run first, because it opens the single
 * connection that every other method shares and creates both tables. loadAll reads every row into
 * the caller's maps, and saveAll writes the maps back as batched upserts. The member map, ally
 * list and home map have no columns of their own, so they are stored as JSON text through one Gson
 * instance. Each step catches its own SQL errors and logs them instead of throwing.
 */
package net.galrevan.clans.database;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.galrevan.clans.ClansPlugin;

public class SqliteDataManager extends AbstractDataManager {

    /**
     * Opened once by initialize and reused by every load and save; it stays unset if initialize
     * fails.
     */
    private Connection connection;
    private final Gson gson = new Gson();

    public SqliteDataManager(ClansPlugin plugin, DataManager dataManager) {
        super(plugin, dataManager);
    }

    @Override
    public void initialize() {
        try {
            File dbFile = new File(plugin.getDataFolder(), "clans.db");
            if (!dbFile.getParentFile().exists()) dbFile.getParentFile().mkdirs();
            // Loading the driver class registers it with DriverManager, which lets the
            // jdbc:sqlite: URL below resolve.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
            createTables();
        } catch (Exception e) {
            // The failure is logged and swallowed, so plugin startup carries on without a database
            // connection.
            plugin.getLogger().log(Level.SEVERE, "Failed to initialize SQLite database!", e);
        }
    }

    private void createTables() throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            // IF NOT EXISTS lets this run on every start without touching stored data. The text
            // defaults '{}' and '[]' are JSON for an empty map and an empty list, so a row written
            // without those columns still decodes on load.
            stmt.execute("CREATE TABLE IF NOT EXISTS clans (" +
                    "name TEXT PRIMARY KEY," +
                    "leader_uuid TEXT," +
                    "level INTEGER DEFAULT 1," +
                    "bank REAL DEFAULT 0," +
                    "created_at INTEGER," +
                    "kills INTEGER DEFAULT 0," +
                    "deaths INTEGER DEFAULT 0," +
                    "assists INTEGER DEFAULT 0," +
                    "fights_won INTEGER DEFAULT 0," +
                    "fights_lost INTEGER DEFAULT 0," +
                    "friendly_fire INTEGER DEFAULT 0," +
                    "members TEXT DEFAULT '{}'," +
                    "allies TEXT DEFAULT '[]'," +
                    "homes TEXT DEFAULT '{}'" +
                    ")");

            stmt.execute("CREATE TABLE IF NOT EXISTS players (" +
                    "uuid TEXT PRIMARY KEY," +
                    "clan_name TEXT," +
                    "registered_at INTEGER," +
                    "kills INTEGER DEFAULT 0," +
                    "deaths INTEGER DEFAULT 0," +
                    "assists INTEGER DEFAULT 0" +
                    ")");
        }
    }

    @Override
    public void loadAll(Map<String, DataManager.Clan> clans, Map<String, DataManager.ClanPlayer> players) {
        // Clans are read before players, and each half catches its own errors, so a failure in one
        // does not stop the other.
        loadClans(clans);
        loadPlayers(players);
    }

    private void loadClans(Map<String, DataManager.Clan> clans) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM clans");
             ResultSet rs = ps.executeQuery()) {
            Type mapType = new TypeToken<Map<String, Integer>>(){}.getType();
            Type listType = new TypeToken<List<String>>(){}.getType();

            while (rs.next()) {
                // JDBC number getters return 0 for SQL NULL, so a missing created_at or kills
                // value loads as 0.
                DataManager.Clan clan = new DataManager.Clan(rs.getString("name"), rs.getString("leader_uuid"));
                clan.setLevel(rs.getInt("level"));
                clan.setBank(rs.getDouble("bank"));
                clan.setCreatedAt(rs.getLong("created_at"));
                clan.setKills(rs.getInt("kills"));
                clan.setDeaths(rs.getInt("deaths"));
                clan.setAssists(rs.getInt("assists"));
                clan.setFightsWon(rs.getInt("fights_won"));
                clan.setFightsLost(rs.getInt("fights_lost"));
                // Only the stored value 1 turns friendly fire on; any other number, or NULL, reads
                // as off.
                clan.setFriendlyFire(rs.getInt("friendly_fire") == 1);

                // Gson returns null for a NULL column, and the check below skips that case.
                // Decoded entries are added into the clan's own collections rather than replacing
                // them.
                Map<String, Integer> members = gson.fromJson(rs.getString("members"), mapType);
                if (members != null) clan.getMembers().putAll(members);

                List<String> allies = gson.fromJson(rs.getString("allies"), listType);
                if (allies != null) clan.getAllies().addAll(allies);

                Type strMapType = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> homes = gson.fromJson(rs.getString("homes"), strMapType);
                if (homes != null) clan.getHomes().putAll(homes);

                // The key is lowercased, so a clan named "Knights" is found under "knights", while
                // its row and name keep the original case.
                clans.put(clan.getName().toLowerCase(), clan);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load clans!", e);
        }
    }

    private void loadPlayers(Map<String, DataManager.ClanPlayer> players) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM players");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                DataManager.ClanPlayer cp = new DataManager.ClanPlayer(rs.getString("uuid"));
                cp.setClanName(rs.getString("clan_name"));
                cp.setRegisteredAt(rs.getLong("registered_at"));
                cp.setKills(rs.getInt("kills"));
                cp.setDeaths(rs.getInt("deaths"));
                cp.setAssists(rs.getInt("assists"));
                // Players are keyed by their UUID text exactly as stored, with no case change.
                players.put(cp.getUuid(), cp);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load players!", e);
        }
    }

    @Override
    public void saveAll(Map<String, DataManager.Clan> clans, Map<String, DataManager.ClanPlayer> players) {
        // Saving uses the same order as loading: clans first, then players.
        saveClans(clans);
        savePlayers(players);
    }

    private void saveClans(Map<String, DataManager.Clan> clans) {
        // INSERT OR REPLACE swaps in a whole row with the same name. The text key compares
        // case-sensitively; rows of clans no longer in the map are deleted first.
        String sql = "INSERT OR REPLACE INTO clans (name, leader_uuid, level, bank, created_at, kills, deaths, assists, fights_won, fights_lost, friendly_fire, members, allies, homes) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            deleteRemovedClans(connection, "clans", clans);
            for (DataManager.Clan clan : clans.values()) {
                ps.setString(1, clan.getName());
                ps.setString(2, clan.getLeaderUuid());
                ps.setInt(3, clan.getLevel());
                ps.setDouble(4, clan.getBank());
                ps.setLong(5, clan.getCreatedAt());
                ps.setInt(6, clan.getKills());
                ps.setInt(7, clan.getDeaths());
                ps.setInt(8, clan.getAssists());
                ps.setInt(9, clan.getFightsWon());
                ps.setInt(10, clan.getFightsLost());
                ps.setInt(11, clan.isFriendlyFire() ? 1 : 0);
                // The three collections are written as JSON text, the reverse of the decoding in
                // loadClans. For example, an ally list holding Knights and Rovers becomes the
                // string ["Knights","Rovers"].
                ps.setString(12, gson.toJson(clan.getMembers()));
                ps.setString(13, gson.toJson(clan.getAllies()));
                ps.setString(14, gson.toJson(clan.getHomes()));
                ps.addBatch();
            }
            // Rows queued by addBatch go to the database together here; an empty map sends an
            // empty batch.
            ps.executeBatch();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save clans!", e);
        }
    }

    private void savePlayers(Map<String, DataManager.ClanPlayer> players) {
        // No rows are deleted here, so a player missing from the map keeps its stored row; each
        // player in the map overwrites the row that has its UUID.
        String sql = "INSERT OR REPLACE INTO players (uuid, clan_name, registered_at, kills, deaths, assists) VALUES (?,?,?,?,?,?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (DataManager.ClanPlayer cp : players.values()) {
                ps.setString(1, cp.getUuid());
                ps.setString(2, cp.getClanName());
                ps.setLong(3, cp.getRegisteredAt());
                ps.setInt(4, cp.getKills());
                ps.setInt(5, cp.getDeaths());
                ps.setInt(6, cp.getAssists());
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save players!", e);
        }
    }
}

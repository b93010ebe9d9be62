/*
 * Persists clans and players in two MySQL tables whose names come from config. It opens one
 * connection in initialize and reuses it for every later load and save. A clan's members, allies
 * and homes are stored as JSON text columns through Gson. loadAll reads every row into the
 * caller's maps. saveAll first deletes rows of clans that are no longer held, then upserts all
 * clans and all players in batches. Every SQL failure is logged at SEVERE and not rethrown, so
 * callers get no error.
 */
package net.galrevan.clans.database;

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

public class MySqlDataManager extends AbstractDataManager {

    private Connection connection;
    private final Gson gson = new Gson();
    private String tableClans;
    private String tablePlayers;

    public MySqlDataManager(ClansPlugin plugin, DataManager dataManager) {
        super(plugin, dataManager);
    }

    @Override
    public void initialize() {
        // Table names are joined into the SQL text inside backticks rather than bound as
        // parameters.
        tableClans = plugin.getConfig().getString("database.tableNames.clans", "clans");
        tablePlayers = plugin.getConfig().getString("database.tableNames.players", "players");

        String host = plugin.getConfig().getString("database.mySQLHost", "localhost");
        int port = plugin.getConfig().getInt("database.mySQLPort", 3306);
        String db = plugin.getConfig().getString("database.mySQLDatabase", "betterclans");
        String user = plugin.getConfig().getString("database.mySQLUser", "root");
        String pass = plugin.getConfig().getString("database.mySQLPassword", "");

        try {
            // Loading the driver class by name registers it with DriverManager; if the class is
            // absent, the catch below logs the failure.
            Class.forName("com.mysql.jdbc.Driver");
            String url = "jdbc:mysql://" + host + ":" + port + "/" + db + "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8";
            connection = DriverManager.getConnection(url, user, pass);
            createTables();
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to connect to MySQL!", e);
        }
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched, even if its columns differ from these.
     */
    private void createTables() throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            // name is the primary key that the clan upsert in saveAll relies on. members, allies
            // and homes hold the JSON text written by saveAll.
            stmt.execute("CREATE TABLE IF NOT EXISTS `" + tableClans + "` (" +
                    "`name` VARCHAR(64) PRIMARY KEY," +
                    "`leader_uuid` VARCHAR(36)," +
                    "`level` INT DEFAULT 1," +
                    "`bank` DOUBLE DEFAULT 0," +
                    "`created_at` BIGINT," +
                    "`kills` INT DEFAULT 0," +
                    "`deaths` INT DEFAULT 0," +
                    "`assists` INT DEFAULT 0," +
                    "`fights_won` INT DEFAULT 0," +
                    "`fights_lost` INT DEFAULT 0," +
                    "`friendly_fire` TINYINT DEFAULT 0," +
                    "`members` TEXT," +
                    "`allies` TEXT," +
                    "`homes` TEXT" +
                    ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4");

            stmt.execute("CREATE TABLE IF NOT EXISTS `" + tablePlayers + "` (" +
                    "`uuid` VARCHAR(36) PRIMARY KEY," +
                    "`clan_name` VARCHAR(64)," +
                    "`registered_at` BIGINT," +
                    "`kills` INT DEFAULT 0," +
                    "`deaths` INT DEFAULT 0," +
                    "`assists` INT DEFAULT 0" +
                    ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4");
        }
    }

    @Override
    public void loadAll(Map<String, DataManager.Clan> clans, Map<String, DataManager.ClanPlayer> players) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM `" + tableClans + "`");
             ResultSet rs = ps.executeQuery()) {
            // Type tokens keep the generic element types, so Gson rebuilds member ranks as Integer
            // and ally and home entries as String.
            Type mapType = new TypeToken<Map<String, Integer>>(){}.getType();
            Type strMapType = new TypeToken<Map<String, String>>(){}.getType();
            Type listType = new TypeToken<List<String>>(){}.getType();

            while (rs.next()) {
                DataManager.Clan clan = new DataManager.Clan(rs.getString("name"), rs.getString("leader_uuid"));
                clan.setLevel(rs.getInt("level"));
                clan.setBank(rs.getDouble("bank"));
                clan.setCreatedAt(rs.getLong("created_at"));
                clan.setKills(rs.getInt("kills"));
                clan.setDeaths(rs.getInt("deaths"));
                clan.setAssists(rs.getInt("assists"));
                clan.setFightsWon(rs.getInt("fights_won"));
                clan.setFightsLost(rs.getInt("fights_lost"));
                // Only 1 reads as true, which matches the 1 or 0 that saveAll writes.
                clan.setFriendlyFire(rs.getInt("friendly_fire") == 1);

                // Gson returns null for a null column, so a clan row without JSON keeps an empty
                // collection.
                Map<String, Integer> members = gson.fromJson(rs.getString("members"), mapType);
                if (members != null) clan.getMembers().putAll(members);

                List<String> allies = gson.fromJson(rs.getString("allies"), listType);
                if (allies != null) clan.getAllies().addAll(allies);

                Map<String, String> homes = gson.fromJson(rs.getString("homes"), strMapType);
                if (homes != null) clan.getHomes().putAll(homes);

                // Stored under the lowercased name, the same key DataManager uses for lookups.
                clans.put(clan.getName().toLowerCase(), clan);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load clans from MySQL!", e);
        }

        // Players load in a separate try, so a failure reading clans still lets players load.
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM `" + tablePlayers + "`");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                DataManager.ClanPlayer cp = new DataManager.ClanPlayer(rs.getString("uuid"));
                // A NULL clan_name leaves the player without a clan, since isInClan treats null as
                // none.
                cp.setClanName(rs.getString("clan_name"));
                cp.setRegisteredAt(rs.getLong("registered_at"));
                cp.setKills(rs.getInt("kills"));
                cp.setDeaths(rs.getInt("deaths"));
                cp.setAssists(rs.getInt("assists"));
                players.put(cp.getUuid(), cp);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load players from MySQL!", e);
        }
    }

    @Override
    public void saveAll(Map<String, DataManager.Clan> clans, Map<String, DataManager.ClanPlayer> players) {
        // An upsert keyed on name. created_at is not in the update list, so an existing row keeps
        // its first creation time. Rows of clans no longer held are deleted first.
        String clanSql = "INSERT INTO `" + tableClans + "` " +
                "(name, leader_uuid, level, bank, created_at, kills, deaths, assists, fights_won, fights_lost, friendly_fire, members, allies, homes) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE " +
                "leader_uuid=VALUES(leader_uuid), level=VALUES(level), bank=VALUES(bank), " +
                "kills=VALUES(kills), deaths=VALUES(deaths), assists=VALUES(assists), " +
                "fights_won=VALUES(fights_won), fights_lost=VALUES(fights_lost), " +
                "friendly_fire=VALUES(friendly_fire), members=VALUES(members), " +
                "allies=VALUES(allies), homes=VALUES(homes)";

        try (PreparedStatement ps = connection.prepareStatement(clanSql)) {
            // Stale rows are deleted before the upserts. Because this runs inside the same try, a
            // delete failure skips every clan upsert.
            deleteRemovedClans(connection, "`" + tableClans + "`", clans);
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
                // Written as 1 or 0 to match the TINYINT column and the == 1 test in loadAll.
                ps.setInt(11, clan.isFriendlyFire() ? 1 : 0);
                // Serialized as a JSON object of UUID string to rank, which loadAll parses back
                // with its map type token.
                ps.setString(12, gson.toJson(clan.getMembers()));
                ps.setString(13, gson.toJson(clan.getAllies()));
                ps.setString(14, gson.toJson(clan.getHomes()));
                ps.addBatch();
            }
            // All clan rows go to the server in one batch call after the loop.
            ps.executeBatch();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save clans to MySQL!", e);
        }

        // Upsert keyed on uuid. registered_at is not in the update list, so an existing row keeps
        // its first registration time. Player rows are never deleted here.
        String playerSql = "INSERT INTO `" + tablePlayers + "` " +
                "(uuid, clan_name, registered_at, kills, deaths, assists) " +
                "VALUES (?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE " +
                "clan_name=VALUES(clan_name), kills=VALUES(kills), deaths=VALUES(deaths), assists=VALUES(assists)";

        // The player save has its own try, so a failure saving clans does not stop players being
        // saved.
        try (PreparedStatement ps = connection.prepareStatement(playerSql)) {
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
            plugin.getLogger().log(Level.SEVERE, "Failed to save players to MySQL!", e);
        }
    }
}

/*
 * Keeps every clan and player in memory. Clans are keyed by lowercased name and players by UUID
 * string. initialize picks a backend from config and has it fill these same maps, and saveAll
 * writes them back through that backend, so initialize must run first. Players point at their clan
 * by name, and clans list members by UUID string and allies by clan name. renameClan rewrites the
 * member and ally references, while removeClan rewrites only other clans' ally lists.
 */
package net.galrevan.clans.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.Bukkit;

public class DataManager {

    /**
     * A mutable clan record; name keeps the case it was given, while DataManager's map key is the
     * lowercased form.
     */
    public static class Clan {
        private String name;
        private String leaderUuid;
        private int level;
        private double bank;
        private long createdAt;
        private int kills;
        private int deaths;
        private int assists;
        private int fightsWon;
        private int fightsLost;
        private boolean friendlyFire;
        /**
         * Maps member UUID strings to rank numbers, keeping insertion order.
         */
        private final Map<String, Integer> members = new LinkedHashMap<>();
        private final List<String> allies = new ArrayList<>();
        private final Map<String, String> homes = new LinkedHashMap<>();

        public Clan(String name, String leaderUuid) {
            this.name = name;
            this.leaderUuid = leaderUuid;
            this.level = 1;
            this.bank = 0;
            this.createdAt = System.currentTimeMillis();
            this.friendlyFire = false;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLeaderUuid() { return leaderUuid; }
        public void setLeaderUuid(String uuid) { this.leaderUuid = uuid; }
        public int getLevel() { return level; }
        public void setLevel(int level) { this.level = level; }
        public double getBank() { return bank; }
        public void setBank(double bank) { this.bank = bank; }
        public long getCreatedAt() { return createdAt; }
        public void setCreatedAt(long ts) { this.createdAt = ts; }
        public int getKills() { return kills; }
        public void setKills(int k) { this.kills = k; }
        public int getDeaths() { return deaths; }
        public void setDeaths(int d) { this.deaths = d; }
        public int getAssists() { return assists; }
        public void setAssists(int a) { this.assists = a; }
        public int getFightsWon() { return fightsWon; }
        public void setFightsWon(int w) { this.fightsWon = w; }
        public int getFightsLost() { return fightsLost; }
        public void setFightsLost(int l) { this.fightsLost = l; }
        public boolean isFriendlyFire() { return friendlyFire; }
        public void setFriendlyFire(boolean ff) { this.friendlyFire = ff; }
        public Map<String, Integer> getMembers() { return members; }
        public List<String> getAllies() { return allies; }
        public Map<String, String> getHomes() { return homes; }

        /**
         * Kills per death, rounded to two places: 7 kills and 3 deaths give 233.33 after scaling,
         * which rounds to 233 and becomes 2.33. With zero deaths it returns the kill count
         * unrounded.
         */
        public double getKdr() { return deaths == 0 ? kills : Math.round((kills / (double) deaths) * 100.0) / 100.0; }
        public double getWlr() { return fightsLost == 0 ? fightsWon : Math.round((fightsWon / (double) fightsLost) * 100.0) / 100.0; }
        /**
         * Counts members who are online on this server; UUID.fromString throws
         * IllegalArgumentException if a member key is not a valid UUID string.
         */
        public int getMembersOnlineCount() {
            int count = 0;
            for (String uuid : members.keySet()) {
                if (Bukkit.getPlayer(UUID.fromString(uuid)) != null) count++;
            }
            return count;
        }

        public boolean isMember(String uuid) { return members.containsKey(uuid); }
        /**
         * Returns rank 1 for a UUID that is not a member, the same as a member stored with rank 1.
         */
        public int getMemberRank(String uuid) { return members.getOrDefault(uuid, 1); }
        public void setMemberRank(String uuid, int rank) { members.put(uuid, rank); }
        public void addMember(String uuid, int rank) { members.put(uuid, rank); }
        public void removeMember(String uuid) { members.remove(uuid); }
        /**
         * Ally names are compared ignoring case, so "Wolves" matches a stored "wolves".
         */
        public boolean isAlly(String clanName) { return allies.stream().anyMatch(a -> a.equalsIgnoreCase(clanName)); }
    }

    // ── Clan Player Model ─────────────────────────────────────────────────────

    public static class ClanPlayer {
        private final String uuid;
        private String clanName;
        private long registeredAt;
        private int kills;
        private int deaths;
        private int assists;

        public ClanPlayer(String uuid) {
            this.uuid = uuid;
            this.registeredAt = System.currentTimeMillis();
        }

        public String getUuid() { return uuid; }
        public String getClanName() { return clanName; }
        public void setClanName(String name) { this.clanName = name; }
        public long getRegisteredAt() { return registeredAt; }
        public void setRegisteredAt(long ts) { this.registeredAt = ts; }
        public int getKills() { return kills; }
        public void setKills(int k) { this.kills = k; }
        public int getDeaths() { return deaths; }
        public void setDeaths(int d) { this.deaths = d; }
        public int getAssists() { return assists; }
        public void setAssists(int a) { this.assists = a; }
        public double getKdr() { return deaths == 0 ? kills : Math.round((kills / (double) deaths) * 100.0) / 100.0; }
        /**
         * A null or empty clan name both mean no clan.
         */
        public boolean isInClan() { return clanName != null && !clanName.isEmpty(); }
    }

    // ── DataManager ───────────────────────────────────────────────────────────

    public enum DatabaseType { SQLITE, MYSQL }

    private final ClansPlugin plugin;
    /**
     * Keyed by lowercased clan name, so lookups through getClan, clanExists and removeClan ignore
     * case.
     */
    private final Map<String, Clan> clans = new ConcurrentHashMap<>();
    /**
     * Keyed by UUID.toString(), the same string used for clan member keys.
     */
    private final Map<String, ClanPlayer> players = new ConcurrentHashMap<>();
    private AbstractDataManager backend;

    public DataManager(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        // Any value other than "mysql", in any case, including a missing key, selects SQLite.
        String type = plugin.getConfig().getString("database.type", "sqlite").toLowerCase();
        if (type.equals("mysql")) {
            backend = new MySqlDataManager(plugin, this);
        } else {
            backend = new SqliteDataManager(plugin, this);
        }
        backend.initialize();
        // The backend loads straight into the maps this object holds, so no copy is made.
        backend.loadAll(clans, players);
        plugin.getLogger().info("Database loaded: " + clans.size() + " clans, " + players.size() + " players.");
    }

    public void saveAll() {
        backend.saveAll(clans, players);
    }

    public Clan getClan(String name) {
        return clans.get(name.toLowerCase());
    }

    public Collection<Clan> getAllClans() {
        // An unmodifiable view of the map's values: callers cannot add or remove through it, but
        // it reflects later changes to the map.
        return Collections.unmodifiableCollection(clans.values());
    }

    public void addClan(Clan clan) {
        clans.put(clan.getName().toLowerCase(), clan);
    }

    public void removeClan(String name) {
        clans.remove(name.toLowerCase());
        // No other clan keeps the removed one as an ally.
        for (Clan other : clans.values()) other.getAllies().removeIf(a -> a.equalsIgnoreCase(name));
    }

    public boolean clanExists(String name) {
        return clans.containsKey(name.toLowerCase());
    }

    public ClanPlayer getClanPlayer(UUID uuid) {
        return players.get(uuid.toString());
    }

    public ClanPlayer getOrCreateClanPlayer(UUID uuid) {
        // computeIfAbsent on the ConcurrentHashMap creates at most one record per UUID, and a new
        // record's registeredAt is the current time.
        return players.computeIfAbsent(uuid.toString(), k -> new ClanPlayer(k));
    }

    public Collection<ClanPlayer> getAllPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    /**
     * Returns null if the player is unknown, has no clan, or names a clan that is no longer held.
     */
    public Clan getPlayerClan(UUID uuid) {
        ClanPlayer cp = getClanPlayer(uuid);
        if (cp != null && cp.isInClan()) {
            return getClan(cp.getClanName());
        }
        return null;
    }

    /**
     * Does nothing if oldName is not held. The clan is removed under its old key and put under the
     * new one. When the names differ only in case, the key stays the same and only the stored name
     * changes. For example, renaming "wolves" to "Wolves" keeps the key "wolves".
     */
    public void renameClan(String oldName, String newName) {
        Clan clan = clans.remove(oldName.toLowerCase());
        if (clan == null) return;
        clan.setName(newName);
        clans.put(newName.toLowerCase(), clan);

        // Only members that have a ClanPlayer record are updated; other member keys are left as
        // they are.
        for (String uuid : clan.getMembers().keySet()) {
            ClanPlayer cp = players.get(uuid);
            if (cp != null) cp.setClanName(newName);
        }

        // Replaces the old name in place in every clan's ally list, keeping each ally's position.
        for (Clan other : clans.values()) {
            for (int i = 0; i < other.getAllies().size(); i++) {
                if (other.getAllies().get(i).equalsIgnoreCase(oldName)) {
                    other.getAllies().set(i, newName);
                }
            }
        }
    }

    /**
     * Package-private access to the live maps for code in this package.
     */
    Map<String, Clan> getClanMap() { return clans; }
    Map<String, ClanPlayer> getPlayerMap() { return players; }
}

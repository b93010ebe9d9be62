/*
 * Answers PlaceholderAPI requests for clan and player statistics by mapping each identifier to a
 * value from the data manager, formatted as text. Each request first looks up the player's record
 * and clan, then the switch picks the field. When no record or clan exists, a configured default
 * from the settings is returned. Identifiers starting with clans_top_ are leaderboard lookups
 * built from a fresh sort of all clans by level.
 */
package net.galrevan.clans.dependency;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlaceholderApiHandler extends PlaceholderExpansion {

    private final ClansPlugin plugin;

    public PlaceholderApiHandler(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The identifier is the prefix of every placeholder this class serves, as in
     * %betterclans_clan_level%. persist returning true keeps the expansion registered when
     * PlaceholderAPI reloads.
     */
    @Override public String getIdentifier() { return "betterclans"; }
    @Override public String getAuthor() { return "brc"; }
    @Override public String getVersion() { return plugin.getDescription().getVersion(); }
    @Override public boolean persist() { return true; }
    @Override public boolean canRegister() { return true; }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // The general fallback comes from placeholderDefaults under "default", or an empty string
        // if that key is absent; a null player gets it at once.
        String def = plugin.getSettings().placeholderDefaults.getOrDefault("default", "");
        if (player == null) return def;

        DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(player.getUniqueId());
        // The clan is looked up only when a player record exists, so both values may be null
        // below.
        DataManager.Clan clan = cp != null ? plugin.getDataManager().getPlayerClan(player.getUniqueId()) : null;

        switch (identifier) {
            case "clan_name":
                return clan != null ? clan.getName() : plugin.getSettings().placeholderDefaults.getOrDefault("clan_name", "None");
            case "clan_name_formatted":
                if (clan == null) return plugin.getSettings().placeholderDefaults.getOrDefault("clan_name_formatted", "");
                // The format is chosen by clan level, %clan% is replaced, and then & colour codes
                // are translated. For example, "&6[%clan%]" for Knights becomes gold "[Knights]".
                return ChatColor.translateAlternateColorCodes('&',
                        plugin.getSettings().getClanNameFormat(clan.getLevel()).replace("%clan%", clan.getName()));
            case "clan_level":
                return clan != null ? String.valueOf(clan.getLevel()) : def;
            case "clan_kills":
                return clan != null ? String.valueOf(clan.getKills()) : def;
            case "clan_deaths":
                return clan != null ? String.valueOf(clan.getDeaths()) : def;
            case "clan_kdr":
                // This gives two decimals in the default locale, so a ratio of 2.333 shows as
                // "2.33".
                return clan != null ? String.format("%.2f", clan.getKdr()) : def;
            case "clan_fights_won":
                return clan != null ? String.valueOf(clan.getFightsWon()) : def;
            case "clan_fights_lost":
                return clan != null ? String.valueOf(clan.getFightsLost()) : def;
            case "clan_wlr":
                return clan != null ? String.format("%.2f", clan.getWlr()) : def;
            case "clan_bank":
                // The bank is rounded to a whole number, so 1234.56 shows as "1235".
                return clan != null ? String.format("%.0f", clan.getBank()) : def;
            case "clan_members":
                return clan != null ? String.valueOf(clan.getMembers().size()) : def;
            case "clan_members_online":
                return clan != null ? String.valueOf(clan.getMembersOnlineCount()) : def;
            case "clan_leader":
                if (clan == null) return def;
                OfflinePlayer leader = Bukkit.getOfflinePlayer(UUID.fromString(clan.getLeaderUuid()));
                // An offline player the server has never seen may have no name, and in that case
                // the general default is returned.
                return leader.getName() != null ? leader.getName() : def;
            case "player_kills":
                return cp != null ? String.valueOf(cp.getKills()) : def;
            case "player_deaths":
                return cp != null ? String.valueOf(cp.getDeaths()) : def;
            case "player_kdr":
                return cp != null ? String.format("%.2f", cp.getKdr()) : def;
            case "player_rank":
                if (clan == null || cp == null) return def;
                // The rank is looked up by the player's UUID text in the clan's member map and
                // then turned into its configured display name.
                return plugin.getSettings().getRankName(clan.getMemberRank(player.getUniqueId().toString()));
            default:
                // Top placeholders: clans_top_1_name, clans_top_1_level, etc.
                if (identifier.startsWith("clans_top_")) {
                    // Splitting "clans_top_1_name" gives four parts: position 1 in parts[2], which
                    // becomes index 0, and field "name" in parts[3].
                    String[] parts = identifier.split("_");
                    if (parts.length >= 4) {
                        try {
                            int pos = Integer.parseInt(parts[2]) - 1;
                            String field = parts[3];
                            String order = plugin.getSettings().clansPlaceholderTopDefaultOrder;
                            List<DataManager.Clan> sorted = new ArrayList<>(plugin.getDataManager().getAllClans());
                            // Clans are re-sorted on every request, highest level first; List.sort
                            // is stable, so clans with equal levels keep the order getAllClans
                            // returned.
                            sorted.sort(Comparator.comparingInt(DataManager.Clan::getLevel).reversed());
                            if (pos < 0 || pos >= sorted.size())
                                return plugin.getSettings().placeholderDefaults.getOrDefault("clans_top_" + field, "");
                            DataManager.Clan top = sorted.get(pos);
                            switch (field) {
                                case "name": return top.getName();
                                case "level": return String.valueOf(top.getLevel());
                                case "kills": return String.valueOf(top.getKills());
                                case "bank": return String.format("%.0f", top.getBank());
                                case "leader":
                                    OfflinePlayer l = Bukkit.getOfflinePlayer(UUID.fromString(top.getLeaderUuid()));
                                    return l.getName() != null ? l.getName() : plugin.getSettings().placeholderDefaults.getOrDefault("clans_top_leader", "");
                            }
                        } catch (Exception ignored) {}
                    }
                }
                // Returning null tells PlaceholderAPI the identifier is unknown; this is also
                // where a non-numeric position or an unlisted field ends up.
                return null;
        }
    }
}

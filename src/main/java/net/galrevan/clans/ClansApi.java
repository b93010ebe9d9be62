package net.galrevan.clans;

import java.util.Collection;
import java.util.UUID;

import net.galrevan.clans.database.DataManager;

/**
 * Thin read-only facade over the plugin's DataManager. Every call looks the manager up again, so
 * it works only after onEnable has created it.
 */
public class ClansApi {
    private final ClansPlugin plugin;

    public ClansApi(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    /** Get the clan a player is in, or null */
    public DataManager.Clan getPlayerClan(UUID uuid) {
        DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(uuid);
        // A player with no record and a player whose record has no clan name both give null.
        if (cp == null || cp.getClanName() == null) return null;
        return plugin.getDataManager().getClan(cp.getClanName());
    }

    /** Get a clan by name */
    public DataManager.Clan getClan(String name) {
        return plugin.getDataManager().getClan(name);
    }

    /** Get all clans */
    public Collection<DataManager.Clan> getAllClans() {
        return plugin.getDataManager().getAllClans();
    }

    /** Get clan player data */
    public DataManager.ClanPlayer getClanPlayer(UUID uuid) {
        return plugin.getDataManager().getClanPlayer(uuid);
    }

    /** Check if two players are in the same clan */
    public boolean areInSameClan(UUID uuid1, UUID uuid2) {
        DataManager.Clan c1 = getPlayerClan(uuid1);
        DataManager.Clan c2 = getPlayerClan(uuid2);
        if (c1 == null || c2 == null) return false;
        // Clan names are compared case-insensitively, so "Wolves" and "wolves" count as the same
        // clan.
        return c1.getName().equalsIgnoreCase(c2.getName());
    }

    /** Check if two clans are allied */
    public boolean areAllied(String clan1, String clan2) {
        DataManager.Clan c1 = getClan(clan1);
        DataManager.Clan c2 = getClan(clan2);
        if (c1 == null || c2 == null) return false;
        // Only c1's ally list is checked, matched case-insensitively against clan2 as passed in.
        // c2 only has to exist.
        return c1.getAllies().stream().anyMatch(a -> a.equalsIgnoreCase(clan2));
    }
}

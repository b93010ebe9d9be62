package net.galrevan.clans.database;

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
}

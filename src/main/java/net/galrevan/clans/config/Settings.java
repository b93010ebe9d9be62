/*
 * Loads the plugin's configuration into public fields that the rest of the plugin reads directly,
 * and offers a few lookup helpers over them. The constructor calls reload(), which re-reads the
 * config file from disk, copies each setting into its field with a built-in default for absent
 * paths, and rebuilds the level-keyed and name-keyed maps from their sections. The helper methods
 * then answer per-level questions such as member caps, home caps, name formats and level-up
 * prices. They fall back to a default when a level or key has no entry.
 */
package net.galrevan.clans.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.configuration.file.FileConfiguration;

public class Settings {

    /**
     * Owning plugin; reload() uses it to re-read and fetch the configuration, so it must be set
     * before the first reload() call in the constructor.
     */
    private final ClansPlugin plugin;
    /**
     * Replaced on every reload() with the plugin's freshly loaded configuration; the field values
     * below are copies taken from it at that moment.
     */
    private FileConfiguration cfg;

    // Database
    public String dbType, mySQLHost, mySQLDatabase, mySQLUser, mySQLPassword;
    public int mySQLPort;

    // Modules
    public boolean moduleAlliances, moduleBank, moduleChat, moduleFights, moduleHomes;

    // Broadcast Settings
    public String broadcastType;
    public boolean broadcastClanCreate, broadcastClanDisband, broadcastClanDisbandByAdmin, broadcastClanJoin, broadcastClanKick, broadcastClanLeaderChange, broadcastClanLeave;
    public boolean broadcastClanLevelUp, broadcastFightStart, broadcastFightEnd;

    // Clan Creation & Naming
    public String allowedNameCharacters;
    public boolean allowSpaces, allowNameChange, clanNameFormatUseLevelBased;
    public int minClanNameLength, maxClanNameLength, maxClanLevel;
    public List<String> bannedNames;
    public String clanNameFormatDefault, clanNameFormatNoClan;
    /**
     * Created at declaration because reload() calls clear() on it, and field initializers run
     * before the constructor body, so the map already exists on the first reload.
     */
    public Map<Integer, String> clanNameFormatLevelBased = new HashMap<>();

    // Combat & PvP
    public boolean selfBowBoosting, friendlyFire, friendlyFireTogglableByLeader, friendlyFireNegativePotionEffectsOnly;
    public boolean parseColorCodesInNames, ignoreColorCodesInNames, fightsRequireEqualMembersAmount, disableAllCommandsDuringFight;

    // Bank
    public boolean showBankBalanceToOthers;

    // Homes & Teleportation
    public boolean safeCheckHomes, safeCheckHomesAdmin;

    // Location Restrictions
    public List<String> disableClansInWorlds;
    public List<String> disableHomesInWorlds;
    public List<String> disableFriendlyFireInWorlds;
    public boolean countPlayerStatsInDisabledWorlds;

    // Fights & Arenas
    public boolean freezeBeforeStart;
    public boolean enableFightTimeLimit;
    public int delayBeforeStart;
    public int minMembersAmount;
    public int maxMembersAmount;
    public double minMoneyAmount;
    public double maxMoneyAmount;
    public int fightTimeLimit;
    public int delayBeforeTeleport;
    public List<String> disableCommandsDuringFight;
    public List<String> globalDisableCommandsDuringFight;

    // Limits
    public int maxMembersDefault;
    public boolean maxMembersUseLevelBased;
    /**
     * Keys are clan levels parsed from the section's child keys, values are member caps; it is
     * only consulted by getMaxMembers when maxMembersUseLevelBased is true.
     */
    public Map<Integer, Integer> maxMembersLevelBased = new HashMap<>();
    public int maxHomesDefault;
    public boolean maxHomesUseLevelBased;
    public Map<Integer, Integer> maxHomesLevelBased = new HashMap<>();

    // Rewards & Leveling
    public Map<Integer, List<String>> levelUpRewardCommands = new HashMap<>();
    public boolean levelUpRewardOnlinePlayersOnly;

    // Economy & Costs
    public int cooldownHome;
    public int cooldownFightJoin;
    public double priceCreate, priceRename;
    public Map<Integer, Double> priceLevelUp = new HashMap<>();

    // General Settings & Formatting
    public String dateFormat;
    public String onlinePlayerNameFormat;
    public String clansTopDefaultOrder;
    public String clansPlaceholderTopDefaultOrder;
    public int clansPerPage, clansTopLimit, assistDamageDelay, dataSaveInterval;
    public boolean saveDataPeriodically;

    // Chat & Messaging
    public String msgInClan, msgInArena, clanChatFormat, allyChatFormat;
    public List<String> cmdInfoFormat, cmdPlayerInfoFormat;
    public boolean sendClanCmdUsage;

    // Ranks
    public Map<Integer, String> ranks = new LinkedHashMap<>();
    /**
     * Keys are action names taken verbatim from the config, values are the minimum rank number;
     * getRequiredRank falls back to 1 for any action not listed.
     */
    public Map<String, Integer> requiredRanks = new HashMap<>();

    // Alliances
    public boolean alliancesAllowPvp, alliancesAllowFights, alliancesEnableAllyChat;
    public int alliancesLimit;

    // Chat Logging
    public boolean clanChatLogEnable, allyChatLogEnable;
    public String clanChatLogFormat, allyChatLogFormat;

    // Events
    public List<String> eventCmdClanJoin, eventCmdClanLeave, eventCmdClanKick;
    public Map<String, String> placeholderDefaults = new HashMap<>();

    // Number Formatting
    public String decimalSeparator, groupingSeparator;
    public int minimumIntegerDigits, maximumIntegerDigits, minimumFractionDigits, maximumFractionDigits;
    public boolean hideFraction, enableShortScaleNumbering;
    public long shortScaleLimit;
    public int shortHandDecimalLimit, shortHandNumberLimit;

    /**
     * Loads all settings immediately, so every field is filled once construction returns.
     */
    public Settings(ClansPlugin plugin) {
        this.plugin = plugin;
        this.reload();
    }

    public void reload() {
        // The file must be re-read before getConfig() is called; otherwise getConfig() would hand
        // back the previously loaded values and a reload would change nothing.
        this.plugin.reloadConfig();
        this.cfg = this.plugin.getConfig();

        // Database
        this.dbType = this.cfg.getString("database.type", "sqlite");
        this.mySQLHost = this.cfg.getString("database.mySQLHost", "localhost");
        this.mySQLPort = this.cfg.getInt("database.mySQLPort", 3306);
        this.mySQLDatabase = this.cfg.getString("database.mySQLDatabase", "db");
        this.mySQLUser = this.cfg.getString("database.mySQLUser", "root");
        this.mySQLPassword = this.cfg.getString("database.mySQLPassword", "");

        // Modules
        this.moduleAlliances = this.cfg.getBoolean("modules.alliances", true);
        this.moduleBank = this.cfg.getBoolean("modules.bank", true);
        this.moduleChat = this.cfg.getBoolean("modules.chat", true);
        this.moduleFights = this.cfg.getBoolean("modules.fights", true);
        this.moduleHomes = this.cfg.getBoolean("modules.homes", true);

        // Broadcasts
        this.broadcastType = this.cfg.getString("broadcasts.type", "message");
        this.broadcastClanCreate = this.cfg.getBoolean("broadcasts.broadcast.clanCreate", true);
        this.broadcastClanDisband = this.cfg.getBoolean("broadcasts.broadcast.clanDisband", true);
        this.broadcastClanDisbandByAdmin = this.cfg.getBoolean("broadcasts.broadcast.clanDisbandByAdmin", true);
        this.broadcastClanJoin = this.cfg.getBoolean("broadcasts.broadcast.clanJoin", true);
        this.broadcastClanKick = this.cfg.getBoolean("broadcasts.broadcast.clanKick", true);
        this.broadcastClanLeaderChange = this.cfg.getBoolean("broadcasts.broadcast.clanLeaderChange", true);
        this.broadcastClanLeave = this.cfg.getBoolean("broadcasts.broadcast.clanLeave", true);
        this.broadcastClanLevelUp = this.cfg.getBoolean("broadcasts.broadcast.clanLevelUp", true);
        this.broadcastFightStart = this.cfg.getBoolean("broadcasts.broadcast.fightStart", true);
        this.broadcastFightEnd = this.cfg.getBoolean("broadcasts.broadcast.fightEnd", true);

        // Clan Creation & Naming
        this.allowedNameCharacters = this.cfg.getString("clans.allowedNameCharacters", "[^a-zA-Z0-9\\\\ ]");
        this.allowSpaces = this.cfg.getBoolean("clans.allowSpaces", false);
        this.minClanNameLength = this.cfg.getInt("clans.minClanNameLength", 3);
        this.maxClanNameLength = this.cfg.getInt("clans.maxClanNameLength", 32);
        this.maxClanLevel = this.cfg.getInt("clans.maxClanLevel", 5);
        // getStringList yields an empty list when the path is absent, so this field is never null
        // after reload. Lists are reassigned, not cleared, so a caller still holding the old list
        // keeps the old contents.
        this.bannedNames = this.cfg.getStringList("clans.bannedNames");
        this.selfBowBoosting = this.cfg.getBoolean("clans.selfBowBoosting", true);
        this.friendlyFire = this.cfg.getBoolean("clans.friendlyFire", true);
        this.friendlyFireTogglableByLeader = this.cfg.getBoolean("clans.friendlyFireTogglableByLeader", true);
        this.friendlyFireNegativePotionEffectsOnly = this.cfg.getBoolean("clans.friendlyFireNegativePotionEffectsOnly", true);
        this.showBankBalanceToOthers = this.cfg.getBoolean("clans.showBankBalanceToOthers", false);
        this.parseColorCodesInNames = this.cfg.getBoolean("clans.parseColorCodesInNames", false);
        this.ignoreColorCodesInNames = this.cfg.getBoolean("clans.ignoreColorCodesInNames", true);
        this.allowNameChange = this.cfg.getBoolean("clans.allowNameChange", false);

        // Clan Name Formatting
        this.clanNameFormatDefault = this.cfg.getString("clans.clanNameFormat.default", "&f[%clan%]");
        this.clanNameFormatNoClan = this.cfg.getString("clans.clanNameFormat.noClan", "");
        this.clanNameFormatUseLevelBased = this.cfg.getBoolean("clans.clanNameFormat.useLevelBased", false);
        // Clearing first drops levels removed from the file since the last load. Because the map
        // is refilled in place, references held elsewhere see the new entries.
        this.clanNameFormatLevelBased.clear();
        if (this.cfg.isConfigurationSection("clans.clanNameFormat.levelBased")) {
            for (String key : this.cfg.getConfigurationSection("clans.clanNameFormat.levelBased").getKeys(false)) {
                // Each child key must parse as an integer. A non-numeric key such as "two" throws
                // NumberFormatException, which ends reload() partway, with earlier fields already
                // updated and later ones left at their previous values.
                this.clanNameFormatLevelBased.put(Integer.parseInt(key), this.cfg.getString("clans.clanNameFormat.levelBased." + key));
            }
        }

        // Member Limits
        this.maxMembersDefault = this.cfg.getInt("clans.maxMembers.default", 5);
        this.maxMembersUseLevelBased = this.cfg.getBoolean("clans.maxMembers.useLevelBased", false);
        // Same clear-and-refill pattern as the name formats, reading integer caps per level.
        this.maxMembersLevelBased.clear();
        if (this.cfg.isConfigurationSection("clans.maxMembers.levelBased")) {
            for (String key : this.cfg.getConfigurationSection("clans.maxMembers.levelBased").getKeys(false)) {
                this.maxMembersLevelBased.put(Integer.parseInt(key), this.cfg.getInt("clans.maxMembers.levelBased." + key));
            }
        }

        // Home Limits
        this.maxHomesDefault = this.cfg.getInt("clans.maxHomes.default", 5);
        this.maxHomesUseLevelBased = this.cfg.getBoolean("clans.maxHomes.useLevelBased", false);
        this.maxHomesLevelBased.clear();
        if (this.cfg.isConfigurationSection("clans.maxHomes.levelBased")) {
            for (String key : this.cfg.getConfigurationSection("clans.maxHomes.levelBased").getKeys(false)) {
                this.maxHomesLevelBased.put(Integer.parseInt(key), this.cfg.getInt("clans.maxHomes.levelBased." + key));
            }
        }

        // Level Up Rewards
        this.levelUpRewardCommands.clear();
        if (this.cfg.isConfigurationSection("clans.levelUpRewards")) {
            for (String key : this.cfg.getConfigurationSection("clans.levelUpRewards").getKeys(false)) {
                int lvl = Integer.parseInt(key);
                // Only the "commands" list under each level key is read. A level key without that
                // list maps to an empty list, not to a missing entry.
                List<String> cmds = this.cfg.getStringList("clans.levelUpRewards." + key + ".commands");
                this.levelUpRewardCommands.put(lvl, cmds);
            }
        }

        // World Blocks
        this.disableClansInWorlds = this.cfg.getStringList("clans.disableClansInWorlds");
        this.disableHomesInWorlds = this.cfg.getStringList("clans.disableHomesInWorlds");
        this.disableFriendlyFireInWorlds = this.cfg.getStringList("clans.disableFriendlyFireInWorlds");
        this.countPlayerStatsInDisabledWorlds = this.cfg.getBoolean("clans.countPlayerStatsInDisabledWorlds", true);

        // Fights
        this.freezeBeforeStart = this.cfg.getBoolean("fights.freezeBeforeStart", true);
        this.delayBeforeStart = this.cfg.getInt("fights.delayBeforeStart", 30);
        this.minMembersAmount = this.cfg.getInt("fights.minMembersAmount", 2);
        this.maxMembersAmount = this.cfg.getInt("fights.maxMembersAmount", 5);
        this.minMoneyAmount = this.cfg.getDouble("fights.minMoneyAmount", 100);
        this.maxMoneyAmount = this.cfg.getDouble("fights.maxMoneyAmount", 1000000);
        this.enableFightTimeLimit = this.cfg.getBoolean("fights.enableFightTimeLimit", true);
        this.fightTimeLimit = this.cfg.getInt("fights.fightTimeLimit", 300);
        this.delayBeforeTeleport = this.cfg.getInt("fights.delayBeforeTeleport", 15);
        this.fightsRequireEqualMembersAmount = this.cfg.getBoolean("fights.fightsRequireEqualMembersAmount", false);
        this.disableAllCommandsDuringFight = this.cfg.getBoolean("fights.disableAllCommandsDuringFight", false);
        // Both command lists are empty when their paths are absent; how they are matched against
        // typed commands is decided by their callers.
        this.disableCommandsDuringFight = this.cfg.getStringList("fights.disableCommandsDuringFight");
        this.globalDisableCommandsDuringFight = this.cfg.getStringList("fights.globalDisableCommandsDuringFight");

        // Cooldowns & Prices
        this.cooldownHome = this.cfg.getInt("cooldowns.home", 5);
        this.cooldownFightJoin = this.cfg.getInt("cooldowns.fightJoin", 0);
        this.priceCreate = this.cfg.getDouble("prices.create", 1000000);
        this.priceRename = this.cfg.getDouble("prices.rename", 1000000);
        // Keys are the level a clan is leaving, as read by getLevelUpPrice(fromLevel).
        this.priceLevelUp.clear();
        if (this.cfg.isConfigurationSection("prices.levelup")) {
            for (String key : this.cfg.getConfigurationSection("prices.levelup").getKeys(false)) {
                this.priceLevelUp.put(Integer.parseInt(key), this.cfg.getDouble("prices.levelup." + key));
            }
        }

        // General Settings
        this.dateFormat = this.cfg.getString("settings.dateFormat", "dd.MM.yyyy, HH:mm");
        this.onlinePlayerNameFormat = this.cfg.getString("settings.onlinePlayerNameFormat", "&a%player%&b");
        this.clansPerPage = this.cfg.getInt("settings.clansPerPage", 10);
        this.clansTopLimit = this.cfg.getInt("settings.clansTopLimit", 10);
        this.clansTopDefaultOrder = this.cfg.getString("settings.clansTopDefaultOrder", "LEVEL");
        this.clansPlaceholderTopDefaultOrder = this.cfg.getString("settings.clansPlaceholderTopDefaultOrder", "LEVEL");
        this.assistDamageDelay = this.cfg.getInt("settings.assistDamageDelay", 60);
        this.saveDataPeriodically = this.cfg.getBoolean("settings.saveDataPeriodically", false);
        this.dataSaveInterval = this.cfg.getInt("settings.dataSaveInterval", 1);
        this.safeCheckHomes = this.cfg.getBoolean("settings.safeCheckHomes", true);
        this.safeCheckHomesAdmin = this.cfg.getBoolean("settings.safeCheckHomesAdmin", true);
        this.levelUpRewardOnlinePlayersOnly = this.cfg.getBoolean("settings.levelUpRewardOnlinePlayersOnly", true);

        // Messages & Commands
        this.msgInClan = this.cfg.getString("messages.inClan", "&b%clan% > &7%message%");
        this.msgInArena = this.cfg.getString("messages.inArena", "&bFight > &7%message%");
        this.clanChatFormat = this.cfg.getString("messages.clanChatFormat", "&a[%clan%]&7 %rank% &b%player%&7: %message%");
        this.allyChatFormat = this.cfg.getString("messages.allyChatFormat", "&b[%clan%]&7 %rank% %player%: %message%");
        this.cmdInfoFormat = this.cfg.getStringList("commands.info");
        this.cmdPlayerInfoFormat = this.cfg.getStringList("commands.playerinfo");
        this.sendClanCmdUsage = this.cfg.getBoolean("commands.sendClanCmdUsage", true);

        this.ranks.clear();
        if (this.cfg.isConfigurationSection("ranks.ranks")) {
            for (String key : this.cfg.getConfigurationSection("ranks.ranks").getKeys(false)) {
                // Rank numbers come from the child keys and must parse as integers, like the level
                // maps above; the display name is the key's string value.
                this.ranks.put(Integer.parseInt(key), this.cfg.getString("ranks.ranks." + key));
            }
        }
        this.requiredRanks.clear();
        if (this.cfg.isConfigurationSection("ranks.requiredRanks")) {
            for (String key : this.cfg.getConfigurationSection("ranks.requiredRanks").getKeys(false)) {
                // Unlike the other maps, keys here are kept as strings and only the values are
                // read as integers.
                this.requiredRanks.put(key, this.cfg.getInt("ranks.requiredRanks." + key));
            }
        }

        // Alliances
        this.alliancesAllowPvp = this.cfg.getBoolean("alliances.allowPvp", false);
        this.alliancesAllowFights = this.cfg.getBoolean("alliances.allowFights", true);
        this.alliancesEnableAllyChat = this.cfg.getBoolean("alliances.enableAllyChat", true);
        this.alliancesLimit = this.cfg.getInt("alliances.limit", 10);

        // Logging
        this.clanChatLogEnable = this.cfg.getBoolean("log.clanChatLogEnable", false);
        this.clanChatLogFormat = this.cfg.getString("log.clanChatLogFormat", "%clan% %player%: %message%");
        this.allyChatLogEnable = this.cfg.getBoolean("log.allyChatLogEnable", false);
        this.allyChatLogFormat = this.cfg.getString("log.allyChatLogFormat", "%clan% %player%: %message%");

        // Event Commands
        this.eventCmdClanJoin = this.cfg.getStringList("eventCommands.clanJoin");
        this.eventCmdClanLeave = this.cfg.getStringList("eventCommands.clanLeave");
        this.eventCmdClanKick = this.cfg.getStringList("eventCommands.clanKick");

        // Placeholder Defaults
        this.placeholderDefaults.clear();
        if (this.cfg.isConfigurationSection("placeholders")) {
            for (String key : this.cfg.getConfigurationSection("placeholders").getKeys(false)) {
                // Every direct child of the placeholders section becomes an entry, with an empty
                // string given as the default for the lookup.
                this.placeholderDefaults.put(key, this.cfg.getString("placeholders." + key, ""));
            }
        }

        // Number Formatting
        this.decimalSeparator = this.cfg.getString("numberFormat.decimalSeparator", ".");
        this.groupingSeparator = this.cfg.getString("numberFormat.groupingSeparator", ",");
        this.minimumIntegerDigits = this.cfg.getInt("numberFormat.minimumIntegerDigits", 1);
        this.maximumIntegerDigits = this.cfg.getInt("numberFormat.maximumIntegerDigits", 32);
        this.minimumFractionDigits = this.cfg.getInt("numberFormat.minimumFractionDigits", 0);
        this.maximumFractionDigits = this.cfg.getInt("numberFormat.maximumFractionDigits", 8);
        this.hideFraction = this.cfg.getBoolean("numberFormat.hideFraction", true);
        this.enableShortScaleNumbering = this.cfg.getBoolean("numberFormat.shortScale.enableShortScaleNumbering", false);
        // Read as a long so thresholds beyond the int range can be configured.
        this.shortScaleLimit = this.cfg.getLong("numberFormat.shortScale.shortScaleLimit", 1000000L);
        this.shortHandDecimalLimit = this.cfg.getInt("numberFormat.shortScale.shortHandDecimalLimit", 2);
        this.shortHandNumberLimit = this.cfg.getInt("numberFormat.shortScale.shortHandNumberLimit", 32);
    }

    // --- Getters & Helpers ---
    public boolean isSaveDataPeriodically() {
        return saveDataPeriodically;
    }

    public int getDataSaveInterval() {
        return dataSaveInterval;
    }

    /**
     * With level-based caps enabled and entries {1:5, 3:10}, level 3 returns 10, while level 2 has
     * no entry and returns maxMembersDefault rather than level 1's value. So every level needing
     * its own cap must be listed.
     */
    public int getMaxMembers(int level) {
        if (!maxMembersUseLevelBased) return maxMembersDefault;
        return maxMembersLevelBased.getOrDefault(level, maxMembersDefault);
    }

    /**
     * Follows the same rule as getMaxMembers: levels without their own entry get maxHomesDefault,
     * not the nearest lower level's cap.
     */
    public int getMaxHomes(int level) {
        if (!maxHomesUseLevelBased) return maxHomesDefault;
        return maxHomesLevelBased.getOrDefault(level, maxHomesDefault);
    }

    /**
     * Disabling level-based formatting ignores the levelBased map entirely, even if it has
     * entries; an unlisted level also gets the default format.
     */
    public String getClanNameFormat(int level) {
        if (!clanNameFormatUseLevelBased) return clanNameFormatDefault;
        return clanNameFormatLevelBased.getOrDefault(level, clanNameFormatDefault);
    }

    /**
     * An action missing from ranks.requiredRanks needs rank 1.
     */
    public int getRequiredRank(String action) {
        return requiredRanks.getOrDefault(action, 1);
    }

    public String getRankName(int rank) {
        // Rank numbers without a configured name display as "Unknown".
        return ranks.getOrDefault(rank, "Unknown");
    }

    /**
     * A level with no configured price costs 0.0. For example, with prices {1:500.0}, leaving
     * level 1 costs 500.0 and leaving level 2 costs nothing.
     */
    public double getLevelUpPrice(int fromLevel) {
        return priceLevelUp.getOrDefault(fromLevel, 0.0D);
    }

    public List<String> getLevelUpCommands(int newLevel) {
        // Levels without rewards get Collections.emptyList(), which is immutable. Configured
        // levels return the stored list itself, so callers should not modify either.
        return levelUpRewardCommands.getOrDefault(newLevel, Collections.emptyList());
    }
}

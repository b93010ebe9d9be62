/*
 * Starts up the clans plugin on a Bukkit server. onEnable loads settings and language, requires a
 * Vault economy, builds the data and fight managers, and wires up commands and event listeners. It
 * then hooks each optional integration only when that plugin is present. The services it creates
 * are kept in fields and handed out through getters, and a static instance serves code that has no
 * plugin reference. onDisable saves data and ends fights, guarding each step because an early
 * Vault failure leaves those managers unset.
 */
package net.galrevan.clans;

import java.util.logging.Level;

import net.galrevan.clans.command.CmdAllyChat;
import net.galrevan.clans.command.CmdClan;
import net.galrevan.clans.command.CmdClanAdmin;
import net.galrevan.clans.command.CmdClanChat;
import net.galrevan.clans.command.CmdFight;
import net.galrevan.clans.config.Lang;
import net.galrevan.clans.config.Settings;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.dependency.CombatHandler;
import net.galrevan.clans.dependency.PlaceholderApiHandler;
import net.galrevan.clans.dependency.WorldGuardHandler;
import net.galrevan.clans.fight.FightManager;
import net.galrevan.clans.listener.ClansListener;
import net.galrevan.clans.listener.CrackShotListener;
import net.galrevan.clans.listener.EntityListener;
import net.galrevan.clans.listener.PlayerListener;
import net.galrevan.clans.task.SaveDataTask;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ClansPlugin extends JavaPlugin {

    private static ClansPlugin instance;
    private Economy economy;
    private DataManager dataManager;
    private FightManager fightManager;
    private Settings settings;
    private Lang lang;
    /**
     * Stays null unless WorldGuard is installed, and placeholderApiHandler likewise stays null
     * without PlaceholderAPI, so callers of their getters must expect null.
     */
    private WorldGuardHandler worldGuardHandler;
    private CombatHandler combatHandler;
    private PlaceholderApiHandler placeholderApiHandler;

    @Override
    public void onEnable() {
        // Set first, so every object constructed later in this method can already reach the plugin
        // through getInstance.
        instance = this;

        // Save default config files
        saveDefaultConfig();

        // Load config
        this.settings = new Settings(this);
        // Loaded before anything else because later steps read settings, such as the save schedule
        // near the end of this method.
        this.lang = new Lang(this);

        // Check Vault
        if (!setupEconomy()) {
            getLogger().log(Level.SEVERE, "Vault Economy not found! Disabling BetterClans.");
            getServer().getPluginManager().disablePlugin(this);
            // Returning here leaves dataManager and fightManager null, which is why onDisable
            // checks both before using them.
            return;
        }

        // Initialize data manager
        this.dataManager = new DataManager(this);
        // Initialized before any command or listener is registered, so the data manager is ready
        // before the handlers that use it exist.
        dataManager.initialize();

        // Initialize fight manager
        this.fightManager = new FightManager(this);

        // Register commands
        CmdClan cmdClan = new CmdClan(this);
        getCommand("clan").setExecutor(cmdClan);
        getCommand("clan").setTabCompleter(cmdClan);

        CmdClanAdmin cmdClanAdmin = new CmdClanAdmin(this);
        getCommand("clanadmin").setExecutor(cmdClanAdmin);
        getCommand("clanadmin").setTabCompleter(cmdClanAdmin);

        getCommand("clanchat").setExecutor(new CmdClanChat(this));
        getCommand("allychat").setExecutor(new CmdAllyChat(this));

        CmdFight cmdFight = new CmdFight(this);
        getCommand("fight").setExecutor(cmdFight);
        getCommand("fight").setTabCompleter(cmdFight);

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new EntityListener(this), this);
        getServer().getPluginManager().registerEvents(new ClansListener(this), this);

        // CrackShot support
        if (Bukkit.getPluginManager().getPlugin("CrackShot") != null) {
            getServer().getPluginManager().registerEvents(new CrackShotListener(this), this);
            getLogger().info("CrackShot support enabled.");
        }

        // WorldGuard support
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            this.worldGuardHandler = new WorldGuardHandler(this);
            getLogger().info("WorldGuard support enabled.");
        }

        // Created whether or not any other plugin is installed, unlike the WorldGuard and
        // PlaceholderAPI handlers.
        this.combatHandler = new CombatHandler(this);

        // PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            this.placeholderApiHandler = new PlaceholderApiHandler(this);
            placeholderApiHandler.register();
            getLogger().info("PlaceholderAPI support enabled.");
        }

        // Schedule data save task
        if (settings.isSaveDataPeriodically()) {
            // The interval is in minutes; multiplying by 60 seconds and 20 ticks per second gives
            // ticks, e.g. 5 minutes becomes 5 * 60 * 20 = 6000 ticks, and the 60L literal makes
            // the product a long.
            long intervalTicks = settings.getDataSaveInterval() * 60L * 20L;
            // Delay and period are equal, so the first save comes one full interval after enabling
            // rather than at once; the task runs off the main server thread.
            new SaveDataTask(this).runTaskTimerAsynchronously(this, intervalTicks, intervalTicks);
        }

        getLogger().info("BetterClans v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        if (dataManager != null) {
            // Saving happens before fights are ended, so data is already written even if
            // endAllFights throws.
            dataManager.saveAll();
        }
        if (fightManager != null) {
            fightManager.endAllFights();
        }
        getLogger().info("BetterClans disabled. All data saved.");
    }

    /**
     * Succeeds only if the Vault plugin is loaded and some plugin has registered an Economy
     * service; the provider found is kept in economy for getEconomy.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager()
                .getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    public static ClansPlugin getInstance() {
        return instance;
    }

    public Economy getEconomy() {
        return economy;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public FightManager getFightManager() {
        return fightManager;
    }

    public Settings getSettings() {
        return settings;
    }

    public Lang getLang() {
        return lang;
    }

    public WorldGuardHandler getWorldGuardHandler() {
        return worldGuardHandler;
    }

    public CombatHandler getCombatHandler() {
        return combatHandler;
    }

    public PlaceholderApiHandler getPlaceholderApiHandler() {
        return placeholderApiHandler;
    }
}

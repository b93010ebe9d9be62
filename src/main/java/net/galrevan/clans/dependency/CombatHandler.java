/*
 * Checks once, at construction, which of four combat-tagging plugins are installed, by asking the
 * server's plugin manager for each one by name, and logs a single line if any is found.
 */
package net.galrevan.clans.dependency;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.entity.Player;

public class CombatHandler {

    private final ClansPlugin plugin;
    private boolean combatTagEnabled = false;
    private boolean combatTagReloadedEnabled = false;
    private boolean combatLogEnabled = false;
    private boolean combatTagPlusEnabled = false;

    public CombatHandler(ClansPlugin plugin) {
        this.plugin = plugin;

        // getPlugin gives null when no plugin has that name. These flags are set only here and
        // never refreshed, and isInCombat below returns false for every player.
        combatTagEnabled = plugin.getServer().getPluginManager().getPlugin("CombatTag") != null;
        combatTagReloadedEnabled = plugin.getServer().getPluginManager().getPlugin("CombatTagReloaded") != null;
        combatLogEnabled = plugin.getServer().getPluginManager().getPlugin("CombatLog") != null;
        combatTagPlusEnabled = plugin.getServer().getPluginManager().getPlugin("CombatTagPlus") != null;

        if (combatTagEnabled || combatTagReloadedEnabled || combatLogEnabled || combatTagPlusEnabled) {
            plugin.getLogger().info("Combat plugin integration enabled.");
        }
    }

    public boolean isInCombat(Player player) {
        return false;
    }
}

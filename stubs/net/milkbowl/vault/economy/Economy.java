package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Stand-in for the economy plug-in's service: the calls the plug-in makes on player balances. */
public interface Economy {
    boolean has(OfflinePlayer player, double amount);
    void withdrawPlayer(OfflinePlayer player, double amount);
    void depositPlayer(OfflinePlayer player, double amount);
}

package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;

/** Stand-in for an economy plug-in: balances in memory, by player UUID, starting at 0. */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
    public void setBalance(OfflinePlayer player, double amount) { balances.put(player.getUniqueId(), amount); }

    @Override public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }
    /**
     * Vault's withdrawPlayer and depositPlayer return an EconomyResponse; these return nothing.
     */
    @Override public void withdrawPlayer(OfflinePlayer player, double amount) { setBalance(player, getBalance(player) - amount); }
    @Override public void depositPlayer(OfflinePlayer player, double amount) { setBalance(player, getBalance(player) + amount); }
}

/*
 * Switches a player's ally chat mode on or off, after checking that the sender is a player, holds
 * the permission, has ally chat enabled in settings and belongs to a clan. Each failed check sends
 * its own message and stops. The mode is kept in a shared static set of player UUIDs, and every
 * path that passes the checks reports the resulting state back to the player.
 */
package net.galrevan.clans.command;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.database.DataManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdAllyChat implements CommandExecutor {

    /**
     * Public and static so the mode outlives this executor and other classes can read it; it lives
     * in memory only and is not written to disk here.
     */
    public static final Set<UUID> allyChatToggled = new HashSet<>();

    private final ClansPlugin plugin;

    public CmdAllyChat(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLang().get("player_only"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("betterclans.allychat")) {
            plugin.getLang().send(player, "no_permission");
            return true;
        }

        if (!plugin.getSettings().alliancesEnableAllyChat) {
            plugin.getLang().send(player, "command_disabled");
            return true;
        }

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return true;
        }

        boolean newState;
        // An argument of on or off, in any letter case, sets the state outright, while any other
        // word leaves it unchanged but still reports it; with no argument the state flips, e.g. a
        // player already in the set is removed and told allychat_off.
        if (args.length > 0) {
            String toggle = args[0].toLowerCase();
            if (toggle.equals("on")) {
                allyChatToggled.add(player.getUniqueId());
                newState = true;
            } else if (toggle.equals("off")) {
                allyChatToggled.remove(player.getUniqueId());
                newState = false;
            } else {
                // Unknown argument: keep the current state
                newState = allyChatToggled.contains(player.getUniqueId());
            }
        } else {
            if (allyChatToggled.contains(player.getUniqueId())) {
                allyChatToggled.remove(player.getUniqueId());
                newState = false;
            } else {
                allyChatToggled.add(player.getUniqueId());
                newState = true;
            }
        }

        plugin.getLang().send(player, newState ? "allychat_on" : "allychat_off");
        return true;
    }
}

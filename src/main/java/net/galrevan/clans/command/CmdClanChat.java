/*
 * Handles the player-only clan chat command, which switches a player's clan-chat mode held in the
 * public static clanChatToggled set. The sender must be a player with the clanchat permission who
 * belongs to a clan; otherwise a message is sent and nothing changes. "on" and "off" set the mode
 * explicitly, no argument flips it, and the reply always reports the resulting state.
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

public class CmdClanChat implements CommandExecutor {

    /**
     * Holds the UUIDs of players with clan chat switched on; it lives only in memory.
     */
    public static final Set<UUID> clanChatToggled = new HashSet<>();
    private final ClansPlugin plugin;

    public CmdClanChat(ClansPlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) { sender.sendMessage(plugin.getLang().get("player_only")); return true; }
        Player player = (Player) sender;
        if (!player.hasPermission("betterclans.clanchat")) {
            plugin.getLang().send(player, "no_permission"); return true;
        }
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return true; }

        // "on"/"off" args or toggle
        if (args.length > 0) {
            String toggle = args[0].toLowerCase();
            // An argument other than "on" or "off", such as "yes", changes nothing, yet the player
            // still receives the current-state message.
            if      (toggle.equals("on"))  clanChatToggled.add(player.getUniqueId());
            else if (toggle.equals("off")) clanChatToggled.remove(player.getUniqueId());
        } else {
            // With no argument the mode flips: a member of the set is removed, anyone else is
            // added.
            if (clanChatToggled.contains(player.getUniqueId())) clanChatToggled.remove(player.getUniqueId());
            else clanChatToggled.add(player.getUniqueId());
        }
        boolean on = clanChatToggled.contains(player.getUniqueId());
        plugin.getLang().send(player, on ? "clanchat_on" : "clanchat_off");
        // Always returns true, including on the early exits, so Bukkit never prints the command's
        // registered usage text.
        return true;
    }
}

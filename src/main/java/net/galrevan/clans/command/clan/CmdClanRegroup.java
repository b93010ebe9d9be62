/*
 * Sends a regroup notice from the caller to the online members of the caller's clan, provided the
 * caller meets the configured "regroup" rank. Member keys are UUID strings, parsed back to find
 * each online player. Offline members and the caller are skipped, and the caller gets a
 * confirmation however many members received it.
 */
package net.galrevan.clans.command.clan;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanRegroup extends BSubCommand {

    public CmdClanRegroup(ClansPlugin plugin) {
        super(plugin, "regroup", "betterclans.clan.regroup", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return;
        }

        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("regroup")) {
            plugin.getLang().send(player, "rank_too_low");
            return;
        }

        for (String uuid : clan.getMembers().keySet()) {
            // Every key must be a valid UUID string, since UUID.fromString throws on anything
            // else.
            Player m = Bukkit.getPlayer(UUID.fromString(uuid));
            if (m != null && !m.equals(player))
                plugin.getLang().send(m, "regroup_received", "%player%", player.getName());
        }

        plugin.getLang().send(player, "regroup_sent");
    }
}

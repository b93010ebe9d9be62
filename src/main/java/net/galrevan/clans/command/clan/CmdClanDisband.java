/*
 * Handles /clan disband by registering the disband as a pending action with CmdClanConfirm.require
 * instead of running it at once, after the rank check. The action only runs when the same player
 * later uses /clan confirm. It then tells online members, clears each member's clan name and
 * removes the clan, with an optional broadcast.
 */
package net.galrevan.clans.command.clan;

import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanDisband extends BSubCommand {

    public CmdClanDisband(ClansPlugin plugin) {
        super(plugin, "disband", "betterclans.clan.disband", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("disband")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // The work waits for /clan confirm.
        CmdClanConfirm.require(player, plugin, () -> {
            // The name is read when the confirm runs, from the clan object captured when disband
            // was typed.
            String name = clan.getName();
            for (String uuid : clan.getMembers().keySet()) {
                Player m = Bukkit.getPlayer(UUID.fromString(uuid));
                if (m != null) plugin.getLang().send(m, "clan_disband_success", "%clan%", name);
                DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(UUID.fromString(uuid));
                // Members without a loaded player record are skipped rather than failing the whole
                // disband.
                if (cp != null) cp.setClanName(null);
            }
            // The clan is removed only after the member loop, so its members map is walked in full
            // before removeClan is called.
            plugin.getDataManager().removeClan(name);
            if (plugin.getSettings().broadcastClanDisband)
                Bukkit.broadcastMessage(plugin.getLang().get("clan_disband_broadcast", "%clan%", name));
        });
    }
}

/*
 * Lets a member leave their clan, unless their rank is 5 or higher, in which case they are
 * refused. On success the member is removed from the clan and their stored clan name is cleared.
 * They get a confirmation, the server may get a broadcast, and the configured leave commands run
 * as the console with {PLAYER} and {CLAN} filled in.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanLeave extends BSubCommand {

    public CmdClanLeave(ClansPlugin plugin) {
        super(plugin, "leave", "betterclans.clan.leave", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        // Rank 5 or higher gets the clan_leader_cannot_leave message. This bound is a literal in
        // the code, unlike the other commands' rank checks, which read settings.
        if (clan.getMemberRank(player.getUniqueId().toString()) >= 5) {
            plugin.getLang().send(player, "clan_leader_cannot_leave"); return;
        }
        // The clan name is kept in a local and reused by every message and command below.
        String clanName = clan.getName();
        clan.removeMember(player.getUniqueId().toString());
        DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(player.getUniqueId());
        // A missing player record is skipped, and the member is still removed from the clan's map
        // above.
        if (cp != null) cp.setClanName(null);
        plugin.getLang().send(player, "clan_leave_success", "%clan%", clanName);
        if (plugin.getSettings().broadcastClanLeave)
            Bukkit.broadcastMessage(plugin.getLang().get("clan_leave_broadcast", "%player%", player.getName(), "%clan%", clanName));
        for (String cmd : plugin.getSettings().eventCmdClanLeave)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    cmd.replace("{PLAYER}", player.getName()).replace("{CLAN}", clanName));
    }
}

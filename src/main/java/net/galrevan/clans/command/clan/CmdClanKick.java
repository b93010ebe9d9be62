/*
 * Removes another member from the sender's clan. The sender needs a clan and the configured kick
 * rank. The target is found by name as an offline player, must not be the sender, must be a member
 * and must hold a strictly lower rank. The clan's member entry and the target's stored clan name
 * are both cleared. Then the sender, the target if online, and optionally the whole server are
 * told, and the configured kick commands run with {PLAYER}, {CLAN} and {KICKEDBY} filled in.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanKick extends BSubCommand {

    public CmdClanKick(ClansPlugin plugin) {
        super(plugin, "kick", "betterclans.clan.kick", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        // The argument check comes first, so a missing name gets the usage message even when the
        // sender has no clan.
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_kick")); return; }
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("kick")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // Looking the target up by name as an offline player lets offline members be kicked too.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (target == null || target.getUniqueId() == null) { plugin.getLang().send(player, "player_not_found"); return; }
        if (target.getUniqueId().equals(player.getUniqueId())) { plugin.getLang().send(player, "clan_kick_self"); return; }
        String targetUuid = target.getUniqueId().toString();
        if (!clan.isMember(targetUuid)) { plugin.getLang().send(player, "target_not_in_clan"); return; }
        // Equal ranks also block the kick. For example, rank 3 may kick rank 2 but not another
        // rank 3, so members of the same rank cannot remove each other.
        if (clan.getMemberRank(targetUuid) >= clan.getMemberRank(player.getUniqueId().toString())) {
            plugin.getLang().send(player, "clan_kick_higher_rank"); return;
        }
        clan.removeMember(targetUuid);
        DataManager.ClanPlayer tcp = plugin.getDataManager().getClanPlayer(target.getUniqueId());
        // The player record may be absent, and the clan-side removal above still stands in that
        // case.
        if (tcp != null) tcp.setClanName(null);
        plugin.getLang().send(player, "clan_kick_success", "%player%", target.getName());
        // Only an online target gets the personal notice. An offline target gets no message from
        // this command.
        Player online = Bukkit.getPlayer(target.getUniqueId());
        if (online != null) plugin.getLang().send(online, "clan_kick_target", "%clan%", clan.getName());
        if (plugin.getSettings().broadcastClanKick)
            Bukkit.broadcastMessage(plugin.getLang().get("clan_kick_broadcast", "%player%", target.getName(), "%clan%", clan.getName()));
        for (String cmd : plugin.getSettings().eventCmdClanKick)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    cmd.replace("{PLAYER}", target.getName()).replace("{CLAN}", clan.getName())
                            .replace("{KICKEDBY}", player.getName()));
    }
}

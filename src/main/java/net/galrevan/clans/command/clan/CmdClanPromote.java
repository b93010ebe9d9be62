/*
 * Promotes another clan member by one rank step in the caller's clan. The caller must be in a clan
 * and hold at least the configured "promote" rank. The target is looked up by name and must be a
 * different member, ranked below both the cap of 4 and the caller. On success the new rank is
 * written to the clan and the caller is told its configured name; the target is notified only when
 * online.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanPromote extends BSubCommand {

    public CmdClanPromote(ClansPlugin plugin) {
        super(plugin, "promote", "betterclans.clan.promote", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);

        if (args.length == 0) {
            player.sendMessage(plugin.getLang().get("usage_clan_promote"));
            return;
        }

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return;
        }

        // Ranks are compared as plain integers, so a larger number carries more authority.
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("promote")) {
            plugin.getLang().send(player, "rank_too_low");
            return;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (target == null) {
            plugin.getLang().send(player, "player_not_found");
            return;
        }

        if (target.getUniqueId().equals(player.getUniqueId())) {
            plugin.getLang().send(player, "clan_promote_demote_self");
            return;
        }

        String tUuid = target.getUniqueId().toString();
        if (!clan.isMember(tUuid)) {
            plugin.getLang().send(player, "target_not_in_clan");
            return;
        }

        int curRank = clan.getMemberRank(tUuid);
        // Rank 4 is the ceiling this command will produce, so a member already at 4 or above stops
        // here.
        if (curRank >= 4) {
            plugin.getLang().send(player, "clan_promote_max_rank");
            return;
        }

        // Equal ranks are refused as well: a rank-3 caller can lift a rank-2 member to 3, but
        // cannot lift another rank-3 member to 4.
        if (curRank >= clan.getMemberRank(player.getUniqueId().toString())) {
            plugin.getLang().send(player, "clan_promote_higher_rank");
            return;
        }

        int newRank = curRank + 1;
        clan.setMemberRank(tUuid, newRank);

        String rankName = plugin.getSettings().getRankName(newRank);
        plugin.getLang().send(player, "clan_promote_success", "%player%", target.getName(), "%rank%", rankName);

        // Bukkit.getPlayer returns null for a player who is not online, so an offline target gets
        // no message.
        Player online = Bukkit.getPlayer(target.getUniqueId());
        if (online != null) {
            plugin.getLang().send(online, "clan_promote_target", "%rank%", rankName, "%clan%", clan.getName());
        }
    }
}

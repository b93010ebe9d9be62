/*
 * Handles /clan demote <player> by lowering a fellow member's rank by one. The checks come in
 * order: the caller's own rank, that the target is not the caller, that the target is in the
 * caller's clan, that the target is above rank 1, and that the target ranks strictly below the
 * caller. The caller, and the target if online, are then told the configured name of the new rank.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanDemote extends BSubCommand {

    public CmdClanDemote(ClansPlugin plugin) {
        super(plugin, "demote", "betterclans.clan.demote", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        // Unlike most clan commands here, the missing-argument check runs before the clan lookup,
        // so a player outside any clan still gets the usage message first.
        if (args.length == 0) { player.sendMessage(plugin.getLang().get("usage_clan_demote")); return; }
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("demote")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (target == null) { plugin.getLang().send(player, "player_not_found"); return; }
        if (target.getUniqueId().equals(player.getUniqueId())) {
            plugin.getLang().send(player, "clan_promote_demote_self"); return;
        }
        String tUuid = target.getUniqueId().toString();
        if (!clan.isMember(tUuid)) { plugin.getLang().send(player, "target_not_in_clan"); return; }
        int curRank = clan.getMemberRank(tUuid);
        // Rank 1 is the floor: a member at rank 2 can drop to 1, but one already at 1 is refused.
        if (curRank <= 1) { plugin.getLang().send(player, "clan_demote_min_rank"); return; }
        // A caller at rank 4 can demote members at rank 3 or 2, but not another rank-4 member, so
        // equal ranks cannot demote each other.
        if (curRank >= clan.getMemberRank(player.getUniqueId().toString())) {
            plugin.getLang().send(player, "clan_promote_higher_rank"); return;
        }
        int newRank = curRank - 1;
        clan.setMemberRank(tUuid, newRank);
        String rankName = plugin.getSettings().getRankName(newRank);
        plugin.getLang().send(player, "clan_demote_success", "%player%", target.getName(), "%rank%", rankName);
        // Only an online target gets the notice; offline players return null here and just see the
        // change later.
        Player online = Bukkit.getPlayer(target.getUniqueId());
        if (online != null) plugin.getLang().send(online, "clan_demote_target", "%rank%", rankName, "%clan%", clan.getName());
    }
}

package net.galrevan.clans.command.fight;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdFightJoin extends BSubCommand {
    public CmdFightJoin(ClansPlugin plugin) { super(plugin, "join", "betterclans.fight.join", true); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("fightJoin")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        if (plugin.getFightManager().isPlayerFighting(player.getUniqueId())) {
            plugin.getLang().send(player, "fight_already_joined"); return;
        }
        FightSession session = plugin.getFightManager().getSessionForClan(clan.getName());
        if (session == null) { plugin.getLang().send(player, "fight_no_challenge"); return; }
        if (session.getState() != FightSession.State.WAITING) {
            plugin.getLang().send(player, "fight_already_started"); return;
        }
        boolean joined = session.addPlayer(player, clan.getName());
        if (!joined) {
            plugin.getLang().send(player, "fight_full"); return;
        }
        plugin.getLang().send(player, "fight_join_success");
        int t1 = session.getTeam1().size(), t2 = session.getTeam2().size(), max = session.getMaxPlayers();
        player.sendMessage(plugin.getLang().get("fight_join_status", "%team1%", String.valueOf(t1), "%team2%", String.valueOf(t2), "%max%", String.valueOf(max)));
    }
}

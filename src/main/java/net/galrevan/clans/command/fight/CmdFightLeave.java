package net.galrevan.clans.command.fight;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdFightLeave extends BSubCommand {
    public CmdFightLeave(ClansPlugin plugin) { super(plugin, "leave", "betterclans.fight.leave", true); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        FightSession session = plugin.getFightManager().getSessionForPlayer(player.getUniqueId());
        if (session == null) { plugin.getLang().send(player, "fight_not_in_fight"); return; }

        if (session.getState() == FightSession.State.WAITING) {
            session.removePlayer(player.getUniqueId());
            plugin.getLang().send(player, "fight_leave_success");
            player.teleport(player.getWorld().getSpawnLocation());
        } else if (session.getState() == FightSession.State.ACTIVE && !session.isEnded()) {
            // Leaving an active fight removes the player from their team
            session.removePlayer(player.getUniqueId());
            plugin.getLang().send(player, "fight_leave_success");
            player.teleport(player.getWorld().getSpawnLocation());

            // Check if one side is now empty
            String winner = session.getWinner();
            if (winner != null && !session.isEnded()) {
                DataManager.Clan winnerClan = plugin.getDataManager().getClan(winner);
                String loser = session.getLoser();
                DataManager.Clan loserClan = loser != null ? plugin.getDataManager().getClan(loser) : null;

                if (winnerClan != null) { winnerClan.setBank(winnerClan.getBank() + session.getStake() * 2.0); winnerClan.setFightsWon(winnerClan.getFightsWon() + 1); }
                if (loserClan != null) { loserClan.setFightsLost(loserClan.getFightsLost() + 1); }

                if (plugin.getSettings().broadcastFightEnd) {
                    Bukkit.broadcastMessage(plugin.getLang().get("fight_end_winner_broadcast", "%winner%", winner, "%loser%", loser != null ? loser : ""));
                }
                plugin.getFightManager().endSession(session);
            }
        }
    }
}

/*
 * Resolves a fight as a draw when its time limit runs out and nobody has won yet. It runs once per
 * session from the scheduler. If the session is still active, unended and has no winner, it
 * returns each clan's stake to its bank and adds a loss to both clans. It then optionally
 * broadcasts the draw and closes the session through the fight manager.
 */
package net.galrevan.clans.task;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class FightEndTask extends BukkitRunnable {

    private final ClansPlugin plugin;
    private final FightSession session;

    public FightEndTask(ClansPlugin plugin, FightSession session) {
        this.plugin = plugin;
        this.session = session;
    }

    @Override
    public void run() {
        // These guards make a timer that fires late do nothing if the session has stopped being
        // active or has already ended.
        if (session.getState() != FightSession.State.ACTIVE) return;
        if (session.isEnded()) return;
        
        String winner = session.getWinner();
        // A non-null winner means the fight already has a result, so the draw path must not run.
        if (winner != null) return;

        // Time ran out -- draw
        DataManager.Clan clan1 = plugin.getDataManager().getClan(session.getClan1());
        DataManager.Clan clan2 = plugin.getDataManager().getClan(session.getClan2());

        // Each clan gets back exactly the stake it put in; a clan the data manager no longer finds
        // (null) is skipped.
        if (clan1 != null) clan1.setBank(clan1.getBank() + session.getStake());
        if (clan2 != null) clan2.setBank(clan2.getBank() + session.getStake());
        
        if (clan1 != null) clan1.setFightsLost(clan1.getFightsLost() + 1);
        if (clan2 != null) clan2.setFightsLost(clan2.getFightsLost() + 1);

        if (plugin.getSettings().broadcastFightEnd) {
            Bukkit.broadcastMessage(plugin.getLang().get("fight_end_draw_broadcast",
                    "%clan1%", session.getClan1(), "%clan2%", session.getClan2()));
        }

        // The session is ended last, after the banks and stats are updated.
        plugin.getFightManager().endSession(session);
    }
}

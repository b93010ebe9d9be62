/*
 * Starts a clan fight when its waiting period ends, or cancels it with a refund when a side has no
 * players. On start it marks the session active and stamps the start time. It then teleports each
 * online member to their team's spawn and sends a start message a few ticks later. Last, if a time
 * limit is enabled, it schedules a FightEndTask. That task does nothing unless the session is
 * ACTIVE, so the state change must come before it is scheduled.
 */
package net.galrevan.clans.task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class FightStartTask extends BukkitRunnable {

    private final ClansPlugin plugin;
    private final FightSession session;

    public FightStartTask(ClansPlugin plugin, FightSession session) {
        this.plugin = plugin;
        this.session = session;
    }

    @Override
    public void run() {
        if (session.isEnded()) return;

        if (session.getState() != FightSession.State.WAITING) return;

        // With both teams empty there is nobody to notify, so the session is refunded and ended
        // without a message.
        if (session.getTeam1().isEmpty() && session.getTeam2().isEmpty()) {
            // Both clans empty -- cancel fight and refund
            refundStake();
            plugin.getFightManager().endSession(session);
            return;
        }

        if (session.getTeam1().isEmpty() || session.getTeam2().isEmpty()) {
            // One side empty -- cancel fight and refund
            refundStake();
            broadcastToAll(plugin.getLang().get("fight_cancelled_no_players"));
            plugin.getFightManager().endSession(session);
            return;
        }

        // The state is set before the end timer is scheduled, because that timer returns early
        // unless the state is ACTIVE.
        session.setState(FightSession.State.ACTIVE);
        session.setStartedAt(System.currentTimeMillis());
        
        Location spawn1 = session.getArena().getPos1();
        Location spawn2 = session.getArena().getPos2();
        
        plugin.getLogger().info("[BetterClans] Fight starting! Team1: " + session.getTeam1().size() + " Team2: " + session.getTeam2().size() 
            + " Spawn1: " + (spawn1 != null ? spawn1.toString() : "NULL") + " Spawn2: " + (spawn2 != null ? spawn2.toString() : "NULL"));
        
        // The loops iterate over copies, so changes to the team collections during teleports
        // cannot disturb them.
        List<UUID> t1 = new ArrayList<>(session.getTeam1());
        List<UUID> t2 = new ArrayList<>(session.getTeam2());
        
        for (UUID uuid : t1) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                // If a spawn is null, that team's players are neither teleported nor messaged, yet
                // the fight still goes active.
                if (spawn1 != null) {
                    p.teleport(spawn1);
                    // Send the start message a few ticks after the teleport
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (p.isOnline()) {
                            p.sendMessage(plugin.getLang().get("fight_started_message", 
                                "%clan1%", session.getClan1(), "%clan2%", session.getClan2()));
                        }
                    }, 5L);
                }
            }
        }
        
        for (UUID uuid : t2) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                if (spawn2 != null) {
                    p.teleport(spawn2);
                    // Send the start message a few ticks after the teleport
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (p.isOnline()) {
                            p.sendMessage(plugin.getLang().get("fight_started_message", 
                                "%clan1%", session.getClan1(), "%clan2%", session.getClan2()));
                        }
                    }, 5L);
                }
            }
        }

        if (plugin.getSettings().enableFightTimeLimit) {
            // fightTimeLimit is in seconds and is converted to ticks; for example, 300 becomes
            // 6000 ticks.
            new FightEndTask(plugin, session).runTaskLater(plugin,
                    plugin.getSettings().fightTimeLimit * 20L);
        }
    }

    /**
     * Returns the stake to both clans and skips any clan that can't be found.
     */
    private void refundStake() {
        DataManager.Clan c1 = plugin.getDataManager().getClan(session.getClan1());
        DataManager.Clan c2 = plugin.getDataManager().getClan(session.getClan2());
        if (c1 != null) c1.setBank(c1.getBank() + session.getStake());
        if (c2 != null) c2.setBank(c2.getBank() + session.getStake());
    }

    private void broadcastToAll(String msg) {
        // Participants whose Player lookup returns null get no message.
        for (UUID uuid : session.getAllParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) p.sendMessage(msg);
        }
    }
}

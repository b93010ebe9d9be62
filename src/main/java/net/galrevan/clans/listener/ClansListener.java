/*
 * Settles clan fights and saves clan data when a player leaves, and places fighters at their
 * team's arena spawn when they respawn. A quitting player is removed from their fight session
 * first, so the session can decide whether only one clan is left. When it names a winner, the
 * winning clan is paid and both clans' records are updated before the session is ended through the
 * fight manager.
 */
package net.galrevan.clans.listener;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class ClansListener implements Listener {
    private final ClansPlugin plugin;

    public ClansListener(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // A player who is not in any fight gets null here and skips straight to the save check.
        FightSession session = plugin.getFightManager().getSessionForPlayer(event.getPlayer().getUniqueId());
        if (session != null) {
            session.removePlayer(event.getPlayer().getUniqueId());
            // Removing the player comes first because the winner is read from the remaining
            // participants; while both clans still have players, winner stays null and the fight
            // goes on.
            String winner = session.getWinner();
            if (winner != null) {
                DataManager.Clan winnerClan = plugin.getDataManager().getClan(winner);
                String loser = session.getLoser();

                if (winnerClan != null) {
                    // The winner gets twice the stake, one stake from each side; a stake of 50
                    // pays 100.
                    winnerClan.setBank(winnerClan.getBank() + session.getStake() * 2);
                    winnerClan.setFightsWon(winnerClan.getFightsWon() + 1);
                }
                DataManager.Clan loserClan = loser != null ? plugin.getDataManager().getClan(loser) : null;
                if (loserClan != null) {
                    loserClan.setFightsLost(loserClan.getFightsLost() + 1);
                }

                // An unknown loser is shown as an empty string in the broadcast rather than
                // "null".
                if (plugin.getSettings().broadcastFightEnd) {
                    Bukkit.broadcastMessage(plugin.getLang().get("fight_end_winner_broadcast",
                            "%winner%", winner, "%loser%", loser != null ? loser : ""));
                }
                plugin.getFightManager().endSession(session);
            }
        }

        // When periodic saving is off, data is written on every quit.
        if (!plugin.getSettings().saveDataPeriodically) {
            plugin.getDataManager().saveAll();
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        FightSession session = plugin.getFightManager().getSessionForPlayer(event.getPlayer().getUniqueId());
        // Only an ACTIVE fight moves the respawn point; other states keep the normal spawn.
        if (session != null && session.getState() == FightSession.State.ACTIVE) {
            String clanName = session.getTeamClan(event.getPlayer().getUniqueId());
            if (clanName != null) {
                // The clan name is matched to clan1 without regard to case; any other team clan
                // gets pos2.
                Location spawn = clanName.equalsIgnoreCase(session.getClan1()) ?
                        session.getArena().getPos1() : session.getArena().getPos2();
                if (spawn != null) {
                    event.setRespawnLocation(spawn);
                }
            }
        }
    }
}

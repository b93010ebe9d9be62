/*
 * Applies clan PvP rules to player damage, keeps a record of recent hits for assist credit, and
 * updates kill, death, assist and fight results when a player dies. onDamage cancels hits between
 * clanmates or allies where the settings forbid them, and logs each allowed hit in damageLog by
 * victim and attacker. onDeath reads and clears the victim's log to credit assists, updates stats,
 * and removes the victim from any active fight. When that leaves one clan, handleFightWin pays out
 * and ends the session.
 */
package net.galrevan.clans.listener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightSession;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class EntityListener implements Listener {
    private final ClansPlugin plugin;
    /**
     * Maps each victim's UUID to the attackers who hit them, with the time in milliseconds of each
     * attacker's latest allowed hit; a new hit overwrites the earlier time.
     */
    private final Map<UUID, Map<UUID, Long>> damageLog = new HashMap<>();

    public EntityListener(ClansPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * At HIGH priority with ignoreCancelled, hits already cancelled by other listeners are neither
     * checked nor logged.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) return;

        Player victim = (Player) event.getEntity();
        // Damage from mobs, the environment or projectiles not shot by a player gives null and is
        // left alone.
        Player attacker = getAttacker(event.getDamager());

        if (attacker == null) return;

        // Hitting yourself, such as with your own arrow, is never logged. An arrow is cancelled
        // unless selfBowBoosting is on, and other self-damage goes through.
        if (attacker.equals(victim)) {
            if (!plugin.getSettings().selfBowBoosting && event.getDamager() instanceof Arrow) {
                event.setCancelled(true);
            }
            return;
        }

        DataManager.Clan victimClan = plugin.getDataManager().getPlayerClan(victim.getUniqueId());
        DataManager.Clan attackerClan = plugin.getDataManager().getPlayerClan(attacker.getUniqueId());

        if (victimClan != null && attackerClan != null && victimClan.getName().equalsIgnoreCase(attackerClan.getName())) {
            // Same-clan hits are cancelled in worlds on this list whatever the other friendly-fire
            // settings say.
            if (plugin.getSettings().disableFriendlyFireInWorlds.contains(victim.getWorld().getName())) {
                event.setCancelled(true); return;
            }
            // Friendly fire needs both the server setting and the clan's own switch; turning off
            // either one cancels the hit.
            if (!plugin.getSettings().friendlyFire || !victimClan.isFriendlyFire()) {
                event.setCancelled(true); return;
            }
        }

        if (victimClan != null && attackerClan != null && !plugin.getSettings().alliancesAllowPvp &&
                attackerClan.isAlly(victimClan.getName())) {
            // The session is looked up through the attacker, so allies may only hit each other
            // inside that attacker's ACTIVE fight and only when the victim takes part in it.
            FightSession session = plugin.getFightManager().getSessionForPlayer(attacker.getUniqueId());
            if (session == null || !session.isParticipant(victim.getUniqueId()) ||
                    session.getState() != FightSession.State.ACTIVE) {
                event.setCancelled(true); return;
            }
        }

        // Only hits that get this far are recorded; every cancelled case above returns first.
        damageLog.computeIfAbsent(victim.getUniqueId(), k -> new HashMap<>())
                .put(attacker.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * MONITOR runs after other listeners, and the handler only reads the event and updates plugin
     * data.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        DataManager.ClanPlayer victimCp = plugin.getDataManager().getClanPlayer(victim.getUniqueId());
        DataManager.Clan victimClan = plugin.getDataManager().getPlayerClan(victim.getUniqueId());

        boolean inDisabledWorld = plugin.getSettings().disableClansInWorlds.contains(victim.getWorld().getName());
        // Stats are counted everywhere except in clan-disabled worlds, unless
        // countPlayerStatsInDisabledWorlds is on.
        boolean countStats = !inDisabledWorld || plugin.getSettings().countPlayerStatsInDisabledWorlds;

        if (countStats) {
            if (victimCp != null) victimCp.setDeaths(victimCp.getDeaths() + 1);
            if (victimClan != null) victimClan.setDeaths(victimClan.getDeaths() + 1);
        }

        // Dying by your own hand, or with no player killer, gives no kill and no assists.
        if (killer != null && !killer.equals(victim)) {
            DataManager.ClanPlayer killerCp = plugin.getDataManager().getClanPlayer(killer.getUniqueId());
            DataManager.Clan killerClan = plugin.getDataManager().getPlayerClan(killer.getUniqueId());

            if (countStats) {
                if (killerCp != null) killerCp.setKills(killerCp.getKills() + 1);
                if (killerClan != null) killerClan.setKills(killerClan.getKills() + 1);
            }

            // The log is removed even when stats are not counted, so old hits cannot carry over
            // into the next life.
            Map<UUID, Long> log = damageLog.remove(victim.getUniqueId());
            if (log != null && countStats) {
                long now = System.currentTimeMillis();
                // assistDamageDelay is in seconds; with 10, the window is 10000 ms, so a hit made
                // 12 seconds before the death (12000 ms) is skipped.
                long window = plugin.getSettings().assistDamageDelay * 1000L;
                for (Map.Entry<UUID, Long> entry : log.entrySet()) {
                    UUID assistUuid = entry.getKey();
                    // The killer already has the kill and never also gets an assist.
                    if (assistUuid.equals(killer.getUniqueId())) continue;
                    if (now - entry.getValue() > window) continue;

                    DataManager.ClanPlayer assistCp = plugin.getDataManager().getClanPlayer(assistUuid);
                    DataManager.Clan assistClan = plugin.getDataManager().getPlayerClan(assistUuid);
                    if (assistCp != null) assistCp.setAssists(assistCp.getAssists() + 1);
                    if (assistClan != null) assistClan.setAssists(assistClan.getAssists() + 1);
                }
            }

            FightSession session = plugin.getFightManager().getSessionForPlayer(victim.getUniqueId());
            if (session != null && session.getState() == FightSession.State.ACTIVE && !session.isEnded()) {
                session.removePlayer(victim.getUniqueId());
                String winner = session.getWinner();
                // isEnded is checked again because removing the player is followed by a fresh read
                // of the winner.
                if (winner != null && !session.isEnded()) {
                    handleFightWin(session, winner);
                }
            }
        } else {
            FightSession session = plugin.getFightManager().getSessionForPlayer(victim.getUniqueId());
            if (session != null && session.getState() == FightSession.State.ACTIVE && !session.isEnded()) {
                session.removePlayer(victim.getUniqueId());
                String winner = session.getWinner();
                if (winner != null) {
                    handleFightWin(session, winner);
                }
            }
            // With no player killer there are no assists, but the victim's hit log is still
            // dropped.
            damageLog.remove(victim.getUniqueId());
        }
    }

    private void handleFightWin(FightSession session, String winnerClanName) {
        // Guards against paying out twice if the session was already ended.
        if (session.isEnded()) return;
        String loserClanName = session.getLoser();
        DataManager.Clan winnerClan = plugin.getDataManager().getClan(winnerClanName);
        DataManager.Clan loserClan = loserClanName != null ? plugin.getDataManager().getClan(loserClanName) : null;

        if (winnerClan != null) {
            // Pays twice the stake to the winning clan's bank, matching the amount shown in
            // fight_you_won.
            winnerClan.setBank(winnerClan.getBank() + session.getStake() * 2);
            winnerClan.setFightsWon(winnerClan.getFightsWon() + 1);
        }
        if (loserClan != null) {
            loserClan.setFightsLost(loserClan.getFightsLost() + 1);
        }

        if (plugin.getSettings().broadcastFightEnd) {
            Bukkit.broadcastMessage(plugin.getLang().get("fight_end_winner_broadcast",
                    "%winner%", winnerClanName, "%loser%", loserClanName != null ? loserClanName : ""));
        }

        List<UUID> all = session.getAllParticipants();
        // "%.0f" drops the decimals, so a stake of 150 shows as 300 to winners and 150 to losers.
        String msgWinner = plugin.getLang().get("fight_you_won", "%amount%", String.format("%.0f", session.getStake() * 2));
        String msgLoser = plugin.getLang().get("fight_you_lost", "%amount%", String.format("%.0f", session.getStake()));

        // Participants who are offline or have no team clan get no message; the rest are matched
        // to the winner without regard to case.
        for (UUID uuid : all) {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) continue;
            String teamClan = session.getTeamClan(uuid);
            if (teamClan == null) continue;
            if (teamClan.equalsIgnoreCase(winnerClanName)) {
                p.sendMessage(msgWinner);
            } else {
                p.sendMessage(msgLoser);
            }
        }

        // The session is ended last, after messages go out, while its participants and teams can
        // still be read.
        plugin.getFightManager().endSession(session);
    }

    /**
     * Returns the player behind the damage: the damager itself, or the shooter of a projectile;
     * anything else gives null.
     */
    private Player getAttacker(Entity damager) {
        if (damager instanceof Player) return (Player) damager;
        if (damager instanceof Projectile) {
            Projectile proj = (Projectile) damager;
            if (proj.getShooter() instanceof Player) return (Player) proj.getShooter();
        }
        return null;
    }
}

/*
 * Tracks one fight between two clans: two sets of player UUIDs capped at maxPlayers each, a state
 * that starts as WAITING, and a stake. Players join by clan name. A winner exists only while the
 * fight is ACTIVE and exactly one team is empty.
 */
package net.galrevan.clans.fight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class FightSession {

    public enum State { WAITING, ACTIVE, ENDED }

    private final String clan1;
    private final String clan2;
    private final int maxPlayers;
    private final double stake;
    private final FightArena arena;
    private State state = State.WAITING;

    /**
     * LinkedHashSet keeps join order and ignores a repeated UUID.
     */
    private final Set<UUID> team1 = new LinkedHashSet<>();
    private final Set<UUID> team2 = new LinkedHashSet<>();

    private long startedAt;
    private boolean ended = false;

    public FightSession(String clan1, String clan2, int maxPlayers, double stake, FightArena arena) {
        this.clan1 = clan1;
        this.clan2 = clan2;
        this.maxPlayers = maxPlayers;
        this.stake = stake;
        this.arena = arena;
    }

    public String getClan1() { return clan1; }
    public String getClan2() { return clan2; }
    public int getMaxPlayers() { return maxPlayers; }
    public double getStake() { return stake; }
    public FightArena getArena() { return arena; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public Set<UUID> getTeam1() { return Collections.unmodifiableSet(team1); }
    public Set<UUID> getTeam2() { return Collections.unmodifiableSet(team2); }
    /**
     * These return the live sets, so changes made through them skip the maxPlayers cap that
     * addPlayer applies.
     */
    public Set<UUID> getTeam1Internal() { return team1; }
    public Set<UUID> getTeam2Internal() { return team2; }
    public long getStartedAt() { return startedAt; }
    public void setStartedAt(long t) { this.startedAt = t; }
    public boolean isEnded() { return ended; }
    public void setEnded(boolean ended) { this.ended = ended; }

    /**
     * With maxPlayers 0 a team is full from the start, so every addPlayer for that side returns
     * false.
     */
    public boolean isTeam1Full() { return team1.size() >= maxPlayers; }
    public boolean isTeam2Full() { return team2.size() >= maxPlayers; }

    public boolean isParticipant(UUID uuid) {
        return team1.contains(uuid) || team2.contains(uuid);
    }

    public String getTeamClan(UUID uuid) {
        if (team1.contains(uuid)) return clan1;
        if (team2.contains(uuid)) return clan2;
        return null;
    }

    public boolean addPlayer(Player player, String clanName) {
        UUID uuid = player.getUniqueId();
        // A player already on either team is refused, so no one sits on both sides.
        if (isParticipant(uuid)) return false;
        // The clan name is matched ignoring case; a name matching neither clan returns false.
        if (clanName.equalsIgnoreCase(clan1) && !isTeam1Full()) {
            team1.add(uuid); return true;
        }
        if (clanName.equalsIgnoreCase(clan2) && !isTeam2Full()) {
            team2.add(uuid); return true;
        }
        return false;
    }

    public void removePlayer(UUID uuid) {
        team1.remove(uuid);
        team2.remove(uuid);
    }

    public String getWinner() {
        // Outside ACTIVE there is no winner; inside it, both teams empty or both holding players
        // also gives null, while 2 players against 0 makes clan1 the winner.
        if (state != State.ACTIVE) return null;
        if (team1.isEmpty() && !team2.isEmpty()) return clan2;
        if (team2.isEmpty() && !team1.isEmpty()) return clan1;
        return null;
    }

    public String getLoser() {
        String winner = getWinner();
        if (winner == null) return null;
        // The loser is whichever clan is not the winner, compared ignoring case.
        return winner.equalsIgnoreCase(clan1) ? clan2 : clan1;
    }

    public List<UUID> getAllParticipants() {
        // A new list on each call, team1 first, so endSession can keep it after the teams change.
        List<UUID> all = new ArrayList<>(team1);
        all.addAll(team2);
        return all;
    }
}

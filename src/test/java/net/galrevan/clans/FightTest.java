/*
 * Tests clan fights from challenge to payout through /fight and the harness clock. A challenge
 * names the clan, the number a side and the stake; accepting takes the stake from both banks and
 * opens a session in WAITING, and 600 ticks later it is ACTIVE with each team at its arena
 * position. A fight ends when a side dies out or quits, ends in a draw at the time limit, or is
 * cancelled at the start if one side is empty; getSessionForClan then gives null. Most tests start
 * from fightAccepted: banks of 500, a 200 stake, Steve and Alex against Bob and Carl.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.galrevan.clans.fight.FightSession;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class FightTest extends ServerHarness {

    private FightSession session() {
        return plugin().getFightManager().getSessionForClan("Wolves");
    }

    /**
     * Only x and z are compared; arena positions land on block centres such as 100.5.
     */
    private List<Double> at(String name) {
        Location l = player(name).getLocation();
        return List.of(l.getX(), l.getZ());
    }

    private List<Double> banks() {
        return List.of(clan("Wolves").getBank(), clan("Bears").getBank());
    }

    @Test
    void challengeNeedsRankArenaBankAndNoAlliance() {
        start();
        config("alliances.allowFights", false);
        restart();
        twoClans();
        // The checks come in this order: a free arena, the challenger's rank, the bank holding the
        // stake, no alliance while allowFights is off, and a valid number.
        run("Steve /fight challenge Bears 2 200");
        assertEquals("No arena is free.", lastSaid("Steve"));
        run("op Steve", "Steve /clanadmin arena create a1", "Steve /clanadmin arena setpos1 a1",
                "Steve /clanadmin arena setpos2 a1", "Alex /fight challenge Bears 2 200");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /fight challenge Bears 2 200");
        assertEquals("The clan bank needs 200 for this fight.", lastSaid("Steve"));
        run("Steve /clan ally Bears", "Bob /clan ally Wolves", "/clanadmin bank Wolves 500", "Steve /fight challenge Bears 2 200");
        assertEquals("Allied clans cannot fight each other.", lastSaid("Steve"));
        run("Steve /clan neutral Bears", "Steve /fight challenge Bears 2 NaN");
        assertEquals("Please enter a valid number.", lastSaid("Steve"));
        run("Steve /fight challenge Bears 2 200");
        assertTrue(lastSaid("Bob").startsWith("Wolves challenges your clan"));
        // After a decline, the accept finds no fight.
        run("Bob /fight decline", "Bob /fight accept");
        assertEquals("There is no fight for your clan.", lastSaid("Bob"));
        // While Wolves' challenge to Bears is pending, Steve accepts Foxes' challenge at 100 in
        // arena a2, so Bears' accept is refused and Wolves' bank is 500 - 100 = 400.
        run("Steve /fight challenge Bears 2 200", "join Carl", "money Carl 1000000", "Carl /clan create Foxes",
                "/clanadmin bank Foxes 500", "Steve /clanadmin arena create a2", "Steve /clanadmin arena setpos1 a2",
                "Steve /clanadmin arena setpos2 a2", "Carl /fight challenge Wolves 1 100", "Steve /fight accept",
                "Bob /fight accept");
        assertEquals("One of the clans is already in a fight or challenged.", lastSaid("Bob"));
        assertEquals(400, clan("Wolves").getBank());
    }

    @Test
    void acceptTakesStakesAndStartsInTheArena() {
        start();
        fightAccepted();
        // Both banks pay the 200 stake, 500 to 300; team 1 is the challenging Wolves, and Carl of
        // Bears is told 30 seconds, which is 600 ticks.
        assertEquals(List.of(300.0, 300.0), banks());
        assertEquals(Set.of(player("Steve").getUniqueId(), player("Alex").getUniqueId()), session().getTeam1());
        assertTrue(said("Carl").contains("You fight Wolves in 30 seconds, up to 2 a side."));
        // After 599 ticks it is still WAITING; 6 more pass tick 600, and each team is at its own
        // position, pos1 x 100.5 and pos2 x 200.5.
        run("tick 599");
        assertEquals(FightSession.State.WAITING, session().getState());
        run("tick 6");
        assertEquals(List.of(100.5, 100.5), at("Alex"));
        assertEquals(List.of(200.5, 200.5), at("Bob"));
        assertEquals("The fight between Wolves and Bears has started!", lastSaid("Carl"));
    }

    @Test
    void joinAndLeaveBeforeTheStart() {
        start();
        fightAccepted();
        // Before the start a fighter may leave and join again, and a second join is refused; after
        // the start joining is refused; Dan was never in a fight.
        run("Carl /fight leave");
        assertFalse(session().isParticipant(player("Carl").getUniqueId()));
        run("Carl /fight join", "Carl /fight join");
        assertTrue(session().isParticipant(player("Carl").getUniqueId()));
        assertEquals("You are in a fight already.", lastSaid("Carl"));
        run("Steve /fight leave", "tick 600", "Steve /fight join");
        assertEquals("The fight has started already.", lastSaid("Steve"));
        run("join Dan", "Dan /fight leave");
        assertEquals("You are not in a fight.", lastSaid("Dan"));
    }

    @Test
    void fightersAreFrozenAndCommandsBlocked() {
        start();
        // The per-fight and global command lists are read at the restart.
        config("fights.disableCommandsDuringFight", List.of("/spawn"));
        config("fights.globalDisableCommandsDuringFight", List.of("/home"));
        restart();
        fightAccepted();
        // While waiting, Alex's move is held back, so he stays at 0.5.
        run("move Alex 5 64 5");
        assertEquals(List.of(0.5, 0.5), at("Alex"));
        // Clearing Alex's messages here shows that /spawn before the start gets him no refusal.
        said("Alex");
        run("Alex /spawn");
        assertEquals("", lastSaid("Alex"));
        run("tick 600", "join Dan");
        // After the start Alex is refused /spawn, Dan outside the fight is refused the global
        // /home but may use /spawn, and Steve's /spawn reaches the server.
        String printed = output("Alex /spawn", "Steve /spawn", "Dan /home", "Dan /spawn");
        assertEquals("You cannot use that command during a fight.", lastSaid("Alex"));
        assertEquals("You cannot use that command during a fight.", lastSaid("Dan"));
        assertTrue(printed.contains("[Steve ran] /spawn") && printed.contains("[Dan ran] /spawn"));
        // With every command blocked, /clan info is refused but /fight leave still works.
        config("fights.disableAllCommandsDuringFight", true);
        run("Steve /clanadmin reload", "Alex /clan info", "Alex /fight leave");
        assertEquals(List.of("You cannot use that command during a fight.", "You left the fight."), said("Alex"));
    }

    @Test
    void deathsEndTheFightAndPayTheWinner() {
        start();
        fightAccepted();
        // Stopping ends the fight; the arena and its world are there again at the next start.
        restart();
        // After the restart, players join again and the banks are set back to 500 for a new
        // 200-stake fight.
        run("join Steve", "join Alex", "join Bob", "join Carl", "/clanadmin bank Wolves 500",
                "/clanadmin bank Bears 500", "Steve /fight challenge Bears 2 200", "Bob /fight accept",
                "tick 600", "kill Bob Steve");
        // Bob's death leaves Carl for Bears, so the fight goes on.
        assertFalse(session().isEnded());
        // Carl's death empties Bears: Wolves get back their stake plus Bears', 300 + 400 = 700,
        // Bears stay at 300, and Steve is back at 0.5 rather than at the arena's 100.5.
        run("kill Carl Alex");
        assertNull(session());
        assertEquals(List.of(700.0, 300.0), banks());
        assertEquals(List.of(1, 1), List.of(clan("Wolves").getFightsWon(), clan("Bears").getFightsLost()));
        assertEquals(List.of(0.5, 0.5), at("Steve"));
        assertEquals("Your clan won the fight and 400!", lastSaid("Alex"));
    }

    @Test
    void aQuitEndsTheFight() {
        start();
        fightAccepted();
        // Quitting after the start empties a side just as deaths do, with the same 700 and 300
        // payout.
        run("tick 600", "quit Bob", "quit Carl");
        assertNull(session());
        assertEquals(List.of(700.0, 300.0), banks());
    }

    @Test
    void theTimeLimitEndsInADrawWithStakesBack() {
        start();
        fightAccepted();
        // 5999 ticks after the start the fight is still ACTIVE; one more makes 6000, five minutes
        // at 20 ticks a second, and it ends in a draw with both stakes back, 500 each.
        run("tick 600", "tick 5999");
        assertEquals(FightSession.State.ACTIVE, session().getState());
        run("tick 1");
        assertNull(session());
        assertEquals(List.of(500.0, 500.0), banks());
        assertEquals("The fight between Wolves and Bears ended in a draw.", lastSaid("Steve"));
    }

    @Test
    void anEmptySideCancelsTheFightAtTheStart() {
        start();
        fightAccepted();
        // Both Bears leave before the start, so at tick 600 their side is empty and the fight is
        // cancelled with the stakes paid back.
        run("Bob /fight leave", "Carl /fight leave", "tick 600");
        assertNull(session());
        assertEquals(List.of(500.0, 500.0), banks());
        assertEquals("The fight was cancelled: one side has nobody. The stakes were paid back.", lastSaid("Steve"));
    }

    @Test
    void fightersRespawnAtTheirTeamsPosition() {
        start();
        fightAccepted();
        // Before the start a respawn keeps Alex at 0.5; after it, Alex respawns at pos1 and Carl
        // at pos2, each by team.
        run("respawn Alex");
        assertEquals(List.of(0.5, 0.5), at("Alex"));
        run("tick 600", "tp Alex world 9 64 9", "tp Carl world 9 64 9", "respawn Alex", "respawn Carl");
        assertEquals(List.of(100.5, 100.5), at("Alex"));
        assertEquals(List.of(200.5, 200.5), at("Carl"));
    }
}

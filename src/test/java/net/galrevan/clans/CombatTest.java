/*
 * Tests which player hits the damage rules let through and what a kill records. The harness lines
 * hit, shoot and gun make a melee, arrow or weapon hit and print whether the damage event ended
 * cancelled or allowed; "kill X Y" has X die to Y. Setting changes are checked only after a
 * restart or a /clanadmin reload has read them.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.galrevan.clans.database.DataManager;

import org.junit.jupiter.api.Test;

class CombatTest extends ServerHarness {

    private String hit(String line) {
        // strip drops the line break from the printed result so it compares exactly.
        return output(line).strip();
    }

    @Test
    void friendlyFireFollowsWorldsSettingAndClanFlag() {
        start();
        config("clans.disableFriendlyFireInWorlds", List.of("arena"));
        restart();
        twoClans();
        // Hits within a clan are cancelled and hits on the other clan are allowed; turning on
        // Wolves' friendly fire then lets Alex be shot.
        assertEquals("[hit Steve Alex] cancelled", hit("hit Steve Alex"));
        assertEquals("[hit Steve Bob] allowed", hit("hit Steve Bob"));
        run("Steve /clan friendlyfire");
        assertEquals("[shoot Steve Alex] allowed", hit("shoot Steve Alex"));
        run("tp Steve arena 0 64 0", "tp Alex arena 0 64 0");
        // In a world listed in disableFriendlyFireInWorlds the clan flag no longer helps, and
        // neither does it once friendly fire is turned off in the config.
        assertEquals("[hit Steve Alex] cancelled", hit("hit Steve Alex"));
        run("tp Steve world 0 64 0", "tp Alex world 0 64 0");
        config("clans.friendlyFire", false);
        run("op Bob", "Bob /clanadmin reload");
        assertEquals("[hit Steve Alex] cancelled", hit("hit Steve Alex"));
    }

    @Test
    void alliesMayHitOnlyWhenAllowedOrInTheirFight() {
        start();
        // fightAccepted sets Wolves against Bears, and the alliance then cancels their hits until
        // 600 ticks have started the fight, after which the allies may hit each other in it.
        fightAccepted();
        run("Steve /clan ally Bears", "Bob /clan ally Wolves");
        assertEquals("[hit Steve Bob] cancelled", hit("hit Steve Bob"));
        run("tick 600");
        assertEquals("[hit Steve Bob] allowed", hit("hit Steve Bob"));
        config("alliances.allowPvp", true);
        // Elks are allied to Wolves outside any fight, and allowPvp lets that hit through only
        // after the reload.
        run("join Eve", "money Eve 1000000", "Eve /clan create Elks", "Steve /clan ally Elks", "Eve /clan ally Wolves");
        assertEquals("[hit Alex Eve] cancelled", hit("hit Alex Eve"));
        run("Steve /clanadmin reload");
        assertEquals("[hit Alex Eve] allowed", hit("hit Alex Eve"));
    }

    @Test
    void ownArrowsAreCancelledOnlyWithoutSelfBowBoosting() {
        start();
        run("join Steve");
        // Shooting oneself is allowed by default; with selfBowBoosting off the own arrow is
        // cancelled, but an own melee hit still goes through.
        assertEquals("[shoot Steve Steve] allowed", hit("shoot Steve Steve"));
        config("clans.selfBowBoosting", false);
        restart();
        run("join Steve");
        assertEquals("[shoot Steve Steve] cancelled", hit("shoot Steve Steve"));
        assertEquals("[hit Steve Steve] allowed", hit("hit Steve Steve"));
    }

    @Test
    void killsDeathsAndAssistsAreCounted() {
        start();
        twoClans();
        // Alex hits first and Steve lands the kill, so Steve gets the kill and no assist and Alex
        // gets the assist; the clan counters add up the same way.
        run("hit Alex Bob", "hit Steve Bob", "kill Bob Steve");
        DataManager data = plugin().getDataManager();
        DataManager.Clan wolves = data.getClan("Wolves");
        assertEquals(List.of(1, 1), List.of(wolves.getKills(), wolves.getAssists()));
        assertEquals(1, data.getClan("Bears").getDeaths());
        assertEquals(1, data.getClanPlayer(player("Steve").getUniqueId()).getKills());
        assertEquals(0, data.getClanPlayer(player("Steve").getUniqueId()).getAssists());
        assertEquals(1, data.getClanPlayer(player("Alex").getUniqueId()).getAssists());
        assertEquals(1, data.getClanPlayer(player("Bob").getUniqueId()).getDeaths());
    }

    @Test
    void weaponHitsFollowTheClanRules() {
        start();
        twoClans();
        // Weapon hits are cancelled within a clan and allowed against Bears.
        assertEquals("[gun Steve Alex] cancelled", hit("gun Steve Alex"));
        assertEquals("[gun Steve Bob] allowed", hit("gun Steve Bob"));
        // Steve's weapon hit on Bob counts as his assist when Alex kills Bob.
        run("kill Bob Alex");
        assertEquals(1, plugin().getDataManager().getClanPlayer(player("Steve").getUniqueId()).getAssists());
        run("Steve /clan ally Bears", "Bob /clan ally Wolves");
        // Once the clans are allied, weapon hits between them are cancelled as well.
        assertEquals("[gun Steve Bob] cancelled", hit("gun Steve Bob"));
    }
}

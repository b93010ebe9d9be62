/*
 * Tests the clan bank and clan homes through player commands. Money moves between the economy and
 * the bank, level-ups spend from the bank up to a configured cap and run reward commands, and
 * homes are limited by count, world and spot. The results are checked in the players' replies and
 * in the stored clan and economy values.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class BankHomesTest extends ServerHarness {

    @Test
    void depositAndWithdrawMoveMoneyBetweenPlayerAndBank() {
        start();
        twoClans();
        // Steve starts with 5000, puts in 3000 and takes out 500, which leaves 2500 on each side;
        // 2501 is one more than either side holds, so it is refused in both directions.
        run("money Steve 5000", "Steve /clan deposit 3000", "Steve /clan withdraw 500");
        assertEquals("You withdrew 500. The bank holds 2500.", lastSaid("Steve"));
        assertEquals(2500, console.getEconomy().getBalance(player("Steve")));
        assertEquals(2500, clan("Wolves").getBank());
        run("Steve /clan withdraw 2501");
        assertEquals("The clan bank does not hold that much.", lastSaid("Steve"));
        run("Steve /clan deposit 2501");
        assertEquals("You do not have that much money.", lastSaid("Steve"));
        run("Steve /clan deposit abc");
        assertEquals("Please enter a valid number.", lastSaid("Steve"));
        run("Alex /clan withdraw 10");
        // Alex is a recruit, so withdraw is refused on rank and the bank stays at 2500.
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        assertEquals(2500, clan("Wolves").getBank());
    }

    @Test
    void levelUpPaysFromTheBankUpToTheMaxLevel() {
        start();
        // A cap of 3 leaves room for two level-ups from level 1.
        config("clans.maxClanLevel", 3);
        twoClans();
        run("Steve /clan levelup");
        assertEquals("The clan bank needs 1000 for the next level.", lastSaid("Steve"));
        // The level-2 reward fills {PLAYER} and {LEVEL}; with the online-only setting off, Alex is
        // rewarded even though he quit first. Steve is opped so his reload can apply both
        // settings.
        config("clans.levelUpRewards.2.commands", List.of("give {PLAYER} diamond {LEVEL}"));
        config("settings.levelUpRewardOnlinePlayersOnly", false);
        run("op Steve", "Steve /clanadmin reload", "/clanadmin bank Wolves 3500", "quit Alex");
        String printed = output("Steve /clan levelup");
        assertTrue(printed.contains("[CONSOLE ran] /give Steve diamond 2"));
        assertTrue(printed.contains("[CONSOLE ran] /give Alex diamond 2"));
        // Bob of Bears hears about the level-up too.
        assertEquals("The clan Wolves reached level 2.", lastSaid("Bob"));
        run("Steve /clan levelup");
        assertEquals(3, clan("Wolves").getLevel());
        // The two level-ups took 3000 out of 3500, leaving 500; the next attempt stops at the cap.
        assertEquals(500, clan("Wolves").getBank());
        run("Steve /clan levelup");
        assertEquals("Your clan is at the highest level.", lastSaid("Steve"));
    }

    @Test
    void homesAreSetWhereSafeWithinTheLimitAndTeleportTo() {
        start();
        // The home limit of 1 and the nether block are read at the restart.
        config("clans.maxHomes.default", 1);
        config("clans.disableHomesInWorlds", List.of("nether"));
        restart();
        twoClans();
        run("tp Steve world 10.5 80 10.5", "Steve /clan sethome base");
        // A spot at y 80 is refused, and the nether is refused by world before any other check.
        assertEquals("This spot is not safe for a home.", lastSaid("Steve"));
        run("tp Steve nether 0 64 0", "Steve /clan sethome base");
        assertEquals("Clan homes are disabled in this world.", lastSaid("Steve"));
        // "Base" is stored as "base" and fills the only slot, so "other" runs into the limit.
        run("tp Steve far 10.5 64 10.5", "Steve /clan sethome Base", "Steve /clan sethome other");
        assertEquals("Your clan has its 1 homes already.", lastSaid("Steve"));
        run("Alex /clan sethome other");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        // The home's world is there again after a restart.
        restart();
        // The home's world "far" is there again after the restart, and Alex, who may not set
        // homes, may still list them and teleport to one.
        run("join Steve", "join Alex", "Alex /clan listhomes", "Alex /clan home base");
        assertEquals(List.of("Homes: base", "Teleporting to home base."), said("Alex"));
        Location at = player("Alex").getLocation();
        assertEquals(List.of("far", 10.5, 64.0, 10.5), List.of(at.getWorld().getName(), at.getX(), at.getY(), at.getZ()));
        run("Steve /clan delhome base", "Steve /clan home base");
        assertEquals("That home does not exist.", lastSaid("Steve"));
        run("Steve /clan listhomes");
        assertEquals("Your clan has no homes.", lastSaid("Steve"));
        // After the only home is deleted, the clan's home map is empty.
        assertEquals(Map.of(), clan("Wolves").getHomes());
    }
}

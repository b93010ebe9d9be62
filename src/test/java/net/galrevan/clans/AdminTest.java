/*
 * Tests the /clanadmin subcommands by driving a scripted server. The harness lines act as the
 * console ("join", "op", "tp", "restart", or a command with no name in front) or, when they begin
 * with a player name, as that player's command. lastSaid and said read back what a player was
 * told, and the tests expect only messages that arrived since the last read, so an empty string
 * means nothing new. Each test builds the two clans and an op in no clan, then checks both the
 * replies and the stored clan data.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.galrevan.clans.database.DataManager;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class AdminTest extends ServerHarness {

    /** Steve and Alex of Wolves, Bob of Bears, and Dan, an op in no clan. */
    private void withAdmin() {
        // twoClans needs the server that start brings up; Dan joins and is opped last, so he has
        // admin rights but belongs to neither clan.
        start();
        twoClans();
        run("join Dan", "op Dan");
    }

    @Test
    void onlyOpsMayUseIt() {
        withAdmin();
        // Steve leads Wolves but is no op, so he is refused before any argument is read; Dan, who
        // has the right, gets the usage line for a bare command.
        run("Steve /clanadmin bank Wolves 100");
        assertEquals("You do not have permission to do that.", lastSaid("Steve"));
        run("Dan /clanadmin");
        assertTrue(lastSaid("Dan").startsWith("Usage: /clanadmin"));
    }

    @Test
    void reloadReadsSettingsAndMessagesAgain() throws IOException {
        withAdmin();
        // messages.yml is changed on disk and clansPerPage in the config, so both new values can
        // come only from the reload, which must also print no warning.
        Path messages = plugin().getDataFolder().toPath().resolve("messages.yml");
        Files.writeString(messages, Files.readString(messages).replace("You are not in a clan.", "No clan, sorry."));
        config("settings.clansPerPage", 1);
        assertFalse(output("Dan /clanadmin reload").contains("[WARNING]"));
        run("Dan /clan leave");
        assertEquals("No clan, sorry.", lastSaid("Dan"));
        assertEquals(1, plugin().getSettings().clansPerPage);
    }

    @Test
    void disbandResetAndResetClan() {
        withAdmin();
        run("Dan /clanadmin disband Nobody");
        assertEquals("Clan not found.", lastSaid("Dan"));
        // Kills are set directly and the bank through the console, so resetclan has two nonzero
        // values to clear: 4 kills and 100 both go to 0.
        clan("Wolves").setKills(4);
        run("/clanadmin bank Wolves 100", "Dan /clanadmin resetclan Wolves");
        assertEquals(List.of(0, 0.0), List.of(clan("Wolves").getKills(), clan("Wolves").getBank()));
        run("Dan /clanadmin disband Bears");
        assertNull(clan("Bears"));
        // Steve of Wolves is told about Bears being disbanded as well.
        assertEquals("The clan Bears was disbanded by an admin.", lastSaid("Steve"));
        run("Dan /clanadmin reset");
        assertTrue(plugin().getDataManager().getAllClans().isEmpty());
        // After reset, Alex's player record still exists but its clan name is null.
        assertNull(plugin().getDataManager().getClanPlayer(player("Alex").getUniqueId()).getClanName());
    }

    @Test
    void spyToggles() {
        withAdmin();
        // Two toggles turn spy on and off again, so Steve's clan chat afterwards reaches Dan not
        // at all.
        run("Dan /clanadmin spy", "Dan /clanadmin spy");
        assertEquals(List.of("You now see every clan chat.", "You no longer see every clan chat."), said("Dan"));
        run("Steve /clanchat on", "Steve psst");
        assertEquals("", lastSaid("Dan"));
    }

    @Test
    void bankSetsTheBalance() {
        withAdmin();
        // bank sets the balance rather than adding to it: 100 and then 70 leaves 70, not 170.
        run("Dan /clanadmin bank Wolves 100", "Dan /clanadmin bank Wolves 70");
        assertEquals(70, clan("Wolves").getBank());
        run("Dan /clanadmin bank Wolves lots");
        assertEquals("Please enter a valid number.", lastSaid("Dan"));
    }

    @Test
    void setLeaderDropsTheOldLeaderToRankFour() {
        withAdmin();
        run("Dan /clanadmin setleader Dan");
        // Dan is in no clan, so setleader on him fails with the same message members get.
        assertEquals("That player is not in your clan.", lastSaid("Dan"));
        run("Dan /clanadmin setleader Alex");
        DataManager.Clan wolves = clan("Wolves");
        assertEquals(player("Alex").getUniqueId().toString(), wolves.getLeaderUuid());
        // The new leader takes rank 5 and the old leader steps down to 4.
        assertEquals(5, wolves.getMemberRank(player("Alex").getUniqueId().toString()));
        assertEquals(4, wolves.getMemberRank(player("Steve").getUniqueId().toString()));
    }

    @Test
    void homesOfAnyClan() {
        withAdmin();
        // Steve sets home base at x 30.5; a home name that does not exist is refused, and Dan's
        // later teleport must land him on that x.
        run("tp Steve world 30.5 64 30.5", "Steve /clan sethome base", "Dan /clanadmin home Wolves nope");
        assertEquals("That home does not exist.", lastSaid("Dan"));
        run("Dan /clanadmin home Wolves base");
        assertEquals("Teleporting to home base of Wolves.", lastSaid("Dan"));
        assertEquals(30.5, player("Dan").getLocation().getX());
        run("Dan /clanadmin listhomes Wolves");
        assertEquals(List.of("Homes of Wolves:", " - base"), said("Dan"));
        run("Dan /clanadmin delhome Wolves base", "Dan /clanadmin listhomes Wolves");
        // Once the only home is deleted, the list prints " (none)" in place of entries.
        assertEquals(List.of("Home base of Wolves deleted.", "Homes of Wolves:", " (none)"), said("Dan"));
    }

    @Test
    void arenasAreKeptAcrossARestart() {
        withAdmin();
        run("Dan /clanadmin arena setpos1 a1");
        // setpos1 on an arena that was never created is refused.
        assertEquals("That arena does not exist.", lastSaid("Dan"));
        // a1 gets pos1 at x 100 and pos2 at x 200, while a2 gets no positions, yet both names are
        // listed after the restart.
        run("Dan /clanadmin arena create a1", "Dan /clanadmin arena create a2",
                "tp Dan world 100 64 100", "Dan /clanadmin arena setpos1 a1",
                "tp Dan world 200 64 200", "Dan /clanadmin arena setpos2 a1");
        restart();
        // Joined players and ops do not carry over the restart, so Dan joins and is opped again.
        run("join Dan", "op Dan", "Dan /clanadmin arena list");
        assertEquals("Arenas: a1, a2", lastSaid("Dan"));
        // The lookup uses "A1" for the arena created as a1, so names match whatever their case;
        // pos2 comes back with its world and the exact x 200.0.
        Location pos2 = plugin().getFightManager().getArena("A1").getPos2();
        assertEquals(List.of("world", 200.0), List.of(pos2.getWorld().getName(), pos2.getX()));
        run("Dan /clanadmin arena delete a1", "Dan /clanadmin arena list");
        assertEquals("Arenas: a2", lastSaid("Dan"));
    }
}

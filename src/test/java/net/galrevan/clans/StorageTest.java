/*
 * Checks that clan data outlives a restart under SQLite and MySQL, and when it reaches the SQLite
 * file: on quit, on the save timer, or on stop. roundTrip builds clans, restarts, then reads them
 * back from the reloaded plug-in; stored reads the file through a second data manager, so it sees
 * only what was written, not what the running plug-in holds in memory.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.database.SqliteDataManager;
import net.galrevan.clans.fight.FightSession;

import org.junit.jupiter.api.Test;

class StorageTest extends ServerHarness {

    @Test
    void sqliteKeepsClansThroughARestart() {
        roundTrip();
    }

    @Test
    void mysqlKeepsClansThroughARestart() throws Exception {
        // Needs a MySQL server on localhost:3306 with a test database; the test tables are dropped
        // so every run starts empty.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS clans_test, players_test");
        }
        // A first start writes config.yml, so the database settings can be set in it; stopping
        // then lets roundTrip's start read them.
        start();
        config("database.type", "mysql");
        config("database.tableNames.clans", "clans_test");
        config("database.tableNames.players", "players_test");
        console.stop();
        roundTrip();
    }

    /** Two clans with ranks, a home, an alliance, a bank and stats; one clan disbanded, one renamed. */
    private void roundTrip() {
        start();
        // Rename is allowed and made free, and the restart is what applies both.
        config("clans.allowNameChange", true);
        config("prices.rename", 0);
        restart();
        twoClans();
        // Cats is created and disbanded to check that a removed clan stays gone; "kill Bob Steve"
        // gives Wolves a kill and Bob a death, and Bears is renamed after the alliance, so the
        // stored ally name must follow the rename.
        run("join Carl", "money Carl 1000000", "Carl /clan create Cats", "Carl /clan disband", "Carl /clan confirm",
                "Steve /clan promote Alex", "money Steve 500", "Steve /clan deposit 500", "Steve /clan sethome base",
                "Steve /clan ally Bears", "Bob /clan ally Wolves", "Steve /clan friendlyfire",
                "kill Bob Steve", "Bob /clan rename Bulls");
        // From here on everything checked has to come back from storage.
        restart();

        DataManager data = plugin().getDataManager();
        assertEquals(2, data.getAllClans().size());
        assertNull(data.getClan("Cats"));
        DataManager.Clan wolves = data.getClan("Wolves");
        // One promote leaves Alex at rank 2.
        assertEquals(2, wolves.getMemberRank(player("Alex").getUniqueId().toString()));
        assertEquals(500, wolves.getBank());
        assertEquals(1, wolves.getKills());
        assertTrue(wolves.isFriendlyFire());
        // The ally is listed under its new name Bulls, not Bears.
        assertEquals(List.of("Bulls"), wolves.getAllies());
        // The home is kept as one string: world name, the three coordinates, then the two facing
        // angles.
        assertEquals("world,0.5,64.0,0.5,0.0,0.0", wolves.getHomes().get("base"));
        assertEquals("Bulls", data.getClan("bulls").getName());
        assertEquals("Bulls", data.getClanPlayer(player("Bob").getUniqueId()).getClanName());
        assertEquals(1, data.getClanPlayer(player("Bob").getUniqueId()).getDeaths());
        // Carl's player record outlives his disbanded clan, with no clan name.
        assertNull(data.getClanPlayer(player("Carl").getUniqueId()).getClanName());
    }

    /** The clans as a new load from the SQLite file sees them. */
    private Map<String, DataManager.Clan> stored() {
        // loadAll fills the maps passed in, so this read leaves the running plug-in's clans
        // untouched.
        SqliteDataManager fresh = new SqliteDataManager(plugin(), null);
        fresh.initialize();
        Map<String, DataManager.Clan> clans = new HashMap<>();
        fresh.loadAll(clans, new HashMap<>());
        return clans;
    }

    @Test
    void savesOnEveryQuitWithoutPeriodicSaving() {
        start();
        run("join Steve", "money Steve 1000000", "Steve /clan create Wolves");
        // Right after creation nothing has reached the file yet.
        assertTrue(stored().isEmpty());
        run("quit Steve");
        assertNotNull(stored().get("wolves"));
    }

    @Test
    void savesOnTheTimerWithPeriodicSaving() {
        start();
        config("settings.saveDataPeriodically", true);
        // An interval of 1 saves at tick 1200 and not at 1199, one minute at the game's 20 ticks a
        // second.
        config("settings.dataSaveInterval", 1);
        restart();
        run("join Steve", "money Steve 1000000", "Steve /clan create Wolves", "quit Steve", "tick 1199");
        // With periodic saving on, the quit before the ticks did not write the clan.
        assertTrue(stored().isEmpty());
        run("tick 1");
        assertNotNull(stored().get("wolves"));
    }

    @Test
    void createsThePlayerRecordOnJoin() {
        start();
        assertNull(plugin().getDataManager().getClanPlayer(player("Steve").getUniqueId()));
        run("join Steve");
        assertNotNull(plugin().getDataManager().getClanPlayer(player("Steve").getUniqueId()));
    }

    @Test
    void stopSavesAndEndsRunningFights() {
        start();
        fightAccepted();
        // The session is taken before the stop, as the plug-in's managers are gone afterwards.
        FightSession session = plugin().getFightManager().getSessionForClan("Wolves");
        console.stop();
        // Cleared so the after-each stop does not stop the same console a second time.
        console = null;
        assertTrue(session.isEnded());
        // Bears exists only if the stop saved the data.
        assertNotNull(stored().get("bears"));
    }
}

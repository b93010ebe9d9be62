/*
 * Checks what the plug-in offers other plug-ins: placeholder text filled for a given player
 * through the papi console line, and lookups through ClansApi. Each test starts a server and
 * builds the Wolves and Bears clans of twoClans before asking.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ForOtherPluginsTest extends ServerHarness {

    @Test
    void placeholdersFillInAndOutOfAClan() {
        start();
        twoClans();
        // Bears is raised to level 2 while Wolves stays at 1, which is what puts Bears first in
        // clans_top_1.
        plugin().getDataManager().getClan("Bears").setLevel(2);
        run("join Carl");
        String text = "%betterclans_clan_name% %betterclans_clan_level% %betterclans_player_rank% %betterclans_clans_top_1_name%";
        assertEquals("[papi] Wolves 1 Recruit Bears", output("papi Alex " + text).strip());
        // Carl is in no clan, so the name reads None and the level and rank come out empty, which
        // leaves the runs of spaces.
        assertEquals("[papi] None   Bears", output("papi Carl " + text).strip());
        // An unknown parameter under the plug-in's identifier is left exactly as written.
        assertEquals("[papi] %betterclans_nonsense%", output("papi Alex %betterclans_nonsense%").strip());
    }

    @Test
    void apiAnswersOtherPlugins() {
        start();
        twoClans();
        run("Steve /clan ally Bears", "Bob /clan ally Wolves");
        ClansApi api = new ClansApi(ClansPlugin.getInstance());
        UUID steve = player("Steve").getUniqueId();
        UUID alex = player("Alex").getUniqueId();
        assertEquals("Wolves", api.getPlayerClan(alex).getName());
        // A UUID that never joined has no clan and gives null.
        assertNull(api.getPlayerClan(UUID.randomUUID()));
        assertEquals("Bears", api.getClan("bears").getName());
        assertEquals(2, api.getAllClans().size());
        assertEquals(steve.toString(), api.getClanPlayer(steve).getUuid());
        assertTrue(api.areInSameClan(steve, alex));
        assertFalse(api.areInSameClan(steve, player("Bob").getUniqueId()));
        // Clan names match here whatever their case, as with getClan("bears").
        assertTrue(api.areAllied("Wolves", "bears"));
        assertFalse(api.areAllied("Wolves", "Nobody"));
    }
}

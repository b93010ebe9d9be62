/*
 * Checks enabling and the first uses of /clan: the log lines and messages.yml on start, disabling
 * when Vault is absent, the name, price and membership checks of create, and the help output for a
 * bare, unknown or help subcommand.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class StartTest extends ServerHarness {

    @Test
    void enablesAndCreatesAClanForItsPrice() {
        // The log is printed while the plug-in enables, so start itself has to run inside output
        // for the lines to be captured.
        String log = output(() -> start("--with", "CombatTag"));
        assertTrue(log.contains("[INFO] [BetterClans] Combat plugin integration enabled."));
        assertTrue(log.contains("[INFO] [BetterClans] CrackShot support enabled."));
        assertTrue(log.contains("[INFO] [BetterClans] BetterClans v1.0.0 enabled!"));
        assertTrue(plugin().isEnabled());
        assertTrue(new File(plugin().getDataFolder(), "messages.yml").exists());
        run("join Steve", "money Steve 2000000", "Steve /clan create Wolves");
        assertEquals("You created the clan Wolves.", said("Steve").get(0));
        // Steve had 2000000 and the clan cost 1000000, which leaves 1000000.
        assertEquals(1000000, console.getEconomy().getBalance(player("Steve")));
        // The clan was created as Wolves, yet the lowercase lookup finds it.
        assertNotNull(plugin().getDataManager().getClan("wolves"));
    }

    @Test
    void disablesItselfWithoutVault() {
        start("--without", "Vault");
        assertFalse(plugin().isEnabled());
        // Without Vault the plug-in never builds its data manager, yet /clan still answers the
        // player instead of failing.
        assertNull(plugin().getDataManager());
        run("join Steve", "Steve /clan create Wolves");
        assertTrue(lastSaid("Steve").contains("plugin is disabled"));
    }

    @Test
    void refusesNamesAndPlayersWithoutMoney() {
        start();
        // "Wo" has two characters, one short of the minimum of three.
        run("join Steve", "Steve /clan create Wo");
        assertEquals("The name needs at least 3 characters.", lastSaid("Steve"));
        run("Steve /clan create $$$$");
        assertEquals("That name is not allowed.", lastSaid("Steve"));
        run("Steve /clan create Wo!f");
        assertEquals("That name is not allowed.", lastSaid("Steve"));
        // Steve has no money yet, so the valid name fails on the price.
        run("Steve /clan create Wolves");
        assertEquals("Creating a clan costs 1000000.", lastSaid("Steve"));
        // WOLVES clashes with the existing Wolves whatever the case.
        run("money Steve 2000000", "Steve /clan create Wolves", "join Bob", "money Bob 2000000", "Bob /clan create WOLVES");
        assertEquals("A clan with that name already exists.", lastSaid("Bob"));
        run("Steve /clan create Bears");
        assertEquals("You are already in a clan.", lastSaid("Steve"));
    }

    @Test
    void showsUsageAndHelp() {
        start();
        run("join Steve", "Steve /clan");
        assertEquals("--- BetterClans Commands ---", said("Steve").get(0));
        // An unknown subcommand gets the same help header as a bare /clan.
        run("Steve /clan nonsense");
        assertEquals("--- BetterClans Commands ---", said("Steve").get(0));
        run("Steve /clan help");
        // Index 0 is the header, so index 1 is the first command line.
        assertEquals("/clan create <name> - Create a new clan", said("Steve").get(1));
    }
}

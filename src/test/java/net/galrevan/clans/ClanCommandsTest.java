/*
 * Tests the /clan, /clanchat and /allychat commands end to end through the harness. It checks the
 * replies, the broadcasts to other players and the stored clan data. Most tests start from
 * twoClans: Wolves, led by Steve with Alex as a recruit, and Bears with Bob. Tests that change the
 * config restart or run /clanadmin reload before the new value is relied on.
 */
package net.galrevan.clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.galrevan.clans.database.DataManager;

import org.junit.jupiter.api.Test;

class ClanCommandsTest extends ServerHarness {

    /**
     * Member ranks are looked up by the UUID string, so the tests go through this helper.
     */
    private String uuid(String name) {
        return player(name).getUniqueId().toString();
    }

    @Test
    void disbandWaitsForConfirm() {
        start();
        twoClans();
        // The alliance is formed first, so the test can show that disbanding Wolves also removes
        // Wolves from Bears' ally list.
        run("Steve /clan ally Bears", "Bob /clan ally Wolves", "Alex /clan disband");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /clan disband");
        // disband only asks for confirmation: Wolves still exist until Steve confirms, and Alex
        // has no pending action of his own.
        assertEquals("Type /clan confirm to go ahead.", lastSaid("Steve"));
        assertNotNull(clan("Wolves"));
        run("Alex /clan confirm");
        assertEquals("You have nothing to confirm.", lastSaid("Alex"));
        run("Steve /clan confirm");
        assertNull(clan("Wolves"));
        assertNull(plugin().getDataManager().getPlayerClan(player("Alex").getUniqueId()));
        assertTrue(clan("Bears").getAllies().isEmpty());
        // Bob, outside the disbanded clan, is still told.
        assertEquals("The clan Wolves was disbanded.", lastSaid("Bob"));
    }

    @Test
    void joinNeedsAnInviteAndRoom() {
        start();
        // The member limit of 2 and the join command are read at the restart.
        config("clans.maxMembers.default", 2);
        config("eventCommands.clanJoin", List.of("give {PLAYER} bread {CLAN}"));
        restart();
        run("join Steve", "join Alex", "join Carl", "money Steve 1000000", "Steve /clan create Wolves",
                "Alex /clan join Wolves");
        assertEquals("There is no invite for that.", lastSaid("Alex"));
        // An invite taken back by uninvite is gone, so the join fails as if none had been sent.
        run("Steve /clan invite Alex", "Steve /clan uninvite Alex", "Alex /clan join Wolves");
        assertEquals("There is no invite for that.", lastSaid("Alex"));
        run("Steve /clan invite Alex");
        // The clanJoin command runs as the console with {PLAYER} and {CLAN} filled in; Carl, in no
        // clan, still hears of the join, and Alex enters at rank 1.
        assertTrue(output("Alex /clan join Wolves").contains("[CONSOLE ran] /give Alex bread Wolves"));
        assertEquals("Alex joined the clan Wolves.", lastSaid("Carl"));
        assertEquals(1, clan("Wolves").getMemberRank(uuid("Alex")));
        // Steve and Alex already fill the limit of 2, so even inviting Carl is refused.
        run("Steve /clan invite Carl");
        assertEquals("The clan is full.", lastSaid("Steve"));
    }

    @Test
    void leaderCannotLeaveAndMembersCan() {
        start();
        config("eventCommands.clanLeave", List.of("say {PLAYER} left {CLAN}"));
        restart();
        twoClans();
        // The leader may not leave; a member's leave runs the clanLeave command and is told to Bob
        // of Bears.
        run("Steve /clan leave");
        assertEquals("The leader cannot leave the clan.", lastSaid("Steve"));
        assertTrue(output("Alex /clan leave").contains("[CONSOLE ran] /say Alex left Wolves"));
        assertEquals("Alex left the clan Wolves.", lastSaid("Bob"));
        assertFalse(clan("Wolves").isMember(uuid("Alex")));
    }

    @Test
    void kickNeedsAHigherRankAndReachesOfflineMembers() {
        start();
        config("eventCommands.clanKick", List.of("say {PLAYER} kicked by {KICKEDBY}"));
        restart();
        twoClans();
        // Alex at rank 1 cannot kick his leader, and Steve cannot kick himself.
        run("Alex /clan kick Steve");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /clan kick Steve");
        assertEquals("You cannot kick yourself.", lastSaid("Steve"));
        // Alex quits first, so the kick reaches an offline member: {KICKEDBY} becomes Steve and
        // Alex's stored clan name is cleared.
        run("quit Alex");
        assertTrue(output("Steve /clan kick Alex").contains("[CONSOLE ran] /say Alex kicked by Steve"));
        assertEquals("Alex was kicked from the clan Wolves.", lastSaid("Bob"));
        assertFalse(clan("Wolves").isMember(uuid("Alex")));
        assertNull(plugin().getDataManager().getClanPlayer(player("Alex").getUniqueId()).getClanName());
    }

    @Test
    void promoteAndDemoteStayBetweenFloorAndCeiling() {
        start();
        twoClans();
        run("Steve /clan demote Alex");
        // A recruit is rank 1, the floor. Two promotions and one demotion then go 1, 2, 3, 2, and
        // rank 2 is named Member.
        assertEquals("That member has the lowest rank there is.", lastSaid("Steve"));
        run("Steve /clan promote Alex", "Steve /clan promote Alex", "Steve /clan demote Alex");
        assertEquals(2, clan("Wolves").getMemberRank(uuid("Alex")));
        assertEquals("You are now Member in Wolves.", lastSaid("Alex"));
        run("Alex /clan promote Steve");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /clan promote Steve");
        assertEquals("You cannot change your own rank.", lastSaid("Steve"));
        // From rank 2, promotions give 3 and then 4, and the third is refused, so 4 is the highest
        // rank below the leader's 5; Alex at 4 still cannot demote Steve at 5.
        run("Steve /clan promote Alex", "Steve /clan promote Alex", "Steve /clan promote Alex");
        assertEquals("That member has the highest rank there is.", lastSaid("Steve"));
        run("Alex /clan demote Steve");
        assertEquals("You can only change the rank of members below you.", lastSaid("Alex"));
    }

    @Test
    void infoShowsAnyClanByName() {
        start();
        twoClans();
        run("Steve /clan info Bears");
        List<String> lines = said("Steve");
        assertEquals(List.of("--- Bears ---", "Leader: Bob", "Members (1): Bob"),
                List.of(lines.get(0), lines.get(2), lines.get(3)));
        run("Steve /clan info Nobody");
        assertEquals("Clan not found.", lastSaid("Steve"));
    }

    @Test
    void listPagesClansByLevel() {
        start();
        // With one clan per page, Bears at level 3 come before Wolves at level 1, so page 2 of 2
        // holds Wolves; page 0 shows the first page, Bears.
        config("settings.clansPerPage", 1);
        restart();
        twoClans();
        clan("Bears").setLevel(3);
        run("Steve /clan list 2");
        assertEquals(List.of("--- Clans (page 2 of 2) ---", "Wolves level 1, 2 members"), said("Steve"));
        run("Steve /clan list 0");
        assertEquals("Bears level 3, 1 members", lastSaid("Steve"));
    }

    @Test
    void topOrdersByEachStatistic() {
        start();
        twoClans();
        // Bears lead by level alone, so an order that falls back to the level puts them first.
        clan("Bears").setLevel(2);
        DataManager.Clan wolves = clan("Wolves");
        wolves.setKills(6);
        wolves.setDeaths(3);
        wolves.setFightsWon(2);
        wolves.setFightsLost(1);
        wolves.setBank(10);
        // Each pair is an order and the stat text expected on Wolves' row: KDR is 6 kills over 3
        // deaths and WLR 2 won over 1 lost, both 2.00. Bears have 1 member and zero in every other
        // counted stat, so Wolves top each of these orders; get(1) is the first ranked line after
        // the heading.
        String[][] orders = {{"KILLS", "Kills: 6"}, {"DEATHS", "Deaths: 3"}, {"KDR", "KDR: 2.00"},
                {"WON", "Won: 2"}, {"LOST", "Lost: 1"}, {"WLR", "WLR: 2.00"}, {"MEMBERS", "Members: 2"},
                {"MEMBERS_ONLINE", "Online: 2"}, {"BANK", "Bank: $10"}};
        for (String[] order : orders) {
            run("Steve /clan top " + order[0]);
            assertEquals("1. Wolves (level 1) " + order[1], said("Steve").get(1), order[0]);
        }
        run("Steve /clan top LEVEL");
        assertEquals("1. Bears (level 2) Level: 2", said("Steve").get(1));
    }

    @Test
    void playerShowsClanLinesOnlyForMembers() {
        start();
        twoClans();
        // A clan member's last line shows clan and rank; Carl is in no clan, so his last line is a
        // stats line; an unknown name is refused.
        run("join Carl", "Steve /clan player Alex");
        assertEquals("Clan: Wolves  Rank: Recruit", lastSaid("Steve"));
        run("Steve /clan player Carl");
        assertTrue(lastSaid("Steve").startsWith("Kills: 0"));
        run("Steve /clan player Nobody");
        assertEquals("Player not found.", lastSaid("Steve"));
    }

    @Test
    void allianceFormsWhenBothAskAndEndsWithNeutral() {
        start();
        twoClans();
        // A recruit may not ask for an alliance and no clan may ally itself; one clan asking forms
        // nothing until the other clan asks back, and then both sides hold it and Alex is told.
        run("Alex /clan ally Bears");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /clan ally Wolves");
        assertEquals("Your clan cannot ally itself.", lastSaid("Steve"));
        run("Steve /clan ally Bears");
        assertTrue(clan("Wolves").getAllies().isEmpty());
        run("Bob /clan ally Wolves");
        assertTrue(clan("Wolves").isAlly("Bears") && clan("Bears").isAlly("Wolves"));
        assertEquals("Your clan is now allied with Bears.", lastSaid("Alex"));
        // One neutral ends the alliance on both sides, so a second neutral finds nothing to end.
        run("Steve /clan neutral Bears");
        assertFalse(clan("Wolves").isAlly("Bears") || clan("Bears").isAlly("Wolves"));
        run("Steve /clan neutral Bears");
        assertEquals("You are not allied with that clan.", lastSaid("Steve"));
    }

    @Test
    void regroupTellsOnlineMembers() {
        start();
        twoClans();
        run("Alex /clan regroup");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /clan regroup");
        assertEquals("Steve calls the clan to regroup.", lastSaid("Alex"));
        // The call reaches only Wolves members, so Bob of Bears hears nothing.
        assertEquals("", lastSaid("Bob"));
    }

    @Test
    void renameNeedsTheSettingAndThePriceFromTheBank() {
        start();
        twoClans();
        run("Steve /clan rename Wolfs");
        // Renaming is off by default; once allowNameChange and a price of 100 are reloaded, the
        // empty bank blocks it.
        assertEquals("Clans cannot be renamed.", lastSaid("Steve"));
        config("clans.allowNameChange", true);
        config("prices.rename", 100);
        run("Steve /clan ally Bears", "Bob /clan ally Wolves", "op Steve", "Steve /clanadmin reload", "Steve /clan rename Wolfs");
        assertEquals("Renaming costs 100 from the clan bank.", lastSaid("Steve"));
        // With 150 in the bank, Bears is refused as taken; renaming to Wolfs takes 100, leaving
        // 50, drops the old name, and updates Alex's player record and Bears' ally list.
        run("/clanadmin bank Wolves 150", "Steve /clan rename Bears");
        assertEquals("A clan with that name already exists.", lastSaid("Steve"));
        run("Steve /clan rename Wolfs");
        assertEquals(50, clan("Wolfs").getBank());
        assertNull(clan("Wolves"));
        assertEquals("Wolfs", plugin().getDataManager().getClanPlayer(player("Alex").getUniqueId()).getClanName());
        assertEquals(List.of("Wolfs"), clan("Bears").getAllies());
        // With colour codes parsed in names, Bob's rename and Carl's new clan both ask for
        // &aWolfs, and both are refused as taken.
        config("clans.parseColorCodesInNames", true);
        run("Steve /clanadmin reload", "/clanadmin bank Wolfs 100", "Steve /clan rename &aWolfs",
                "Bob /clan rename &aWolfs", "join Carl", "money Carl 1000000", "Carl /clan create &aWolfs");
        String taken = "A clan with that name already exists.";
        assertEquals(List.of(taken, taken), List.of(lastSaid("Bob"), lastSaid("Carl")));
    }

    @Test
    void friendlyFireTogglesWithinTheSettings() {
        start();
        twoClans();
        run("Alex /clan friendlyfire");
        assertEquals("Your clan rank is too low for that.", lastSaid("Alex"));
        run("Steve /clan friendlyfire");
        assertTrue(clan("Wolves").isFriendlyFire());
        run("Steve /clan friendlyfire");
        assertFalse(clan("Wolves").isFriendlyFire());
        // Once the config turns friendly fire off and that is reloaded, the clan toggle itself is
        // refused.
        config("clans.friendlyFire", false);
        run("op Steve", "Steve /clanadmin reload", "Steve /clan friendlyfire");
        assertEquals("That is disabled here.", lastSaid("Steve"));
    }

    @Test
    void tabCompletesTheThreeCommands() {
        start();
        twoClans();
        run("op Steve");
        // The first two lines complete subcommand names, the challenge target offers Bears but not
        // Steve's own Wolves, and "invite B" offers Bob.
        String printed = output("tab Steve /clan in", "tab Steve /clanadmin res", "tab Steve /fight challenge ",
                "tab Alex /clan invite B");
        assertEquals(List.of("[tab] invite, info", "[tab] reset, resetclan", "[tab] Bears", "[tab] Bob"),
                printed.lines().toList());
    }

    @Test
    void clanChatReachesMembersAndSpiesOnly() {
        start();
        // The chat log setting is read at the restart.
        config("log.clanChatLogEnable", true);
        restart();
        twoClans();
        // Dan is a spy but in no clan, so he cannot turn clan chat on for himself.
        run("join Dan", "op Dan", "Dan /clanadmin spy", "Dan /clanchat");
        assertEquals("You are not in a clan.", lastSaid("Dan"));
        run("Steve /clanchat on");
        // With clan chat on, plain chat goes to the log, to Alex with clan and rank, and to Dan
        // under the spy prefix, but not to Bob; after it is turned off, Bob sees ordinary public
        // chat.
        assertTrue(output("Steve hello").contains("[INFO] [ClanChat] Wolves Steve: hello"));
        assertEquals("[Wolves] Leader Steve: hello", lastSaid("Alex"));
        assertEquals("[ClanSpy] [Wolves] Leader Steve: hello", lastSaid("Dan"));
        assertEquals("", lastSaid("Bob"));
        run("Steve /clanchat off", "Steve hello");
        assertEquals("<Steve> hello", lastSaid("Bob"));
    }

    @Test
    void allyChatReachesTheClanAndItsAllies() {
        start();
        twoClans();
        run("join Dan", "Dan /allychat");
        assertEquals("You are not in a clan.", lastSaid("Dan"));
        // Once allied, Alex's ally chat reaches Bob of Bears and his own leader Steve, but not
        // Dan, who is in no clan.
        run("Steve /clan ally Bears", "Bob /clan ally Wolves", "Alex /allychat on", "Alex hi allies");
        assertEquals("[Wolves] Recruit Alex: hi allies", lastSaid("Bob"));
        assertEquals("[Wolves] Recruit Alex: hi allies", lastSaid("Steve"));
        assertEquals("", lastSaid("Dan"));
    }
}

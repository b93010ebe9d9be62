package net.galrevan.clans;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.galrevan.clans.command.CmdAllyChat;
import net.galrevan.clans.command.CmdClanAdmin;
import net.galrevan.clans.command.CmdClanChat;
import net.galrevan.clans.command.clan.CmdClanConfirm;
import net.galrevan.clans.database.DataManager;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Starts the stand-in server with the plug-in in a temporary folder and runs console lines on it. */
public abstract class ServerHarness {
    @TempDir
    protected Path dir;
    protected Console console;

    /** Starts with the console's arguments, such as "--without", "Vault". */
    protected void start(String... args) {
        console = Console.start(dir.toFile(), args);
    }

    protected void restart() {
        console.stop();
        start();
    }

    /** The chat toggles, spies and pending confirmations are static, so each test starts without them. */
    @AfterEach
    void stopServer() {
        if (console != null) console.stop();
        CmdClanChat.clanChatToggled.clear();
        CmdAllyChat.allyChatToggled.clear();
        CmdClanAdmin.socialSpyPlayers.clear();
        CmdClanConfirm.pendingConfirms.clear();
    }

    protected void run(String... lines) {
        for (String line : lines) console.handle(line);
    }

    /** What the lines print on the console: command lines run, tab completions, hits, log lines. */
    protected String output(String... lines) {
        return output(() -> run(lines));
    }

    protected String output(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    protected ClansPlugin plugin() {
        return ClansPlugin.getInstance();
    }

    protected DataManager.Clan clan(String name) {
        return plugin().getDataManager().getClan(name);
    }

    protected Player player(String name) {
        return (Player) console.getServer().getOfflinePlayer(name);
    }

    /** What the player was sent since the last call. */
    protected List<String> said(String name) {
        List<String> messages = List.copyOf(player(name).getMessages());
        player(name).getMessages().clear();
        return messages;
    }

    protected String lastSaid(String name) {
        List<String> messages = said(name);
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /** Sets a value in the data folder's config.yml; the plug-in reads it on its next start or reload. */
    protected void config(String path, Object value) {
        File file = new File(dir.toFile(), "plugins/BetterClans/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        try {
            config.save(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steve leads Wolves with Alex as a recruit; Bob leads Bears. */
    protected void twoClans() {
        run("join Steve", "join Alex", "join Bob", "money Steve 1000000", "money Bob 1000000",
                "Steve /clan create Wolves", "Bob /clan create Bears",
                "Steve /clan invite Alex", "Alex /clan join Wolves");
        List.of("Steve", "Alex", "Bob").forEach(this::said);
    }

    /**
     * Two clans, Wolves (Steve, Alex) and Bears (Bob, Carl), with 500 in each bank, an arena a1
     * with its two positions in the world "arena", and a fight of two a side for 200 accepted and waiting to start.
     */
    protected void fightAccepted() {
        twoClans();
        run("join Carl", "Bob /clan invite Carl", "Carl /clan join Bears", "op Steve",
                "Steve /clanadmin arena create a1",
                "tp Steve arena 100.5 64 100.5", "Steve /clanadmin arena setpos1 a1",
                "tp Steve arena 200.5 64 200.5", "Steve /clanadmin arena setpos2 a1",
                "tp Steve world 0.5 64 0.5",
                "/clanadmin bank Wolves 500", "/clanadmin bank Bears 500",
                "Steve /fight challenge Bears 2 200", "Bob /fight accept");
    }
}

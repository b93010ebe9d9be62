/*
 * Keeps the plugin's fight state in memory: arenas read from and written back to arenas.yml in the
 * data folder, pending challenges, and running sessions. A challenge is stored under the
 * challenged clan and is read back until it lapses. startSession then turns it into a FightSession
 * with an arena and drops the challenge. endSession takes a session off the active list and sends
 * its players to their world spawn on a later tick. Name lookups ignore case.
 */
package net.galrevan.clans.fight;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.galrevan.clans.ClansPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class FightManager {

    private final ClansPlugin plugin;
    /**
     * Keyed by lower-cased name so lookups ignore case, while each FightArena keeps its name as
     * given; insertion order decides which arena getAvailableArena tries first.
     */
    private final Map<String, FightArena> arenas = new LinkedHashMap<>();
    /**
     * Keyed by the lower-cased challenged clan, so each clan holds at most one pending challenge
     * and a new one replaces the old.
     */
    private final Map<String, FightChallenge> challenges = new LinkedHashMap<>();
    private final List<FightSession> activeSessions = new ArrayList<>();
    private final File arenasFile;

    public FightManager(ClansPlugin plugin) {
        this.plugin = plugin;
        this.arenasFile = new File(plugin.getDataFolder(), "arenas.yml");
        loadArenas();
    }

    // ─── Arenas ───────────────────────────────────────────────────────────────

    public void loadArenas() {
        // Clearing first makes this a full reload: arenas gone from the file vanish from memory,
        // and with no file or no arenas section the map stays empty.
        arenas.clear();
        if (!arenasFile.exists()) return;
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(arenasFile);
        if (!cfg.isConfigurationSection("arenas")) return;
        for (String name : cfg.getConfigurationSection("arenas").getKeys(false)) {
            FightArena arena = new FightArena(name);
            String p1 = cfg.getString("arenas." + name + ".pos1");
            String p2 = cfg.getString("arenas." + name + ".pos2");
            // A position string that fails to parse becomes a null position instead of stopping
            // the load.
            if (p1 != null) arena.setPos1(deserializeLocation(p1));
            if (p2 != null) arena.setPos2(deserializeLocation(p2));
            arenas.put(name.toLowerCase(), arena);
        }
    }

    /**
     * The file is rebuilt from memory on every call, so anything in it not held in the map is
     * dropped; a write error is printed, not thrown.
     */
    public void saveArenas() {
        FileConfiguration cfg = new YamlConfiguration();
        for (FightArena arena : arenas.values()) {
            String path = "arenas." + arena.getName() + ".";
            // The section is made even with no position yet, so the arena itself is kept.
            cfg.createSection("arenas." + arena.getName());
            if (arena.getPos1() != null)
                cfg.set(path + "pos1", serializeLocation(arena.getPos1()));
            if (arena.getPos2() != null)
                cfg.set(path + "pos2", serializeLocation(arena.getPos2()));
        }
        try {
            cfg.save(arenasFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins world name, x, y, z, yaw and pitch with commas, for example
     * "world,10.5,64.0,-3.0,90.0,0.0", the six parts deserializeLocation splits back.
     */
    private String serializeLocation(Location loc) {
        return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," +
                loc.getZ() + "," + loc.getYaw() + "," + loc.getPitch();
    }

    private Location deserializeLocation(String s) {
        // Fewer than six parts or a part that is not a number throws, and any exception here
        // yields null.
        try {
            String[] p = s.split(",");
            return new Location(Bukkit.getWorld(p[0]),
                    Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]),
                    Float.parseFloat(p[4]), Float.parseFloat(p[5]));
        } catch (Exception e) {
            return null;
        }
    }

    public void createArena(String name) {
        // An arena with the same name, ignoring case, is replaced by a fresh one without
        // positions, and the file is rewritten at once.
        arenas.put(name.toLowerCase(), new FightArena(name));
        saveArenas();
    }

    public void deleteArena(String name) {
        arenas.remove(name.toLowerCase());
        saveArenas();
    }

    public FightArena getArena(String name) {
        return arenas.get(name.toLowerCase());
    }

    public Collection<FightArena> getAllArenas() { return arenas.values(); }

    /**
     * Returns the first arena, in insertion order, that reports itself set up and is not the arena
     * object of any running session, or null when none is free.
     */
    public FightArena getAvailableArena() {
        for (FightArena arena : arenas.values()) {
            if (!arena.isSetup()) continue;
            boolean used = activeSessions.stream().anyMatch(s -> s.getArena() == arena);
            if (!used) return arena;
        }
        return null;
    }

    // ─── Challenges ───────────────────────────────────────────────────────────

    public void addChallenge(FightChallenge challenge) {
        challenges.put(challenge.getChallengedClan().toLowerCase(), challenge);
    }

    public FightChallenge getChallenge(String challengedClan) {
        FightChallenge c = challenges.get(challengedClan.toLowerCase());
        if (c == null) return null;
        // Expiry is checked lazily: an expired challenge is removed here when asked for, not on a
        // timer.
        if (c.isExpired()) { challenges.remove(challengedClan.toLowerCase()); return null; }
        return c;
    }

    public void removeChallenge(String challengedClan) {
        challenges.remove(challengedClan.toLowerCase());
    }

    public boolean isChallenged(String clanName) {
        return getChallenge(clanName) != null;
    }

    public boolean isChallenger(String clanName) {
        // Unlike getChallenge, this skips expired challenges but leaves them in the map.
        return challenges.values().stream()
                .anyMatch(c -> c.getChallengerClan().equalsIgnoreCase(clanName) && !c.isExpired());
    }

    // ─── Sessions ─────────────────────────────────────────────────────────────

    public FightSession startSession(FightChallenge challenge, FightArena arena) {
        FightSession session = new FightSession(
                challenge.getChallengerClan(),
                challenge.getChallengedClan(),
                challenge.getMembersAmount(),
                challenge.getMoneyAmount(),
                arena
        );
        activeSessions.add(session);
        challenges.remove(challenge.getChallengedClan().toLowerCase());
        return session;
    }

    public FightSession getSessionForPlayer(UUID uuid) {
        for (FightSession s : activeSessions)
            if (s.isParticipant(uuid)) return s;
        return null;
    }

    public FightSession getSessionForClan(String clanName) {
        for (FightSession s : activeSessions)
            if (s.getClan1().equalsIgnoreCase(clanName) || s.getClan2().equalsIgnoreCase(clanName))
                return s;
        return null;
    }

    public boolean isFighting(String clanName) {
        return getSessionForClan(clanName) != null;
    }

    public boolean isPlayerFighting(UUID uuid) {
        return getSessionForPlayer(uuid) != null;
    }

    public void endSession(FightSession session) {
        // The ended flag makes a second call a no-op, so no one is teleported twice.
        if (session.isEnded()) return;
        session.setEnded(true);
        session.setState(FightSession.State.ENDED);
        activeSessions.remove(session);

        // Everyone is sent back to the spawn of their world.
        List<UUID> all = session.getAllParticipants();
        // The participant list is copied before scheduling; runTask runs the teleports on the main
        // server thread on a later tick, skipping players who are offline by then.
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (UUID uuid : all) {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null && p.isOnline()) {
                    p.teleport(p.getWorld().getSpawnLocation());
                }
            }
        });
    }

    public void endAllFights() {
        // Iterates over a copy because endSession removes each session from activeSessions during
        // the loop.
        new ArrayList<>(activeSessions).forEach(this::endSession);
    }

    public List<FightSession> getActiveSessions() {
        return Collections.unmodifiableList(activeSessions);
    }

    public boolean isAnyFightActive() {
        return !activeSessions.isEmpty();
    }
}

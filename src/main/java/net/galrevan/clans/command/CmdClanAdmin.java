/*
 * Implements the clan administration command: the constructor registers anonymous BSubCommand
 * handlers for reload, disband, reset, resetclan, spy, bank, setleader, home, delhome, listhomes
 * and arena, each with its own permission node. Each handler reads its arguments from args[0]
 * onward, excluding the sub-command word, and changes state only through the plugin's DataManager
 * clan and player records or its FightManager arenas. The three handlers registered with true
 * (spy, home, arena) call asPlayer on the sender, while the rest reply to any sender. Tab
 * completion suggests values by argument position: sub-commands, then clan, player or action
 * names, then amounts, home names or arena names.
 */
package net.galrevan.clans.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BCommand;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;
import net.galrevan.clans.fight.FightArena;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CmdClanAdmin extends BCommand implements TabCompleter {

    /**
     * Used only for first-argument tab completion and kept apart from the register calls, so a
     * sub-command added in the constructor is not suggested until its name is added here too.
     */
    private static final List<String> SUB_COMMANDS = Arrays.asList(
            "reload", "disband", "reset", "resetclan", "spy", "bank", "setleader",
            "home", "delhome", "listhomes", "arena"
    );
    /**
     * Second-argument suggestions after "arena"; these mirror the cases handled by the arena
     * handler's switch.
     */
    private static final List<String> ARENA_ACTIONS = Arrays.asList(
            "create", "delete", "setpos1", "setpos2", "list"
    );

    // Social spy toggle set
    public static final Set<UUID> socialSpyPlayers = new HashSet<>();

    public CmdClanAdmin(ClansPlugin plugin) {
        super(plugin);

        // /clanadmin reload
        register(new BSubCommand(plugin, "reload", "betterclans.clanadmin.reload", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                // Settings are reloaded before language strings, and the success message is
                // fetched after both reloads, so it comes from the freshly loaded language data.
                plugin.getSettings().reload();
                plugin.getLang().reload();
                // Players get the message through the language helper's send method, while the
                // console and other senders get the raw string from get.
                if (sender instanceof Player) plugin.getLang().send((Player) sender, "admin_reload_success");
                else sender.sendMessage(plugin.getLang().get("admin_reload_success"));
            }
        });

        // /clanadmin disband <clan>
        register(new BSubCommand(plugin, "disband", "betterclans.clanadmin.disband", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                // The clan name is required; without it the usage line is sent and nothing
                // changes.
                if (args.length == 0) {
                    sender.sendMessage(plugin.getLang().get("usage_clanadmin_disband"));
                    return;
                }
                DataManager.Clan clan = plugin.getDataManager().getClan(args[0]);
                if (clan == null) {
                    sender.sendMessage(plugin.getLang().get("clan_not_found"));
                    return;
                }
                // The name is captured before removal so it can still fill the %clan% placeholder
                // in the messages sent after removeClan.
                String name = clan.getName();
                // Member keys are UUID strings; each member's player record has its clan name
                // cleared so it no longer points at the clan being removed. Online members are
                // also told directly, while offline members only have their record cleared; a
                // malformed key would make UUID.fromString throw and stop the loop.
                for (String uuid : clan.getMembers().keySet()) {
                    DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(UUID.fromString(uuid));
                    if (cp != null) cp.setClanName(null);
                    Player m = Bukkit.getPlayer(UUID.fromString(uuid));
                    if (m != null) m.sendMessage(plugin.getLang().get("clan_disband_success", "%clan%", name));
                }
                // The clan is removed only after every member has been detached in the loop above.
                plugin.getDataManager().removeClan(name);
                sender.sendMessage(plugin.getLang().get("admin_disband_success", "%clan%", name));
                // The server-wide announcement is sent only when the broadcastClanDisbandByAdmin
                // setting is true; the sender is always told.
                if (plugin.getSettings().broadcastClanDisbandByAdmin) {
                    Bukkit.broadcastMessage(plugin.getLang().get("clan_disband_admin_broadcast", "%clan%", name));
                }
            }
        });

        // /clanadmin reset
        register(new BSubCommand(plugin, "reset", "betterclans.clanadmin.reset", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                // First pass: across every clan, each member's player record has its clan name
                // cleared, with no per-player messages, unlike disband.
                plugin.getDataManager().getAllClans().forEach(c -> {
                    for (String uuid : c.getMembers().keySet()) {
                        DataManager.ClanPlayer cp = plugin.getDataManager().getClanPlayer(UUID.fromString(uuid));
                        if (cp != null) cp.setClanName(null);
                    }
                });
                // Names are collected into a new list first, so removeClan runs only after the
                // stream over getAllClans has finished walking it. No confirmation is asked, and
                // the success message is sent even when there were no clans.
                plugin.getDataManager().getAllClans().stream()
                        .map(DataManager.Clan::getName)
                        .collect(Collectors.toList())
                        .forEach(plugin.getDataManager()::removeClan);
                sender.sendMessage(plugin.getLang().get("admin_reset_success"));
            }
        });

        // /clanadmin resetclan <clan>
        register(new BSubCommand(plugin, "resetclan", "betterclans.clanadmin.resetclan", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                if (args.length == 0) {
                    sender.sendMessage(plugin.getLang().get("usage_clanadmin_resetclan"));
                    return;
                }
                DataManager.Clan clan = plugin.getDataManager().getClan(args[0]);
                if (clan == null) {
                    sender.sendMessage(plugin.getLang().get("clan_not_found"));
                    return;
                }
                // Only statistics, bank and level are reset, with level going back to 1 rather
                // than 0; members, leader and homes are left as they are.
                clan.setKills(0); clan.setDeaths(0); clan.setAssists(0);
                clan.setFightsWon(0); clan.setFightsLost(0); clan.setBank(0.0); clan.setLevel(1);
                sender.sendMessage(plugin.getLang().get("admin_reset_clan_success", "%clan%", clan.getName()));
            }
        });

        // /clanadmin spy  (toggle social spy)
        register(new BSubCommand(plugin, "spy", "betterclans.clanadmin.socialspy", true) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                Player p = asPlayer(sender);
                // The spy set works as a toggle: a player already in it is removed and told spy is
                // off, anyone else is added and told it is on. The state lives only in this static
                // set.
                if (socialSpyPlayers.contains(p.getUniqueId())) {
                    socialSpyPlayers.remove(p.getUniqueId());
                    plugin.getLang().send(p, "admin_spy_off");
                } else {
                    socialSpyPlayers.add(p.getUniqueId());
                    plugin.getLang().send(p, "admin_spy_on");
                }
            }
        });

        // /clanadmin bank <clan> <amount>
        register(new BSubCommand(plugin, "bank", "betterclans.clanadmin.bank", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                // Both a clan name and an amount are required.
                if (args.length < 2) {
                    sender.sendMessage(plugin.getLang().get("usage_clanadmin_bank"));
                    return;
                }
                DataManager.Clan clan = plugin.getDataManager().getClan(args[0]);
                if (clan == null) {
                    sender.sendMessage(plugin.getLang().get("clan_not_found"));
                    return;
                }
                try {
                    // The parsed value replaces the bank balance rather than adding to it, and any
                    // string Double.parseDouble accepts is stored. For example, "1e3" becomes
                    // 1000.0. The reply formats it with no decimals, so 12.5 is stored as 12.5 but
                    // shown as "13".
                    double amount = Double.parseDouble(args[1]);
                    clan.setBank(amount);
                    sender.sendMessage(plugin.getLang().get("admin_bank_set",
                            "%clan%", clan.getName(), "%amount%", String.format("%.0f", amount)));
                } catch (NumberFormatException e) {
                    // On an unparsable amount the clan's bank is left untouched and only the
                    // invalid_number message is sent.
                    sender.sendMessage(plugin.getLang().get("invalid_number"));
                }
            }
        });

        // /clanadmin setleader <player>
        register(new BSubCommand(plugin, "setleader", "betterclans.clanadmin.setleader", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                if (args.length == 0) {
                    sender.sendMessage(plugin.getLang().get("usage_clanadmin_setleader"));
                    return;
                }
                // The target is looked up by name as an offline player, so a player who is not
                // online can be named.
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
                if (target == null) {
                    sender.sendMessage(plugin.getLang().get("player_not_found"));
                    return;
                }
                // The clan is the target's own clan, so this can only promote a player inside the
                // clan they already belong to.
                DataManager.Clan clan = plugin.getDataManager().getPlayerClan(target.getUniqueId());
                if (clan == null) {
                    sender.sendMessage(plugin.getLang().get("target_not_in_clan"));
                    return;
                }
                // Demote old leader
                String oldLeader = clan.getLeaderUuid();
                // Demotion happens before promotion so that naming the current leader still ends
                // correctly. The old leader is set to rank 4 and then, being the same UUID, set
                // back to 5 on the next steps.
                if (oldLeader != null && clan.isMember(oldLeader)) {
                    clan.setMemberRank(oldLeader, 4);
                }
                clan.setLeaderUuid(target.getUniqueId().toString());
                // The new leader is recorded both as the clan's leader UUID and with member rank
                // 5.
                clan.setMemberRank(target.getUniqueId().toString(), 5);
                sender.sendMessage(plugin.getLang().get("admin_setleader_success",
                        "%player%", target.getName(), "%clan%", clan.getName()));
                // The announcement is gated by broadcastClanLeaderChange; the sender always gets
                // the success message.
                if (plugin.getSettings().broadcastClanLeaderChange) {
                    Bukkit.broadcastMessage(plugin.getLang().get("clan_leader_change_broadcast",
                            "%player%", target.getName(), "%clan%", clan.getName()));
                }
            }
        });

        // /clanadmin home <clan> [homename]
        register(new BSubCommand(plugin, "home", "betterclans.clanadmin.home", true) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                Player p = asPlayer(sender);
                if (args.length == 0) {
                    p.sendMessage(plugin.getLang().get("usage_clanadmin_home"));
                    return;
                }
                DataManager.Clan clan = plugin.getDataManager().getClan(args[0]);
                if (clan == null) {
                    plugin.getLang().send(p, "clan_not_found");
                    return;
                }
                // Home names are lowercased before lookup, and "home" is used when no name is
                // given, so "/clanadmin home Foo Base" looks up key "base".
                String homeName = args.length > 1 ? args[1].toLowerCase() : "home";
                String serialized = clan.getHomes().get(homeName);
                if (serialized == null) {
                    plugin.getLang().send(p, "home_not_found");
                    return;
                }
                // A stored value that cannot be parsed, or whose world is not loaded, is reported the
                // same way as a missing home.
                Location loc = deserialize(serialized);
                if (loc == null || loc.getWorld() == null) {
                    plugin.getLang().send(p, "home_not_found");
                    return;
                }
                // The admin is teleported to the clan's home without needing to be a member of
                // that clan.
                p.teleport(loc);
                p.sendMessage(plugin.getLang().get("admin_home_teleport",
                        "%clan%", clan.getName(), "%home%", homeName));
            }
            // Parses the stored "world,x,y,z,yaw,pitch" form. For example, "world,10.5,64,-3,90,0"
            // gives world "world", x 10.5, y 64, z -3, yaw 90 and pitch 0. Fewer than six parts or
            // a bad number throws and yields null, extra parts are ignored, and an unloaded world
            // leaves the Location with a null world, which the caller checks.
            private Location deserialize(String s) {
                try {
                    String[] pt = s.split(",");
                    return new Location(Bukkit.getWorld(pt[0]),
                            Double.parseDouble(pt[1]), Double.parseDouble(pt[2]), Double.parseDouble(pt[3]),
                            Float.parseFloat(pt[4]), Float.parseFloat(pt[5]));
                } catch (Exception e) { return null; }
            }
        });

        // /clanadmin delhome <clan> <homename>
        register(new BSubCommand(plugin, "delhome", "betterclans.clanadmin.delhome", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                // Both a clan name and a home name are required.
                if (args.length < 2) {
                    sender.sendMessage(plugin.getLang().get("usage_clanadmin_delhome"));
                    return;
                }
                DataManager.Clan clan = plugin.getDataManager().getClan(args[0]);
                if (clan == null) { sender.sendMessage(plugin.getLang().get("clan_not_found")); return; }
                // The lookup and the removal use the lowercased name, while the reply echoes the
                // name as typed.
                if (!clan.getHomes().containsKey(args[1].toLowerCase())) {
                    sender.sendMessage(plugin.getLang().get("home_not_found"));
                    return;
                }
                clan.getHomes().remove(args[1].toLowerCase());
                sender.sendMessage(plugin.getLang().get("admin_delhome_success",
                        "%home%", args[1], "%clan%", clan.getName()));
            }
        });

        // /clanadmin listhomes <clan>
        register(new BSubCommand(plugin, "listhomes", "betterclans.clanadmin.listhomes", false) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                if (args.length == 0) {
                    sender.sendMessage(plugin.getLang().get("usage_clanadmin_listhomes"));
                    return;
                }
                DataManager.Clan clan = plugin.getDataManager().getClan(args[0]);
                if (clan == null) { sender.sendMessage(plugin.getLang().get("clan_not_found")); return; }
                sender.sendMessage(plugin.getLang().get("admin_listhomes_header", "%clan%", clan.getName()));
                // The header is always sent first; an empty home map is then shown as a gray
                // "(none)" line.
                if (clan.getHomes().isEmpty()) { sender.sendMessage(ChatColor.GRAY + " (none)"); return; }
                // One message is sent per home, in the iteration order of the map returned by
                // getHomes.
                clan.getHomes().keySet().forEach(h -> sender.sendMessage(
                        plugin.getLang().get("admin_listhomes_entry", "%home%", h)));
            }
        });

        // /clanadmin arena <create|delete|setpos1|setpos2|list> <arena>
        register(new BSubCommand(plugin, "arena", "betterclans.clanadmin.arena", true) {
            @Override
            public void execute(CommandSender sender, String[] args) {
                Player p = asPlayer(sender);
                // "list" is the one action that takes no arena name.
                if (args.length == 0 || args.length < 2 && !args[0].equalsIgnoreCase("list")) {
                    p.sendMessage(plugin.getLang().get("usage_clanadmin_arena"));
                    return;
                }
                String action = args[0].toLowerCase();
                // The name is null only on the single-argument "list" path.
                String name = args.length > 1 ? args[1] : null;
                switch (action) {
                    case "create":
                        // Create performs no lookup of its own before reporting success.
                        plugin.getFightManager().createArena(name);
                        p.sendMessage(plugin.getLang().get("arena_created", "%arena%", name));
                        break;
                    case "delete":
                        // Delete, setpos1 and setpos2 all reject unknown arena names before
                        // changing anything.
                        FightArena arena = plugin.getFightManager().getArena(name);
                        if (arena == null) { plugin.getLang().send(p, "arena_not_found"); return; }
                        plugin.getFightManager().deleteArena(name);
                        p.sendMessage(plugin.getLang().get("arena_deleted", "%arena%", name));
                        break;
                    case "setpos1": {
                        FightArena a1 = plugin.getFightManager().getArena(name);
                        if (a1 == null) { plugin.getLang().send(p, "arena_not_found"); return; }
                        // The corner is taken from the admin's current location, and saveArenas is
                        // called right after each corner change.
                        a1.setPos1(p.getLocation());
                        plugin.getFightManager().saveArenas();
                        p.sendMessage(plugin.getLang().get("arena_set_pos1", "%arena%", name));
                        break;
                    }
                    case "setpos2": {
                        FightArena a2 = plugin.getFightManager().getArena(name);
                        if (a2 == null) { plugin.getLang().send(p, "arena_not_found"); return; }
                        a2.setPos2(p.getLocation());
                        plugin.getFightManager().saveArenas();
                        p.sendMessage(plugin.getLang().get("arena_set_pos2", "%arena%", name));
                        break;
                    }
                    case "list": {
                        // Arena names are joined with ", ", so arenas A and B are shown as "A, B";
                        // an empty result is replaced by "none".
                        String arenas = String.join(", ", plugin.getFightManager().getAllArenas().stream()
                                .map(FightArena::getName).collect(Collectors.toList()));
                        p.sendMessage(plugin.getLang().get("arena_list", "%arenas%", arenas.isEmpty() ? "none" : arenas));
                        break;
                    }
                    // An unknown action that reached here with a name, such as "arena rename x",
                    // gets the usage line.
                    default:
                        p.sendMessage(plugin.getLang().get("usage_clanadmin_arena"));
                }
            }
        });
    }

    @Override
    protected void onNoArgs(CommandSender sender, String label) {
        // Sends the general usage message for the command.
        sender.sendMessage(plugin.getLang().get("usage_clanadmin"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            // The typed prefix is lowercased, and the sub-command names are all lowercase, so
            // matching is case-insensitive.
            String typed = args[0].toLowerCase();
            for (String sub : SUB_COMMANDS) if (sub.startsWith(typed)) completions.add(sub);
            return completions;
        }
        if (args.length == 2) {
            String sub   = args[0].toLowerCase();
            String typed = args[1].toLowerCase();
            // Sub-commands that need a clan name
            List<String> needsClan = Arrays.asList("disband", "resetclan", "bank", "home", "delhome", "listhomes");
            // Sub-commands that need a player name
            List<String> needsPlayer = Arrays.asList("setleader");
            // Clan names are compared in lower case but suggested in their stored case. reload,
            // reset and spy get no second-argument suggestions.
            if (needsClan.contains(sub)) {
                for (DataManager.Clan c : plugin.getDataManager().getAllClans())
                    if (c.getName().toLowerCase().startsWith(typed)) completions.add(c.getName());
            } else if (needsPlayer.contains(sub)) {
                // Only online players are suggested, even though setleader itself resolves offline
                // players by name.
                for (Player p : Bukkit.getOnlinePlayers())
                    if (p.getName().toLowerCase().startsWith(typed)) completions.add(p.getName());
            } else if (sub.equals("arena")) {
                for (String a : ARENA_ACTIONS) if (a.startsWith(typed)) completions.add(a);
            }
        }
        if (args.length == 3) {
            String sub   = args[0].toLowerCase();
            String typed = args[2].toLowerCase();
            if (sub.equals("bank")) {
                // These are fixed sample amounts filtered by prefix; any number is accepted when
                // the command runs.
                for (String s : Arrays.asList("0", "100", "1000", "10000", "100000"))
                    if (s.startsWith(typed)) completions.add(s);
            } else if (sub.equals("home") || sub.equals("delhome")) {
                // args[1] = clan name, args[2] = home name
                DataManager.Clan clan = plugin.getDataManager().getClan(args[1]);
                // Home keys are compared directly with the lowercased prefix, which matches
                // because homes are looked up by lowercased name.
                if (clan != null) for (String h : clan.getHomes().keySet())
                    if (h.startsWith(typed)) completions.add(h);
            } else if (sub.equals("arena")) {
                String action = args[1].toLowerCase();
                // Existing arena names are offered for delete, setpos1, setpos2 and any other
                // action word, but not for create (a new name) or list (no name).
                if (!action.equals("create") && !action.equals("list")) {
                    for (FightArena a : plugin.getFightManager().getAllArenas())
                        if (a.getName().toLowerCase().startsWith(typed)) completions.add(a.getName());
                }
            }
        }
        // Positions beyond the third return an empty list; in Bukkit an empty list suppresses
        // suggestions, while null would fall back to player names.
        return completions;
    }
}

/*
 * Handles /clan home [name] by teleporting the player to a stored clan home. It looks up the
 * home's stored string in the clan's homes map by lowercased name and parses it into a Location
 * with deserialize. It teleports only after the rank check, the home lookup and the disabled-world
 * check have all passed.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanHome extends BSubCommand {

    public CmdClanHome(ClansPlugin plugin) {
        super(plugin, "home", "betterclans.clan.home", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);
        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) { plugin.getLang().send(player, "not_in_clan"); return; }
        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("home")) {
            plugin.getLang().send(player, "rank_too_low"); return;
        }
        // The name keeps the player's casing for the message but is lowercased for lookup, so
        // "Base" finds key "base" and the message shows "Base".
        String homeName = args.length > 0 ? args[0] : "home";
        String serialized = clan.getHomes().get(homeName.toLowerCase());
        if (serialized == null) { plugin.getLang().send(player, "home_not_found"); return; }
        Location loc = deserialize(serialized);
        // A stored entry that fails to parse, or whose world is not loaded, is reported the same as
        // a missing home.
        if (loc == null || loc.getWorld() == null) { plugin.getLang().send(player, "home_not_found"); return; }
        // The disabled-world check uses the world the player stands in, not the home's world, and
        // runs after the lookup, so a missing home is reported first.
        if (plugin.getSettings().disableClansInWorlds.contains(player.getWorld().getName())) {
            plugin.getLang().send(player, "command_disabled"); return;
        }
        plugin.getLang().send(player, "home_teleport", "%name%", homeName);
        player.teleport(loc);
    }

    /**
     * Expects "world,x,y,z,yaw,pitch", e.g. "world,10.5,64,-20,90,0"; fewer than six parts or a
     * bad number is caught and returns null, and an unloaded world yields a null world that the
     * caller checks.
     */
    private Location deserialize(String s) {
        try {
            String[] p = s.split(",");
            return new Location(Bukkit.getWorld(p[0]),
                    Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]),
                    Float.parseFloat(p[4]), Float.parseFloat(p[5]));
        } catch (Exception e) { return null; }
    }
}

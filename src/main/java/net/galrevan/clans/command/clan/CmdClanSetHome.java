/*
 * Saves the caller's current location as a named clan home, gated by membership, the "sethome"
 * rank and a list of worlds where homes are disabled. Home names are lower-cased and default to
 * "home", and the number of homes is capped by a limit derived from clan level. An optional safety
 * check requires open space at feet and head above solid ground. The location is stored as a
 * comma-separated string in the clan's homes map.
 */
package net.galrevan.clans.command.clan;

import net.galrevan.clans.ClansPlugin;
import net.galrevan.clans.core.BSubCommand;
import net.galrevan.clans.database.DataManager;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdClanSetHome extends BSubCommand {

    public CmdClanSetHome(ClansPlugin plugin) {
        super(plugin, "sethome", "betterclans.clan.sethome", true);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player player = asPlayer(sender);

        DataManager.Clan clan = plugin.getDataManager().getPlayerClan(player.getUniqueId());
        if (clan == null) {
            plugin.getLang().send(player, "not_in_clan");
            return;
        }

        if (clan.getMemberRank(player.getUniqueId().toString()) < plugin.getSettings().getRequiredRank("sethome")) {
            plugin.getLang().send(player, "rank_too_low");
            return;
        }

        if (plugin.getSettings().disableHomesInWorlds.contains(player.getWorld().getName())) {
            plugin.getLang().send(player, "home_disabled_world");
            return;
        }

        String homeName = args.length > 0 ? args[0].toLowerCase() : "home";
        int max = plugin.getSettings().getMaxHomes(clan.getLevel());

        // Overwriting an existing name is allowed even at the cap. With a max of 2 and homes
        // "home" and "base", setting "base" again succeeds, while "mine" is refused.
        if (!clan.getHomes().containsKey(homeName) && clan.getHomes().size() >= max) {
            plugin.getLang().send(player, "home_limit_reached", "%max%", String.valueOf(max));
            return;
        }

        Location loc = player.getLocation();

        if (plugin.getSettings().safeCheckHomes && !isSafe(loc)) {
            plugin.getLang().send(player, "home_not_safe");
            return;
        }

        clan.getHomes().put(homeName, serialize(loc));
        plugin.getLang().send(player, "home_set_success", "%name%", homeName);
    }

    private String serialize(Location loc) {
        // Fields are world name, x, y, z, yaw and pitch, in that order, so any code reading homes
        // must split them the same way.
        return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + ","
                + loc.getZ() + "," + loc.getYaw() + "," + loc.getPitch();
    }

    private boolean isSafe(Location loc) {
        Location feet = loc.clone();
        Location head = feet.clone().add(0, 1, 0);
        Location ground = feet.clone().subtract(0, 1, 0);
        return !feet.getBlock().getType().isSolid()
                && !head.getBlock().getType().isSolid()
                && ground.getBlock().getType().isSolid();
    }
}

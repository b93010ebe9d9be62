package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/** Stand-in for the placeholder plug-in's expansion base class. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public boolean persist() { return false; }
    public boolean canRegister() { return true; }
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public boolean register() {
        if (!canRegister()) return false;
        PlaceholderAPI.registerExpansion(this);
        return true;
    }
}

package org.bukkit.plugin;

/** Stand-in for the server API's plug-in: a name and an enabled flag. Stand-in plug-ins are bare instances. */
public class Plugin {
    private String name;
    private boolean enabled;

    public Plugin(String name) { this.name = name; }

    public String getName() { return name; }
    protected void setName(String name) { this.name = name; }
    public boolean isEnabled() { return enabled; }
    void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void onEnable() {}
    public void onDisable() {}
}

package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for the server API's file configuration: a root section that can be saved and given defaults. */
public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration() { super(new LinkedHashMap<>(), null); }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public abstract void save(File file) throws IOException;
}

// Stand-in for the Bukkit API: a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();
}

// Stand-in for the server's plugin loader: enables the plugin whose plugin.yml a class loader holds.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPluginLoader
{
  public static JavaPlugin enablePlugin(Server server, ClassLoader loader, File pluginsFolder) throws Exception
  {
    PluginDescriptionFile description;
    try (InputStream stream = loader.getResourceAsStream("plugin.yml"))
    {
      description = new PluginDescriptionFile(stream);
    }
    JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
        .getDeclaredConstructor().newInstance();
    plugin.server = server;
    plugin.description = description;
    plugin.dataFolder = new File(pluginsFolder, description.getName());
    // The plugin gets no onLoad call before onEnable, a step that Bukkit takes first.
    plugin.onEnable();
    server.getPluginManager().callEvent(new PluginEnableEvent());
    return plugin;
  }
}

// Stand-in for the Bukkit server: what a plugin asks of it.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server
{
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();

  public PluginManager getPluginManager()
  {
    return pluginManager;
  }

  public ServicesManager getServicesManager()
  {
    return servicesManager;
  }
}

// Stand-in for Bukkit's JavaPlugin: a plugin's server, description, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
  Server server;
  PluginDescriptionFile description;
  File dataFolder;
  private FileConfiguration config;

  public void onEnable()
  {
  }

  public void onDisable()
  {
  }

  public Server getServer()
  {
    return server;
  }

  public PluginDescriptionFile getDescription()
  {
    return description;
  }

  public File getDataFolder()
  {
    return dataFolder;
  }

  public FileConfiguration getConfig()
  {
    if (config == null)
    {
      // Only the file in the data folder is read; unlike Bukkit, a config.yml inside the plugin
      // jar is not added as defaults.
      config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
    return config;
  }

  public void saveConfig()
  {
    try
    {
      getConfig().save(new File(dataFolder, "config.yml"));
    }
    catch (IOException e)
    {
      Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config.yml of " + description.getName(), e);
    }
  }
}

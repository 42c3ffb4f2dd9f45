/*
 * Backs DataAccess with a YAML file in the calling plugin's data folder. openDataAccess creates an
 * instance, whose constructor resolves the file path and loads it into an in-memory
 * YamlConfiguration. The accessors and typed getters then delegate to that object, so reads and
 * writes act on memory until saveData writes it back to the same file. reloadData swaps in a fresh
 * copy from disk, dropping unsaved changes, and writes the file out when the load finds no
 * top-level keys.
 */
package net.ralrazo.dataaccess.hooks;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import net.ralrazo.dataaccess.DataAccess;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * This class implements Yml data access
 * 
 */
public class YamlDataAccess extends DataAccess
{

  /**
   * Holds all values; reloadData replaces it wholesale, so sections or roots fetched before a
   * reload still point at the old tree.
   */
  private YamlConfiguration data;
  /**
   * Fixed at construction; every load and save uses this path.
   */
  private File dataFile;

  /**
   * Private, so instances are created only through openDataAccess.
   */
  private YamlDataAccess(JavaPlugin caller, String fileName)
  {
    super(caller);

    // Joins the plugin data folder and fileName with the platform separator; for example folder
    // /srv/plugins/Foo and name data.yml give /srv/plugins/Foo/data.yml. getCaller works here
    // because super(caller) has already stored the plugin.
    this.dataFile = new File(getCaller().getDataFolder().getAbsolutePath()
        + File.separator + fileName);

    // loadConfiguration gives an empty configuration when the file does not exist, and the
    // constructor never saves, so the file appears only after a later save or reload.
    this.data = YamlConfiguration.loadConfiguration(dataFile);
    return;
  }

  @Override
  public void reloadData()
  {
    // Discards the current tree, so values set but not yet saved are lost.
    this.data = YamlConfiguration.loadConfiguration(dataFile);

    //writes the file back out when nothing was loaded
    if (this.data.getKeys(false).size() == 0)
    {
      // Only top-level keys are counted; a missing or empty file leads to a save, so the file
      // exists on disk after this call.
      saveData();
    }
    return;
  }

  @Override
  public boolean saveData()
  {
    // Stays false unless save completes; the IOException is caught here, so callers learn of
    // failure only through this value and the log.
    boolean result = false;
    try
    {
      this.data.save(dataFile);
      result = true;
    }
    catch (IOException e)
    {
      // Prefixes the message with the plugin name, giving for example [Foo] Failed to save file
      // followed by the absolute path.
      String name = getCaller().getDescription().getName();
      getLogger().log(Level.SEVERE,
          "[" + name + "] Failed to save file "
              + dataFile.getAbsoluteFile().toString());
      e.printStackTrace();
    }

    return result;
  }

  /**
   * From here to toString, each method forwards to the inner YAML object, so values go through
   * data rather than through the section state this class inherits.
   */
  public Set<String> getKeys(boolean deep)
  {
    return this.data.getKeys(deep);
  }

  public Map<String, Object> getValues(boolean deep)
  {
    return this.data.getValues(deep);
  }

  public boolean contains(String path)
  {
    return this.data.contains(path);
  }

  public boolean isSet(String path)
  {
    return this.data.isSet(path);
  }

  public String getCurrentPath()
  {
    return this.data.getCurrentPath();
  }

  public String getName()
  {
    return this.data.getName();
  }

  /**
   * Returns the inner configuration's root, not this wrapper.
   */
  public Configuration getRoot()
  {
    return this.data.getRoot();
  }

  public ConfigurationSection getParent()
  {
    return this.data.getParent();
  }

  public void addDefault(String path, Object value)
  {
    this.data.addDefault(path, value);
  }

  public ConfigurationSection getDefaultSection()
  {
    return this.data.getDefaultSection();
  }

  /**
   * Changes memory only; saveData must run for the value to reach the file.
   */
  @Override
  public void set(String path, Object value)
  {
    this.data.set(path, value);
    return;
  }

  @Override
  public Object get(String path)
  {
    return this.data.get(path);
  }

  /**
   * def is returned when nothing is stored at path.
   */
  public Object get(String path, Object def)
  {
    return this.data.get(path, def);
  }

  public ConfigurationSection createSection(String path)
  {
    return this.data.createSection(path);
  }

  public String getString(String path)
  {
    return this.data.getString(path);
  }

  @Override
  public String getString(String path, String def)
  {
    return this.data.getString(path, def);
  }

  public boolean isString(String path)
  {
    return this.data.isString(path);
  }

  @Override
  public int getInt(String path)
  {
    return this.data.getInt(path);
  }

  @Override
  public int getInt(String path, int def)
  {
    return this.data.getInt(path, def);
  }

  public boolean isInt(String path)
  {
    return this.data.isInt(path);
  }

  @Override
  public boolean getBoolean(String path)
  {
    return this.data.getBoolean(path);
  }

  @Override
  public boolean getBoolean(String path, boolean def)
  {
    return this.data.getBoolean(path, def);
  }

  public boolean isBoolean(String path)
  {
    return this.data.isBoolean(path);
  }

  public double getDouble(String path)
  {
    return this.data.getDouble(path);
  }

  public double getDouble(String path, double def)
  {
    return this.data.getDouble(path, def);
  }

  public boolean isDouble(String path)
  {
    return this.data.isDouble(path);
  }

  public long getLong(String path)
  {
    return this.data.getLong(path);
  }

  @Override
  public long getLong(String path, long def)
  {
    return this.data.getLong(path, def);
  }

  public boolean isLong(String path)
  {
    return this.data.isLong(path);
  }

  public List getList(String path)
  {
    return this.data.getList(path);
  }

  public List getList(String path, List def)
  {
    return this.data.getList(path, def);
  }

  public boolean isList(String path)
  {
    return this.data.isList(path);
  }

  public Vector getVector(String path)
  {
    return this.data.getVector(path);
  }

  public Vector getVector(String path, Vector def)
  {
    return this.data.getVector(path, def);
  }

  public boolean isVector(String path)
  {
    return this.data.isVector(path);
  }

  public OfflinePlayer getOfflinePlayer(String path)
  {
    return this.data.getOfflinePlayer(path);
  }

  public OfflinePlayer getOfflinePlayer(String path, OfflinePlayer def)
  {
    return this.data.getOfflinePlayer(path, def);
  }

  public boolean isOfflinePlayer(String path)
  {
    return this.data.isOfflinePlayer(path);
  }

  public ItemStack getItemStack(String path)
  {
    return this.data.getItemStack(path);
  }

  public ItemStack getItemStack(String path, ItemStack def)
  {
    return this.data.getItemStack(path, def);
  }

  public boolean isItemStack(String path)
  {
    return this.data.isItemStack(path);
  }

  public ConfigurationSection getConfigurationSection(String path)
  {
    return this.data.getConfigurationSection(path);
  }

  public boolean isConfigurationSection(String path)
  {
    return this.data.isConfigurationSection(path);
  }

  /**
   * Describes the inner configuration rather than this wrapper.
   */
  @Override
  public String toString()
  {
    return this.data.toString();
  }

  /**
   * open a yaml file that should exist in the caller's data folder
   * 
   * @param caller
   *          - plugin object
   * @param fileName
   *          - file name within the plugin data folder
   * @return
   */
  public static YamlDataAccess openDataAccess(JavaPlugin caller,
      String fileName)
  {
    YamlDataAccess result = null;

    // Non-null on return, because the constructor either completes or throws.
    result = new YamlDataAccess(caller, fileName);

    return result;
  }

  @Override
  protected String buildHeader()
  {
    // This empty header is not part of saveToString below, which takes its text from the inner
    // configuration.
    return "";
  }

  @Override
  public String saveToString()
  {
    // Serialises the in-memory tree to YAML text without touching the file.
    return this.data.saveToString();
  }

  @Override
  public void loadFromString(String contents)
      throws InvalidConfigurationException
  {
    // Replaces the in-memory values from text only; a malformed document raises
    // InvalidConfigurationException to the caller.
    this.data.loadFromString(contents);
  }
}

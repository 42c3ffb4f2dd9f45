// Stand-in for Bukkit's ConfigurationSection: values by dotted path, nested sections within.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ConfigurationSection
{
  private final Map<String, Object> map = new LinkedHashMap<>();
  private final ConfigurationSection parent;
  private final String name;

  protected ConfigurationSection()
  {
    this(null, "");
  }

  private ConfigurationSection(ConfigurationSection parent, String name)
  {
    this.parent = parent;
    this.name = name;
  }

  public Set<String> getKeys(boolean deep)
  {
    return getValues(deep).keySet();
  }

  public Map<String, Object> getValues(boolean deep)
  {
    Map<String, Object> result = new LinkedHashMap<>();
    for (Map.Entry<String, Object> entry : map.entrySet())
    {
      result.put(entry.getKey(), entry.getValue());
      if (deep && entry.getValue() instanceof ConfigurationSection section)
      {
        section.getValues(true).forEach((key, value) -> result.put(entry.getKey() + "." + key, value));
      }
    }
    return result;
  }

  public boolean contains(String path)
  {
    return get(path) != null;
  }

  public boolean isSet(String path)
  {
    return find(path) != null;
  }

  public String getCurrentPath()
  {
    return parent == null || parent.parent == null ? name : parent.getCurrentPath() + "." + name;
  }

  public String getName()
  {
    return name;
  }

  public Configuration getRoot()
  {
    return parent == null ? (Configuration) this : parent.getRoot();
  }

  public ConfigurationSection getParent()
  {
    return parent;
  }

  public void set(String path, Object value)
  {
    int dot = path.indexOf('.');
    if (dot >= 0)
    {
      createSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
    }
    else if (value == null)
    {
      map.remove(path);
    }
    else
    {
      map.put(path, value);
    }
  }

  /**
   * Only the root Configuration adds defaults to this lookup, so a section reached through
   * getConfigurationSection finds only values that were set, while Bukkit falls back to the root's
   * defaults for nested sections too.
   */
  public Object get(String path)
  {
    return find(path);
  }

  public Object get(String path, Object def)
  {
    Object value = get(path);
    return value != null ? value : def;
  }

  /**
   * An existing section at the last key is reused with its values, where Bukkit puts a new empty
   * section in its place; sections met on the way are reused in both.
   */
  public ConfigurationSection createSection(String path)
  {
    ConfigurationSection result = this;
    for (String key : path.split("\\."))
    {
      ConfigurationSection current = result;
      result = current.map.get(key) instanceof ConfigurationSection section ? section : null;
      if (result == null)
      {
        result = new ConfigurationSection(current, key);
        current.map.put(key, result);
      }
    }
    return result;
  }

  public String getString(String path)
  {
    return getString(path, null);
  }

  public String getString(String path, String def)
  {
    Object value = get(path);
    return value != null ? value.toString() : def;
  }

  public boolean isString(String path)
  {
    return get(path) instanceof String;
  }

  public int getInt(String path)
  {
    return getInt(path, 0);
  }

  public int getInt(String path, int def)
  {
    return get(path) instanceof Number number ? number.intValue() : def;
  }

  public boolean isInt(String path)
  {
    return get(path) instanceof Integer;
  }

  public boolean getBoolean(String path)
  {
    return getBoolean(path, false);
  }

  public boolean getBoolean(String path, boolean def)
  {
    return get(path) instanceof Boolean value ? value : def;
  }

  public boolean isBoolean(String path)
  {
    return get(path) instanceof Boolean;
  }

  public double getDouble(String path)
  {
    return getDouble(path, 0);
  }

  public double getDouble(String path, double def)
  {
    return get(path) instanceof Number number ? number.doubleValue() : def;
  }

  public boolean isDouble(String path)
  {
    return get(path) instanceof Double;
  }

  public long getLong(String path)
  {
    return getLong(path, 0);
  }

  public long getLong(String path, long def)
  {
    return get(path) instanceof Number number ? number.longValue() : def;
  }

  public boolean isLong(String path)
  {
    return get(path) instanceof Long;
  }

  public List<?> getList(String path)
  {
    return getList(path, null);
  }

  public List<?> getList(String path, List<?> def)
  {
    return get(path) instanceof List<?> list ? list : def;
  }

  public boolean isList(String path)
  {
    return get(path) instanceof List;
  }

  public Vector getVector(String path)
  {
    return getVector(path, null);
  }

  public Vector getVector(String path, Vector def)
  {
    return get(path) instanceof Vector vector ? vector : def;
  }

  public boolean isVector(String path)
  {
    return get(path) instanceof Vector;
  }

  public OfflinePlayer getOfflinePlayer(String path)
  {
    return getOfflinePlayer(path, null);
  }

  public OfflinePlayer getOfflinePlayer(String path, OfflinePlayer def)
  {
    return get(path) instanceof OfflinePlayer player ? player : def;
  }

  public boolean isOfflinePlayer(String path)
  {
    return get(path) instanceof OfflinePlayer;
  }

  public ItemStack getItemStack(String path)
  {
    return getItemStack(path, null);
  }

  public ItemStack getItemStack(String path, ItemStack def)
  {
    return get(path) instanceof ItemStack item ? item : def;
  }

  public boolean isItemStack(String path)
  {
    return get(path) instanceof ItemStack;
  }

  public ConfigurationSection getConfigurationSection(String path)
  {
    return get(path) instanceof ConfigurationSection section ? section : null;
  }

  public boolean isConfigurationSection(String path)
  {
    return get(path) instanceof ConfigurationSection;
  }

  private Object find(String path)
  {
    Object result = null;
    if (path != null)
    {
      int dot = path.indexOf('.');
      Object first = map.get(dot >= 0 ? path.substring(0, dot) : path);
      result = dot < 0 ? first
          : first instanceof ConfigurationSection section ? section.find(path.substring(dot + 1)) : null;
    }
    return result;
  }
}

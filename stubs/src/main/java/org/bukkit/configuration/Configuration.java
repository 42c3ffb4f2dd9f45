// Stand-in for Bukkit's Configuration: the root section, with defaults for missing values.
package org.bukkit.configuration;

public class Configuration extends ConfigurationSection
{
  private Configuration defaults;

  public void addDefault(String path, Object value)
  {
    if (defaults == null)
    {
      defaults = new Configuration();
    }
    defaults.set(path, value);
  }

  public ConfigurationSection getDefaultSection()
  {
    return defaults;
  }

  @Override
  public Object get(String path)
  {
    Object value = super.get(path);
    return value == null && defaults != null ? defaults.get(path) : value;
  }
}

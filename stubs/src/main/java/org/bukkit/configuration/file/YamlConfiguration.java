// Stand-in for Bukkit's YamlConfiguration: a configuration read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration
{
  public static YamlConfiguration loadConfiguration(File file)
  {
    YamlConfiguration result = new YamlConfiguration();
    try
    {
      if (file.exists())
      {
        result.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
      }
    }
    catch (IOException | InvalidConfigurationException e)
    {
      Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
    }
    return result;
  }

  @Override
  public String saveToString()
  {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    return buildHeader() + new Yaml(options).dump(toMap(this));
  }

  @Override
  public void loadFromString(String contents) throws InvalidConfigurationException
  {
    try
    {
      Object loaded = new Yaml().load(contents);
      getKeys(false).forEach(key -> set(key, null));
      if (loaded instanceof Map<?, ?> map)
      {
        fill(this, map);
      }
      else if (loaded != null)
      {
        throw new InvalidConfigurationException("Not a map of keys and values", null);
      }
    }
    catch (YAMLException e)
    {
      throw new InvalidConfigurationException("Invalid YAML", e);
    }
  }

  @Override
  protected String buildHeader()
  {
    // The header is always empty, so no header or comments are written, whereas Bukkit writes the
    // header set in the configuration's options.
    return "";
  }

  private static Map<String, Object> toMap(ConfigurationSection section)
  {
    Map<String, Object> result = new LinkedHashMap<>();
    section.getValues(false).forEach((key, value) ->
        result.put(key, value instanceof ConfigurationSection child ? toMap(child) : value));
    return result;
  }

  private static void fill(ConfigurationSection section, Map<?, ?> map)
  {
    map.forEach((key, value) ->
    {
      if (value instanceof Map<?, ?> child)
      {
        fill(section.createSection(key.toString()), child);
      }
      else
      {
        section.set(key.toString(), value);
      }
    });
  }
}

// Stand-in for Bukkit's FileConfiguration: a configuration that is saved to a file as text.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration extends Configuration
{
  public abstract String saveToString();

  public abstract void loadFromString(String contents) throws InvalidConfigurationException;

  protected abstract String buildHeader();

  public void save(File file) throws IOException
  {
    Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
    Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
  }
}

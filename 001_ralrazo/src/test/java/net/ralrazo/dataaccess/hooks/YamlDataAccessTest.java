/*
 * Checks that values saved through one YamlDataAccess on store.yml are read back through a second
 * one on the same file, that an unset path reads as 0, and that reloading after the file is
 * emptied drops the loaded values while leaving the file non-empty.
 */
package net.ralrazo.dataaccess.hooks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class YamlDataAccessTest
{
  @TempDir
  File plugins;

  @Test
  void savedValuesAreReadBackAndAnEmptyFileIsWrittenOut() throws Exception
  {
    JavaPlugin plugin = new StandInServer(plugins).load(getClass().getClassLoader());
    YamlDataAccess data = YamlDataAccess.openDataAccess(plugin, "store.yml");
    data.set("loginperks.users.alice.money_amt", 20);
    data.set("loginperks.users.alice.last_online", 1700000000000L);
    assertTrue(data.saveData());

    YamlDataAccess again = YamlDataAccess.openDataAccess(plugin, "store.yml");
    assertEquals(20, again.getInt("loginperks.users.alice.money_amt"));
    assertEquals(1700000000000L, again.getLong("loginperks.users.alice.last_online", 0));
    // bob was never set, so getInt falls back to 0.
    assertEquals(0, again.getInt("loginperks.users.bob.money_amt"));

    File file = new File(plugin.getDataFolder(), "store.yml");
    Files.writeString(file.toPath(), "");
    again.reloadData();
    assertFalse(again.contains("loginperks"));
    assertTrue(Files.size(file.toPath()) > 0);
  }
}

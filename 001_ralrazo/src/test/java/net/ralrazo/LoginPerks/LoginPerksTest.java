/*
 * Tests the LoginPerks plugin end to end on a StandInServer whose plugins folder is a per-test
 * temporary directory. Each test writes any YAML it needs into LoginPerks/, enables the plugin
 * with server.load, fires joins, and then checks the player's inventory, balance and messages, the
 * saved files, and the log lines the handler collects from the "Minecraft" logger. Files must
 * exist before load so the plugin reads them on enable.
 */
package net.ralrazo.LoginPerks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;
import net.ralrazo.LoginPerks.util.DataHandler;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPermission;
import standin.StandInServer;

class LoginPerksTest
{
  /**
   * JUnit makes a new empty folder for each test, so files from one test never reach the next;
   * write and read expect the plugin's files in its LoginPerks subfolder.
   */
  @TempDir
  File plugins;
  StandInServer server;
  final List<String> log = new ArrayList<>();
  final Handler handler = new Handler()
  {
    public void publish(LogRecord record)
    {
      log.add(record.getMessage());
    }

    public void flush()
    {
    }

    public void close()
    {
    }
  };

  @BeforeEach
  void setUp()
  {
    Logger.getLogger("Minecraft").addHandler(handler);
    server = new StandInServer(plugins);
  }

  @AfterEach
  void tearDown()
  {
    // Logger.getLogger returns one shared logger per name for the whole JVM, so a handler left
    // attached would keep collecting records from later tests.
    Logger.getLogger("Minecraft").removeHandler(handler);
  }

  /**
   * Call before server.load, since the plugin reads its files when enabled.
   */
  void write(String fileName, String yaml) throws Exception
  {
    File file = new File(plugins, "LoginPerks/" + fileName);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), yaml);
  }

  YamlConfiguration read(String fileName)
  {
    return YamlConfiguration.loadConfiguration(new File(plugins, "LoginPerks/" + fileName));
  }

  /**
   * Grants each node under loginperks., e.g. alice("getsItem") gives loginperks.getsItem; tests
   * then fetch server.player("alice") again and rely on getting the same player.
   */
  Player alice(String... nodes)
  {
    Player player = server.player("alice");
    for (String node : nodes)
    {
      player.addPermission("loginperks." + node);
    }
    return player;
  }

  @Test
  void enableWritesDefaultsAndDisableLogs() throws Exception
  {
    write("config.yml", "loginperks:\n  checkvalue: 3\n");
    server.load(getClass().getClassLoader());
    server.stop();

    // Only checkvalue was in the file: it stays 3 while the missing keys get their defaults.
    YamlConfiguration config = read("config.yml");
    assertEquals("days", config.getString("loginperks.checkunits"));
    assertEquals(3, config.getInt("loginperks.checkvalue"));
    assertTrue(config.getBoolean("loginperks.perday"));
    assertTrue(config.isBoolean("loginperks.debug"));
    YamlConfiguration data = read("data.yml");
    assertEquals(1, data.getInt("loginperks.defaults.material_id"));
    assertEquals(64, data.getInt("loginperks.defaults.material_amt"));
    assertEquals(50, data.getInt("loginperks.defaults.money_amt"));
    assertTrue(log.contains("[LoginPerks] version 1.0 enabled!"));
    assertTrue(log.contains("[LoginPerks] version 1.0 disabled"));
  }

  @Test
  void itemPerkGivesPlayerMaterial() throws Exception
  {
    // Per-user values replace the defaults: id 4 is COBBLESTONE in Material, and 10 replaces the
    // default amount 64.
    write("data.yml", "loginperks:\n  users:\n    alice:\n      material_id: 4\n      material_amt: 10\n");
    server.load(getClass().getClassLoader());
    server.join(alice("getsItem").getName());

    assertEquals("[10 COBBLESTONE:0]", server.player("alice").getInventory().getContents().toString());
    assertEquals(List.of("You got 10 COBBLESTONE for logging in!"), server.player("alice").getMessages());
  }

  @Test
  void moneyPerkDepositsDefaultAmount() throws Exception
  {
    // No data.yml is written, so the default money_amt 50 applies; the message shows it through
    // the economy's two-decimal format, 50.00.
    server.load(getClass().getClassLoader());
    server.join(alice("getsMoney").getName());

    assertEquals(50.0, server.getEconomy().getBalance("alice"));
    assertEquals(List.of("You got 50.00 for logging in!"), server.player("alice").getMessages());
  }

  @Test
  void perksAreGivenOncePerDayAndLastOnlineIsSaved() throws Exception
  {
    server.load(getClass().getClassLoader());
    server.join(alice("getsMoney").getName());
    // A second join on the same day must give nothing, so the balance stays 50 rather than 100.
    server.join("alice");

    assertEquals(50.0, server.getEconomy().getBalance("alice"));
    assertTrue(read("data.yml").getLong("loginperks.users.alice.last_online") > 0);
    assertTrue(log.contains("[LoginPerks] Does NOT qualify to get perks!"));
  }

  @Test
  void debugSettingShowsOrHidesFineStatements() throws Exception
  {
    write("config.yml", "loginperks:\n  debug: true\n");
    server.load(getClass().getClassLoader());
    server.join(alice("getsItem").getName());
    assertTrue(log.contains("[LoginPerks] Looking up loginperks.getsItem"));

    log.clear();
    // A fresh folder means a config with only defaults, where the debug lookup line is not logged
    // but Getting item! still is.
    StandInServer quiet = new StandInServer(new File(plugins, "quiet"));
    quiet.load(getClass().getClassLoader());
    quiet.player("alice").addPermission("loginperks.getsItem");
    quiet.join("alice");
    assertTrue(log.contains("[LoginPerks] Getting item!"));
    assertFalse(log.contains("[LoginPerks] Looking up loginperks.getsItem"));
  }

  @Test
  void withoutEconomyItemPerkIsStillGiven() throws Exception
  {
    // Only a Permission service is registered: the item perk still gives the default 64 STONE,
    // money adds no message, and last_online is still saved.
    Server noEconomy = new Server();
    noEconomy.getServicesManager().register(Permission.class, new StandInPermission());
    JavaPluginLoader.enablePlugin(noEconomy, getClass().getClassLoader(), plugins);
    Player alice = new Player("alice");
    alice.addPermission("loginperks.getsItem");
    alice.addPermission("loginperks.getsMoney");
    noEconomy.getPluginManager().callEvent(new PlayerJoinEvent(alice));

    assertEquals("[64 STONE:0]", alice.getInventory().getContents().toString());
    assertEquals(List.of("You got 64 STONE for logging in!"), alice.getMessages());
    assertTrue(read("data.yml").getLong("loginperks.users.alice.last_online") > 0);
  }

  @Test
  void dataHandlerOpensTheNamedDataFile() throws Exception
  {
    // server.load returns a JavaPlugin, cast for createDataHandler's LoginPerks parameter; the
    // named file is created even though nothing was set.
    DataHandler.createDataHandler((LoginPerks) server.load(getClass().getClassLoader()), "custom.yml");

    assertTrue(new File(plugins, "LoginPerks/custom.yml").exists());
  }
}

// Stand-in for a Minecraft server: registers Vault's services, loads the plugins in ./plugins and lets players join from the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInServer
{
  private final Server server = new Server();
  private final StandInEconomy economy = new StandInEconomy();
  private final StandInPermission permission = new StandInPermission();
  private final Map<String, Player> players = new HashMap<>();
  private final List<JavaPlugin> plugins = new ArrayList<>();
  private final File pluginsFolder;

  public StandInServer(File pluginsFolder)
  {
    this.pluginsFolder = pluginsFolder;
    server.getServicesManager().register(Economy.class, economy);
    server.getServicesManager().register(Permission.class, permission);
  }

  public JavaPlugin load(ClassLoader loader) throws Exception
  {
    JavaPlugin plugin = JavaPluginLoader.enablePlugin(server, loader, pluginsFolder);
    plugins.add(plugin);
    return plugin;
  }

  public Player player(String name)
  {
    return players.computeIfAbsent(name, Player::new);
  }

  public Player join(String name)
  {
    Player player = player(name);
    server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    return player;
  }

  public StandInEconomy getEconomy()
  {
    return economy;
  }

  public StandInPermission getPermission()
  {
    return permission;
  }

  public void stop()
  {
    // Each plugin's onDisable runs in load order, and no PluginDisableEvent is fired, whereas
    // Bukkit fires one for every plugin it disables.
    plugins.forEach(JavaPlugin::onDisable);
  }

  public static void main(String[] args) throws Exception
  {
    Logger root = Logger.getLogger("");
    Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
    Handler console = new StreamHandler(System.out, new Formatter()
    {
      public String format(LogRecord record)
      {
        return "[" + record.getLevel() + "] " + formatMessage(record)
            + (record.getThrown() != null ? " " + record.getThrown() : "") + System.lineSeparator();
      }
    })
    {
      public synchronized void publish(LogRecord record)
      {
        super.publish(record);
        flush();
      }
    };
    console.setLevel(Level.ALL);
    root.addHandler(console);

    StandInServer standIn = new StandInServer(new File("plugins"));
    standIn.pluginsFolder.mkdirs();
    for (File jar : standIn.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar")))
    {
      try
      {
        standIn.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
      }
      catch (Exception e)
      {
        Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not load " + jar, e);
      }
    }

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null && !line.trim().equals("stop"))
    {
      String[] words = line.trim().split("\\s+");
      if (words.length == 3 && words[0].equals("perm"))
      {
        standIn.player(words[1]).addPermission(words[2]);
      }
      else if (words.length == 3 && words[0].equals("group"))
      {
        standIn.permission.setGroup(words[1], words[2]);
      }
      else if (words.length == 2 && words[0].equals("join"))
      {
        Player player = standIn.join(words[1]);
        System.out.println(player.getName() + " holds " + player.getInventory().getContents() + ", "
            + player.getTotalExperience() + " experience, balance "
            + standIn.economy.format(standIn.economy.getBalance(player.getName())));
      }
      else
      {
        System.out.println("Commands: perm <player> <node>, group <player> <group>, join <player>, stop");
      }
    }
    standIn.stop();
  }
}

package net.ralrazo.LoginPerks.util;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import net.ralrazo.LoginPerks.LoginPerks;
import net.ralrazo.dataaccess.DataAccess;
import net.ralrazo.dataaccess.DataAccessType;
import net.ralrazo.dataaccess.hooks.MySQLDataAccess;
import net.ralrazo.dataaccess.hooks.YamlDataAccess;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Looks up perk settings per player, then per group, then the defaults, and stores each player's
 * last perk time. All of this goes through one DataAccess store.
 */
public class DataHandler
{
  // default file name for the data file
  public static final String DEFAULT_FILE_NAME = LoginPerks.DATA_FILE;
  
  // data configuration stuff
  public static final String CONFIG_ROOT        = "loginperks";
  public static final String CONFIG_DEFAULT     = "defaults";
  public static final String CONFIG_USERS       = "users";
  public static final String CONFIG_GROUPS      = "groups";
  public static final String CONFIG_MATERIAL_ID = "material_id";
  public static final String CONFIG_MATERIAL_AMT= "material_amt";
  public static final String CONFIG_MONEY_AMT   = "money_amt";
  /**
   * Nodes are joined with Util.join, for example root, users, player name, money_amt.
   */
  public static final String CONFIG_LAST_ONLINE = "last_online";
  
  // default values for settings, if unspecified
  public static final int DEFAULT_MATERIAL_ID  = 1; // STONE
  public static final int DEFAULT_MATERIAL_AMT = 64;
  public static final int DEFAULT_MONEY_AMT    = 50;
  /**
   * Stored times are epoch milliseconds, so 0 means no recorded perk yet.
   */
  public static final int DEFAULT_LAST_ONLINE  = 0;
  
  // implementation of our data
  private DataAccess data;
  
  // the file name of the file we're saving our data in
  private String fileName;
  
  // database plugin info
  /**
   * The name of the database we're reading from
   */
  private String databaseName; 
  /**
   * The URL of the server which hosts the database (if applicable)
   */
  private String host;
  /**
   * The userName to log in to the database with & the host server with, if applicable
   */
  private String userName;
  /**
   * The password to prove identity, if applicable 
   */
  private String password;
  /**
   * The port of the host, if applicable
   */
  private Integer port;
  
  /**
   * Caller plugin
   */
  private LoginPerks caller;
  
  /**
   * Private constructor.  Use createDataHandler(plugin, dataAccessType, databaseName, host, userName, password, port);
   * @param caller the instance of LoginPerks which is calling this method
   */
  private DataHandler(LoginPerks caller)
  {
    handleInit(caller, DataAccessType.FILE, DEFAULT_FILE_NAME, null, null, null, null);
  }
  
  /**
   * Private constructor.  Use createDataHandler(plugin, dataAccessType, databaseName, host, userName, password, port);
   * @param caller the instance of LoginPerks which is calling this method
   * @param fileName the file name to open up
   */
  private DataHandler(LoginPerks caller, String fileName)
  {
    handleInit(caller, DataAccessType.FILE, fileName, null, null, null, null);    
  }
  
  /**
   * FILE takes databaseName as the file name. Both constructors discard the returned saveData
   * result.
   */
  private boolean handleInit(LoginPerks caller, DataAccessType type, String databaseName, String host, String userName, String password, Integer port)
  {
    boolean result = false;
    
    this.caller = caller;
    
    switch(type)
    {
      case FILE:
        this.fileName  = databaseName;
        data = YamlDataAccess.openDataAccess(this.caller, fileName);
        result = data.saveData();
        break;
      case MYSQL:
        this.databaseName = databaseName;
        this.host         = host;
        this.userName     = userName;
        this.password     = password;
        this.port         = port;
        data = MySQLDataAccess.openDataAccess(this.caller, this.host, this.userName, this.password, this.databaseName, this.port);
        result = data.saveData();
        break;
    }
    
    return result;
  }
  
  /**
   * Returns null for a null player. Otherwise it returns a GMT calendar holding the stored
   * milliseconds.
   */
  public Calendar getLastOnline(Player player)
  {
    Calendar result = null;
    if(player != null)
    {
      // get the value
      long value = data.getLong(getPlayerLastOnlineNode(player), DEFAULT_LAST_ONLINE);
      // turn that into a calendar
      result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      result.setTimeInMillis(value);
    }
    return result;
  }
  
  /**
   * Records the current time. The change stays in memory until save() is called.
   */
  public boolean setLastOnline(Player player)
  {
    Calendar newTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    return setLastOnline(player, newTime);
  }
  
  public boolean setLastOnline(Player player, Calendar newTime)
  {
    boolean result = false;
    if(player != null && newTime != null)
    {      
      // Epoch milliseconds do not depend on the calendar's time zone.
      data.set(getPlayerLastOnlineNode(player), newTime.getTimeInMillis());
      result = true;
    }
    return result;
  }
  
  /**
   * Each level is checked in turn. A value of 0 counts as unset, so an explicit 0 at player or
   * group level falls through to the next level and can never disable money. A null player gives
   * 0.
   */
  public int getMoneyAmount(Player player)
  {
    int result = 0;
    if(player != null)
    {
      // this is our search priority:
      // 1. player specific
      result = data.getInt(getPlayerMoneyAmountNode(player));
      if(result == 0)
      {
        // 2. group specific
        result = data.getInt(getGroupMoneyAmountNode(getPlayerGroup(player)));
        if(result == 0)
        {
          // 3. default (if no default, 50)
          result = data.getInt(getDefaultMoneyAmountNode(), DEFAULT_MONEY_AMT);
        }
      }
    }
    
    return result;
  }
  
  /**
   * The same player, group, default order applies, with 0 meaning unset. Material.getMaterial(int)
   * returns null when no material has the resulting id.
   */
  public Material getMaterialID(Player player)
  {
    Material result = null;
    // this is our search priority:
    // 1. player specific
    int configResult = data.getInt(getPlayerMaterialIDNode(player));
    if(configResult == 0)
    {
      // 2. group specific
      configResult = data.getInt(getGroupMaterialIDNode(getPlayerGroup(player)));
      if(configResult == 0)
      {
        // 3. default (if no default, 1)
        configResult = data.getInt(getDefaultMaterialIDNode(), DEFAULT_MATERIAL_ID);
      }
    }

    result = Material.getMaterial(configResult);
    return result;
  }
  
  /**
   * The same fallback applies. A 0 at player or group level is skipped, and the default is used.
   */
  public int getMaterialAmount(Player player)
  {
    // this is our search priority:
    // 1. player specific
    int configResult = data.getInt(getPlayerMaterialAmountNode(player));
    if(configResult == 0)
    {
      // 2. group specific
      configResult = data.getInt(getGroupMaterialAmountNode(getPlayerGroup(player)));
      if(configResult == 0)
      {
        // 3. default (if no default, 64)
        configResult = data.getInt(getDefaultMaterialAmountNode(), DEFAULT_MATERIAL_AMT);
      }
    }    
    return configResult;
  }
  
  /**
   * Fills in only missing default nodes and does not save. The caller saves afterwards.
   */
  public void setDefaultConfigOptions()
  {
    // might be default values necessary for the file
    String node = getDefaultMaterialIDNode();
    caller.log(Level.FINE, "Checking node " + node);
    if(data.get(node) == null)
    {
      caller.log(Level.WARNING, "Setting default material ID");
      data.set(node, DEFAULT_MATERIAL_ID);
    }
    
    node = getDefaultMaterialAmountNode();
    caller.log(Level.FINE, "Checking node " + node);
    if(data.get(node) == null)
    {
      caller.log(Level.WARNING, "Setting default material amount");
      data.set(node, DEFAULT_MATERIAL_AMT);
    } 
    
    node = getDefaultMoneyAmountNode();
    caller.log(Level.FINE, "Checking node " + node);
    if(data.get(node) == null)
    {
      caller.log(Level.WARNING, "Setting default money amount");
      data.set(node, DEFAULT_MONEY_AMT);
    }
  }
  
  /**
   * All node builders return null for a null player or group.
   */
  public static String getPlayerMoneyAmountNode(Player player)
  {
    String result = null;
    if(player != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_USERS, player.getName(), CONFIG_MONEY_AMT};
      result = Util.join(nodes);
    }
    return result;
  }
  
  public static String getPlayerMaterialIDNode(Player player)
  {
    String result = null;    
    if(player != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_USERS, player.getName(), CONFIG_MATERIAL_ID};
      result = Util.join(nodes);
    }
    return result;
    
  }
  
  public static String getPlayerMaterialAmountNode(Player player)
  {
    String result = null;
    if(player != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_USERS, player.getName(), CONFIG_MATERIAL_AMT};
      result = Util.join(nodes);
    }
    return result;
  }

  public static String getPlayerLastOnlineNode(Player player)
  {
    String result = null;
    if(player != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_USERS, player.getName(), CONFIG_LAST_ONLINE};
      result = Util.join(nodes);
    }
    return result;
  }
  
  public static String getGroupMoneyAmountNode(String group)
  {
    String result = null;
    if(group != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_GROUPS, group, CONFIG_MONEY_AMT}; 
      result = Util.join(nodes);
    }
    
    return result;
  }
  
  /**
   * Null when there is no player. Otherwise the group comes from the permissions handler.
   */
  private String getPlayerGroup(Player player)
  {
    String result = null;
    if(player != null)
    {
      result = caller.getPermissions().getPlayerGroup(player);
    }
    return result;
  }

  /**
   * Writes every pending set, including last online times.
   */
  public boolean save()
  {    
    return data.saveData();
  }

  public static String getGroupMaterialIDNode(String group)
  {
    String result = null;
    if(group != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_GROUPS, group, CONFIG_MATERIAL_ID};
      result = Util.join(nodes);
    }
    return result;
  }
  
  public static String getGroupMaterialAmountNode(String group)
  {
    String result = null;
    if(group != null)
    {
      String[] nodes = new String[] {CONFIG_ROOT, CONFIG_GROUPS, group, CONFIG_MATERIAL_AMT};
      result = Util.join(nodes); 
    }
    return result;
  }
  
  public static String getDefaultMoneyAmountNode()
  {
    String[] nodes = new String[] {CONFIG_ROOT, CONFIG_DEFAULT, CONFIG_MONEY_AMT};
    return Util.join(nodes);
  }
  
  public static String getDefaultMaterialAmountNode()
  {
    String[] nodes = new String[] {CONFIG_ROOT, CONFIG_DEFAULT, CONFIG_MATERIAL_AMT};
    return Util.join(nodes);
  }
  
  public static String getDefaultMaterialIDNode()
  {
    String[] nodes = new String[] {CONFIG_ROOT, CONFIG_DEFAULT, CONFIG_MATERIAL_ID};
    return Util.join(nodes);
  }

  /**
   * Both short overloads pass FILE into the full creator.
   */
  public static DataHandler createDataHandler(LoginPerks caller)
  {
    // 2 overloaded versions, then one real version
    // here, plugin.
    return createDataHandler(caller, DataAccessType.FILE, null, null, null, null, null);
  }
  
  public static DataHandler createDataHandler(LoginPerks caller, String fileName)
  {
    // here, plugin and databaseName
    return createDataHandler(caller, DataAccessType.FILE, fileName, null, null, null, null);
  }
  
  /**
   * The primary creation method.  Opens the named data file, or the default one;
   * the MYSQL type and connection parameters are not used yet.
   * 
   * @param caller the plugin calling this method
   * @param type the type of data access we are attempting to use (see <c>DataAccess</c>)
   * @param databaseName the name of the database to open within the host or os
   * @param host the host server, ex: <c>203.0.113.10</c>
   * @param userName the name we will log in to the database or host with
   * @param password the password for the <c>userName</c> to log in as
   * @param port the port of the host machine
   * @return an initialized and ready to use DataHandler
   */
  public static DataHandler createDataHandler(LoginPerks caller, DataAccessType type, String databaseName, String host, String userName, String password, Integer port)
  {
    DataHandler result = null;    
    // Any non-FILE type, and FILE with a null name, opens the default data file.
    result = (type == DataAccessType.FILE && databaseName != null) ? new DataHandler(caller, databaseName) : new DataHandler(caller);
    
    return result;
  }
}

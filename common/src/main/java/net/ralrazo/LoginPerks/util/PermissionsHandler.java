/*
 * Answers permission questions about players by building node names from a prefix plus fixed
 * segments and asking the permission service registered with the server. Each check method logs at
 * FINE, builds its segment array and passes it to checkPermission, which joins the segments with
 * Util.join. checkPermission returns false whenever the service, the player or the segments are
 * missing. Group lookups go straight to the service and return null when no service is registered.
 */
package net.ralrazo.LoginPerks.util;

import java.util.logging.Level;

import net.ralrazo.LoginPerks.LoginPerks;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionsHandler
{
  // permission nodes
  //loginperks.getsItem
  //loginperks.getsMoney
  //loginperks.getsExp
  //loginperks.admin.global
  //loginperks.admin.group
  //loginperks.admin.group.<groupname>
  //loginperks.admin.player
  //loginperks.admin.player.<playername>

  private static final String PERM_PREFIX    = "loginperks";
  /**
   * Segments that are appended after the prefix to form each node checked.
   */
  private static final String PERM_GET_MONEY = "getsMoney";
  private static final String PERM_GET_ITEM  = "getsItem";
  private static final String PERM_GET_EXP   = "getsExp";
  private static final String PERM_ADMIN     = "admin";
  private static final String PERM_GLOBAL    = "global";
  private static final String PERM_GROUP     = "group";
  private static final String PERM_PLAYER    = "player";
  
  /**
   * Null when no permission provider was registered; every check then returns false and the group
   * lookups return null.
   */
  private Permission permission;
  
  private LoginPerks plugin;
  
  /**
   * First segment of every node; it is the prefix given to the constructor or "loginperks".
   */
  private String permissionsNode;
  
  public PermissionsHandler(LoginPerks plugin)
  {
    this.permissionsNode = PERM_PREFIX;
    this.plugin = plugin;
    this.permission = initPermissions(plugin);
  }
  
  public PermissionsHandler(LoginPerks plugin, String prefix)
  {
    // A null or empty prefix falls back to "loginperks", so nodes never begin with an empty
    // segment.
    this.permissionsNode = (prefix != null && prefix.length() > 0) ? prefix : PERM_PREFIX;
    this.plugin = plugin;
    this.permission  = initPermissions(plugin);
  }
  
  public boolean receivesItem(Player player)
  {
    // The player must be non-null, because its name is read for this log line before
    // checkPermission runs.
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " receives item.");
    String[] nodes = new String[] {permissionsNode, PERM_GET_ITEM};
    return checkPermission(player, nodes);
  }
  
  public boolean receivesMoney(Player player)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " receives money.");
    String[] nodes = new String[] {permissionsNode, PERM_GET_MONEY};
    return checkPermission(player, nodes);
  }
  
  public boolean receivesExperience(Player player)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " receives experience.");
    String[] nodes = new String[] {permissionsNode, PERM_GET_EXP};
    return checkPermission(player, nodes);
  }
  
  public boolean canEditGlobal(Player player)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " can globally edit.");
    String[] nodes = new String[] {permissionsNode, PERM_ADMIN, PERM_GLOBAL};
    return checkPermission(player, nodes);
  }
  
  public boolean canEditGroups(Player player)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " can edit groups.");
    String[] nodes = new String[] {permissionsNode, PERM_ADMIN, PERM_GROUP};
    return checkPermission(player, nodes);
  }
 
  /**
   * Appends the group name as a fourth segment, so each group can be granted on its own: prefix,
   * admin, group, then the group name.
   */
  public boolean canEditGroup(Player player, String group)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " can edit group " + group + ".");
    String[] nodes = new String[] {permissionsNode, PERM_ADMIN, PERM_GROUP, group};
    return checkPermission(player, nodes);    
  }
  
  public boolean canEditPlayers(Player player)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " can edit players.");
    String[] nodes = new String[] {permissionsNode, PERM_ADMIN, PERM_PLAYER};
    return checkPermission(player, nodes);
  }
  
  /**
   * Passes the player's name on, so toEdit must be non-null here.
   */
  public boolean canEditPlayer(Player player, Player toEdit)
  {
    return canEditPlayer(player, toEdit.getName());
  }
  
  public boolean canEditPlayer(Player player, String toEdit)
  {
    plugin.log(Level.FINE, "Checking if player " + player.getName() + " can edit player " + toEdit + ".");
    String[] nodes = new String[] {permissionsNode, PERM_ADMIN, PERM_PLAYER, toEdit};
    // A null toEdit returns false without asking the service, although the segment array is still
    // built.
    return (toEdit != null) ? checkPermission(player, nodes) : false;
  }
  
  /**
   * Returns the service's primary group for the player, or null when no service is registered.
   * Callers that look up group-level settings by group name get null in that case.
   */
  public String getPlayerGroup(Player player)
  {
    plugin.log(Level.FINE, "Retrieving primary group for player " + player.getName() + ".");
    if(permission == null)
    {
      return null;
    }
    return permission.getPrimaryGroup(player);
  }
  
  public String[] getPlayerGroups(Player player)
  {
    plugin.log(Level.FINE, "Retrieving all groups for player " + player.getName() + ".");
    if(permission == null)
    {
      return null;
    }
    return permission.getPlayerGroups(player);
  }
  
  /**
   * Both the logged node and the checked node come from the same Util.join call on the same
   * segments, so the log shows exactly what was checked.
   */
  private boolean checkPermission(Player player, String[] nodes)
  {
    boolean result = false;
    
    if(permission != null && player != null && nodes != null && nodes.length > 0)
    {
      plugin.log(Level.FINE, "Looking up " + Util.join(nodes));
      result = permission.has(player, Util.join(nodes));
    }
        
    return result;
  }
  
  /**
   * Looks up the registered Permission provider and returns null when there is none; only the
   * server reference is used, so any JavaPlugin works.
   */
  private static Permission initPermissions(JavaPlugin plugin)
  {    
    Permission result = null;

    RegisteredServiceProvider<Permission> permissionProvider =  
        plugin.getServer().getServicesManager().getRegistration(Permission.class);
    if(permissionProvider != null)
    {
      result = permissionProvider.getProvider();
    }

    return result;
  }
}

// Stand-in for a permissions plugin behind Vault: a player's own nodes and one primary group.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;

public class StandInPermission implements Permission
{
  private final Map<String, String> groups = new HashMap<>();

  public void setGroup(String playerName, String group)
  {
    groups.put(playerName, group);
  }

  /**
   * Only the player's own nodes count; the group adds none.
   */
  public boolean has(Player player, String node)
  {
    return player.hasPermission(node);
  }

  public String getPrimaryGroup(Player player)
  {
    return groups.get(player.getName());
  }

  public String[] getPlayerGroups(Player player)
  {
    String group = getPrimaryGroup(player);
    return group == null ? new String[0] : new String[] {group};
  }
}

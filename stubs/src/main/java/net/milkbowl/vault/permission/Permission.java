// Stand-in for Vault's Permission: permission nodes and groups of a player.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public interface Permission
{
  boolean has(Player player, String node);

  String getPrimaryGroup(Player player);

  String[] getPlayerGroups(Player player);
}

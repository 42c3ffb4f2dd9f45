// Stand-in for Bukkit's OfflinePlayer: the type only.
package org.bukkit;

public interface OfflinePlayer
{
}

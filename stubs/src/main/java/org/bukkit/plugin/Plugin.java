// Stand-in for Bukkit's Plugin: the type only.
package org.bukkit.plugin;

public interface Plugin
{
}

// Stand-in for Bukkit's Listener: the type only.
package org.bukkit.event;

public interface Listener
{
}

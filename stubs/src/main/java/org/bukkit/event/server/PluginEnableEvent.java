// Stand-in for Bukkit's PluginEnableEvent: a plugin was enabled.
package org.bukkit.event.server;

import org.bukkit.event.Event;

public class PluginEnableEvent extends Event
{
}

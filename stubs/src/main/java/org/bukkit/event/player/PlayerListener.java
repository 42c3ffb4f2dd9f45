// Stand-in for the original API's PlayerListener: a plugin overrides the events it handles.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener
{
  public void onPlayerJoin(PlayerJoinEvent event)
  {
  }
}

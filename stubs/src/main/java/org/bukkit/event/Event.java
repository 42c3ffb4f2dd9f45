// Stand-in for Bukkit's Event, with the original API's event types and priorities.
package org.bukkit.event;

public abstract class Event
{
  public enum Type
  {
    PLAYER_JOIN
  }

  public enum Priority
  {
    Monitor
  }
}

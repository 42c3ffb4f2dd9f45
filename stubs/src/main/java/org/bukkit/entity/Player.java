// Stand-in for a Bukkit player: name, inventory, experience, permission nodes and the messages sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.PlayerInventory;

public class Player
{
  private final String name;
  private final PlayerInventory inventory = new PlayerInventory();
  private final Set<String> permissions = new HashSet<>();
  private final List<String> messages = new ArrayList<>();
  private int experience;

  public Player(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public PlayerInventory getInventory()
  {
    return inventory;
  }

  public void sendMessage(String message)
  {
    messages.add(message);
    System.out.println("[" + name + "] " + message);
  }

  public List<String> getMessages()
  {
    return messages;
  }

  public void addPermission(String node)
  {
    permissions.add(node);
  }

  public boolean hasPermission(String node)
  {
    // Only nodes added with addPermission count here; Bukkit would also grant a node's default,
    // such as one given to operators.
    return permissions.contains(node);
  }

  public void giveExp(int amount)
  {
    experience += amount;
  }

  public int getTotalExperience()
  {
    return experience;
  }
}

// Stand-in for Bukkit's ItemStack: material, amount and data value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack
{
  private final Material type;
  private final int amount;
  private final byte data;

  public ItemStack(Material type, int amount)
  {
    this(type, amount, (short) 0, (byte) 0);
  }

  /**
   * The damage argument is ignored; Bukkit keeps it as durability.
   */
  public ItemStack(Material type, int amount, short damage, Byte data)
  {
    this.type = type;
    this.amount = amount;
    this.data = data;
  }

  @Override
  public String toString()
  {
    return amount + " " + type + ":" + data;
  }
}

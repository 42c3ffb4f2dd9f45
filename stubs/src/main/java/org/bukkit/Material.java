// Stand-in for Bukkit's Material: a few items by their legacy numeric id.
package org.bukkit;

public enum Material
{
  STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), GRAVEL(13), LOG(17), TORCH(50),
  COAL(263), DIAMOND(264), IRON_INGOT(265);

  private final int id;

  Material(int id)
  {
    this.id = id;
  }

  public static Material getMaterial(int id)
  {
    for (Material material : values())
    {
      if (material.id == id)
      {
        return material;
      }
    }
    return null;
  }
}

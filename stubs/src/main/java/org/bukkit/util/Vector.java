// Stand-in for Bukkit's Vector: the type only.
package org.bukkit.util;

public class Vector
{
}

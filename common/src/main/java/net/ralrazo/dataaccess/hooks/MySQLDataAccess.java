/*
 * Declares a MySQL-typed DataAccess whose constructor accepts connection settings but hands only
 * the plugin to the parent; reloadData does nothing, saveData reports false, openDataAccess
 * returns null, and the string conversions return null or do nothing.
 */
package net.ralrazo.dataaccess.hooks;

import net.ralrazo.dataaccess.DataAccess;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.plugin.java.JavaPlugin;

public class MySQLDataAccess extends DataAccess
{

  protected MySQLDataAccess(JavaPlugin caller, String host, String userName,
      String password, String database, Integer port)
  {
    super(caller);

    return;
  }

  @Override
  public void reloadData()
  {

  }

  @Override
  public boolean saveData()
  {
    // Callers checking the result always see false, since nothing is written.
    return false;
  }

  public static DataAccess openDataAccess(JavaPlugin caller, String host,
      String userName, String password, String database, Integer port)
  {
    MySQLDataAccess result = null;

    return result;
  }

  @Override
  public String saveToString()
  {
    return null;
  }

  @Override
  public void loadFromString(String contents)
      throws InvalidConfigurationException
  {

  }

  @Override
  protected String buildHeader()
  {
    return null;
  }
}

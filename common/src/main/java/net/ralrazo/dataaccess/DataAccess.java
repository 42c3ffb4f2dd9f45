package net.ralrazo.dataaccess;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This class is meant to abstract data access. This class should not be
 * instantiated (and does not provide a direct way to do so). Instead This class
 * should be inherited by a class specific to its data access type
 * 
 */
public abstract class DataAccess extends FileConfiguration
{
  /**
   * All instances share this one logger, named "Minecraft".
   */
  private Logger logger = Logger.getLogger("Minecraft");//bukkit default logger
  /**
   * Kept for subclasses, which find the plugin's data folder and log prefix through it.
   */
  private JavaPlugin caller;

  /**
   * Protected, so only a subclass tied to one storage type can create an instance, and each one
   * records its owning plugin.
   */
  protected DataAccess(JavaPlugin caller)
  {
    this.caller = caller;
    return;
  }

  /**
   * This reloads the data from the backing source, overwriting any
   * non-persisted data.
   */
  public abstract void reloadData();

  /**
   * saves data to the backing source
   * 
   * @return true if all went well, otherwise false
   */
  public abstract boolean saveData();

  /**
   * convenience method to open a data access by file name
   * 
   * @param filename
   *          - filename if specified type is a file
   * @return currently always null
   */
  public static DataAccess openDataAccess(String filename)
  {
    DataAccess result = null;

    return result;
  }

  /**
   * access to the logger, which is the default Minecraft logger
   * 
   * @return
   */
  public Logger getLogger()
  {
    return logger;
  }

  /**
   * access to the original caller of the DataAccess instantiation
   * 
   * @return
   */
  public JavaPlugin getCaller()
  {
    return caller;
  }
}

/*
 * Runs the plugin's enable and disable steps. On enable it gets the permission and economy
 * handlers from the server's services, fills in missing config keys and saves them, sets up log
 * filtering from the debug flag, then opens the data store, fills in its defaults and saves it. It
 * registers the join listener last, so the handlers and data exist before any join event arrives.
 * Other classes reach the handlers through the getters and send messages through log, which adds
 * the plugin name in brackets.
 */
package net.ralrazo.LoginPerks;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.ralrazo.LoginPerks.listeners.LoginListener;
import net.ralrazo.LoginPerks.util.DataHandler;
import net.ralrazo.LoginPerks.util.EconomyHandler;
import net.ralrazo.LoginPerks.util.LogFilter;
import net.ralrazo.LoginPerks.util.PermissionsHandler;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LoginPerks extends JavaPlugin
{
	/**
	 * Static and assigned only in onEnable, so it stays null until the plugin has been enabled.
	 */
	public static PluginManager pm;
	
	private PermissionsHandler permissions;
  private EconomyHandler economy;	
  private DataHandler data;
  
	
	// config file name 
	public static final String CONFIG_FILE = "config.yml";
  public static final String DATA_FILE = "data.yml";
	
	/**
	 * Named logger shared with the server; log gets it again if this field is ever null.
	 */
	private Logger logger = Logger.getLogger("Minecraft");
	private PluginDescriptionFile pdfFile = this.getDescription();
	
	private boolean debug = false;
	
	/**
	 * Built in onEnable once the debug flag is known and attached to the logger there.
	 */
	private LogFilter filter = null;

	private LoginListener loginListener = null;
	
	@Override
	public void onDisable()
	{
		log(Level.INFO, "version " + pdfFile.getVersion() + " disabled");
	}

	@Override
	public void onEnable()
	{		
		pm = getServer().getPluginManager();
		// Read again at enable time so the version in log messages matches the loaded description.
		pdfFile = this.getDescription();		
		
		// init permissions
		permissions = new PermissionsHandler(this);
		
		// init economy
		economy = new EconomyHandler(this);
		
		// set up config
		getConfig();
		// save defaults
		setDefaultConfigOptions();		
		// save any additions
		saveConfig();
		
		// Read only after the defaults step, so the key is present; it is false unless the config
		// sets it to true.
		debug = getConfig().getBoolean(LoginListener.CONFIG_DEBUG);
		filter = new LogFilter(debug);
		logger.setFilter(filter);
		// The logger level lets FINE records through to the filter, and the filter then decides
		// whether they are shown.
		logger.setLevel(Level.ALL);
    
    // init data
    data = DataHandler.createDataHandler(this);
    
    // save defaults
    data.setDefaultConfigOptions();
    // save any additions
    data.save();
    
		// init login listener (money perks only if we have the economy)
		loginListener = new LoginListener(this);
		// Registered at Monitor priority.
		pm.registerEvent(Event.Type.PLAYER_JOIN, loginListener, Event.Priority.Monitor, this);		
		
		// done! log.
		log(Level.INFO, "version " + pdfFile.getVersion() + " enabled!");
	}
	
	/**
	 * Sets each of the four keys only when it is missing, so existing values are kept; for
	 * example, a config without checkunits gets "days". It changes memory only, so the caller must
	 * save afterwards.
	 */
	public void setDefaultConfigOptions()
	{
		if(getConfig().get(LoginListener.CONFIG_CHECK_UNITS) == null)
		{
			log(Level.WARNING, "Setting default check unit");
			getConfig().set(LoginListener.CONFIG_CHECK_UNITS, LoginListener.CONFIG_UNIT_DAYS);
		}
		if(getConfig().get(LoginListener.CONFIG_CHECK_VALUE) == null)
		{
			log(Level.WARNING, "Setting default check value");
			getConfig().set(LoginListener.CONFIG_CHECK_VALUE, LoginListener.CONFIG_VALUE_DEFAULT);
		}
		if(getConfig().get(LoginListener.CONFIG_PER_DAY) == null)
		{
			log(Level.WARNING, "Setting default check on a per-day basis");
			getConfig().set(LoginListener.CONFIG_PER_DAY, LoginListener.CONFIG_PER_DAY_DEFAULT);
		}	
		if(getConfig().get(LoginListener.CONFIG_DEBUG) == null)
		{
			log(Level.WARNING, "Setting default debug statement value");
			getConfig().set(LoginListener.CONFIG_DEBUG, LoginListener.CONFIG_DEBUG_DEFAULT);
		}		
	}

	public void log(String msg)
	{
		log(Level.INFO, msg);
	}
	
	/**
	 * Prefixes every message with the plugin name from the description.
	 */
	public void log(Level level, String msg)
	{		
		if(logger == null)
		{
			logger = Logger.getLogger("Minecraft");
		}
		logger.log(level, "[" + pdfFile.getName() + "] " + msg);
	}

	public PermissionsHandler getPermissions() 
	{
		return permissions;
	}

	public DataHandler getData()
	{
	  return data;
	}
	
	public EconomyHandler getEconomy()
	{
		return economy;
	}
	
}

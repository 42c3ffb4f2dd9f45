/*
 * Bukkit plugin entry point that, on enable, builds the permission and economy helpers, fills any
 * missing keys in config.yml with defaults and saves it, opens the per-player data store and seeds
 * its defaults, and finally registers the join listener. The listener and the data handler reach
 * the helpers back through the getters, so every helper is created before the listener is
 * registered. All log output goes through log, which prefixes each message with the plugin name
 * from the description file.
 */
package net.ralrazo.LoginPerks;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.ralrazo.LoginPerks.listeners.LoginListener;
import net.ralrazo.LoginPerks.util.DataHandler;
import net.ralrazo.LoginPerks.util.EconomyHandler;
import net.ralrazo.LoginPerks.util.PermissionsHandler;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LoginPerks extends JavaPlugin {
	/**
	 * Static so other classes can reach the plugin manager; it is only set in onEnable, so it is
	 * null before that runs.
	 */
	public static PluginManager 		pm;
	private PermissionsHandler 		 	permissions;
	private EconomyHandler			 	economy;
	private DataHandler                 data;

	public static final String 			CONFIG_FILE = "config.yml";
	public static final String 			DATA_FILE = "data.yml";

	private Logger						logger 			= Logger.getLogger("Minecraft");
	/**
	 * Read at construction and read again in onEnable; log depends on it for the name prefix.
	 */
	private PluginDescriptionFile		pdfFile			= this.getDescription();
	
	private LoginListener				loginListener 	= null;
	
	@Override
	public void onDisable() {
		log(Level.INFO, "version " + pdfFile.getVersion() + " disabled");
	}

	@Override
	public void onEnable() {
		pm = getServer().getPluginManager();

		pdfFile = this.getDescription();
		
		permissions = new PermissionsHandler(this);
		economy = new EconomyHandler(this);
		
		// Loads config.yml before the missing keys are checked, so existing values are seen;
		// saveConfig then writes any newly set defaults to disk.
		getConfig();
		setDefaultConfigOptions();
		saveConfig();

        // Created after the config is saved; seeding its defaults and saving right away means
        // data.yml holds the default reward amounts before any join reads them.
        data = DataHandler.createDataHandler(this);
        data.setDefaultConfigOptions();
        data.save();
		
		// Registered last, so every helper the listener calls through the getters is already set
		// when the first event arrives.
		loginListener = new LoginListener(this);
		this.getServer().getPluginManager().registerEvents(loginListener, this);
		
		log(Level.INFO, "version " + pdfFile.getVersion() + " enabled!");
	}

	/**
	 * Only keys that are absent are set, each with a warning, and existing values are left alone.
	 * On a fresh config this gives unit days, value 1, per-day true, debug false and the three
	 * message templates.
	 */
	public void setDefaultConfigOptions() {
		if (getConfig().get(LoginListener.CONFIG_CHECK_UNITS) == null) {
			log(Level.WARNING, "Setting default check unit");
			getConfig().set(LoginListener.CONFIG_CHECK_UNITS, LoginListener.CONFIG_UNIT_DAYS);
		}
		if(getConfig().get(LoginListener.CONFIG_CHECK_VALUE)  == null) {
			log(Level.WARNING, "Setting default check value");
			getConfig().set(LoginListener.CONFIG_CHECK_VALUE, LoginListener.CONFIG_VALUE_DEFAULT);
		}
		if (getConfig().get(LoginListener.CONFIG_PER_DAY) == null) {
			log(Level.WARNING, "Setting default check on a per-day basis");
			getConfig().set(LoginListener.CONFIG_PER_DAY, LoginListener.CONFIG_PER_DAY_DEFAULT);
		}
		if(getConfig().get(LoginListener.CONFIG_DEBUG) == null) {
			log(Level.WARNING, "Setting default debug statement value");
			getConfig().set(LoginListener.CONFIG_DEBUG, LoginListener.CONFIG_DEBUG_DEFAULT);
		}
		if(getConfig().get(LoginListener.CONFIG_MSG_ITEM) == null) {
			log(Level.WARNING, "Setting default item message value");
			getConfig().set(LoginListener.CONFIG_MSG_ITEM, LoginListener.CONFIG_MSG_ITEM_DEFAULT);
		}
		if(getConfig().get(LoginListener.CONFIG_MSG_EXP) == null) {
			log(Level.WARNING, "Setting default experience message value");
			getConfig().set(LoginListener.CONFIG_MSG_EXP, LoginListener.CONFIG_MSG_EXP_DEFAULT);
		}
		if(getConfig().get(LoginListener.CONFIG_MSG_MONEY) == null) {
			log(Level.WARNING, "Setting default money message value");
			getConfig().set(LoginListener.CONFIG_MSG_MONEY, LoginListener.CONFIG_MSG_MONEY_DEFAULT);
		}
	}

	public void log(String msg) {
		this.log(Level.INFO, msg);
	}

	public void log(Level level, String msg) {
		// Recreates the logger if the field is null before writing.
		if (this.logger == null) { this.logger = Logger.getLogger("Minecraft"); }

		this.logger.log(
				level,
				"[" + pdfFile.getName() + "] " +
				msg);
	}

	public PermissionsHandler getPermissions() {
		return this.permissions;
	}

    public DataHandler getData() {
        return this.data;
    }
	
	public EconomyHandler getEconomy() {
		return this.economy;
	}
}

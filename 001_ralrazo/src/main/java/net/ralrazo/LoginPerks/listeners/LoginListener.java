package net.ralrazo.LoginPerks.listeners;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import net.ralrazo.LoginPerks.LoginPerks;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Grants an item and/or money on join once enough time has passed since the player's last recorded
 * perk.
 */
public class LoginListener extends PlayerListener
{
	/**
	 * Static, so the most recently constructed listener's plugin is the one used.
	 */
	public static LoginPerks plugin;
	
	public static final String CONFIG_CHECK_UNITS = "loginperks.checkunits";
	public static final String CONFIG_CHECK_VALUE = "loginperks.checkvalue";
	public static final String CONFIG_PER_DAY = "loginperks.perday";
	
	public static final String CONFIG_UNIT_MONTHS = "months";
	public static final String CONFIG_UNIT_DAYS = "days";
	public static final String CONFIG_UNIT_HOURS = "hours";
	public static final String CONFIG_UNIT_MINUTES = "minutes";
	
	public static final int CONFIG_VALUE_DEFAULT = 1;
	
	public static final String CONFIG_DEBUG = "loginperks.debug";

	public static final boolean CONFIG_PER_DAY_DEFAULT = true;
	
	public static final long SECOND_IN_MILLIS = 1000;
	public static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
	public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
	public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;
	/**
	 * A month is a fixed 30 days. For example, checkvalue 2 with unit months gives 2 *
	 * 2,592,000,000 = 5,184,000,000 ms.
	 */
	public static final long MONTH_IN_MILLIS = DAY_IN_MILLIS * 30;
	
	public static final boolean CONFIG_DEBUG_DEFAULT = false;
	
	public LoginListener(LoginPerks plugin) 
	{
		LoginListener.plugin = plugin;		
	}
	
	public void onPluginEnable(PluginEnableEvent event) 
	{
		// plugin enabled, check to see we have an economy
		if(plugin.getEconomy() != null) 
		{			
			plugin.log(Level.INFO, 
					"Payment method " + plugin.getEconomy().getName() + " found.");						
		}
		else
		{
			plugin.log(Level.WARNING,
					 "no economy plugin is present! Unable to handle economy events!");			
		}				
	}

	@Override
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		boolean gotPerk = false;
		
		// check if player qualifies to get perks
		plugin.log(Level.FINE, "Checking if user qualifies for perks");
		
		if(qualifiesToGetPerks(player))
		{
			plugin.log(Level.FINE, "Qualifies to get perks!");						
			if(plugin.getPermissions().receivesItem(player))
			{
				gotPerk = true;
				plugin.log(Level.INFO, "Getting item!");
				Material giveMaterial = plugin.getData().getMaterialID(player);
				int amount = plugin.getData().getMaterialAmount(player);
				player.getInventory().addItem(new ItemStack(giveMaterial, amount));
        player.sendMessage("You got " + amount + " " + giveMaterial.toString() + " for logging in!");
			}
			plugin.log(Level.FINE, 
					"Expecting loginperks.getsItem result of: " + player.hasPermission("loginperks.getsItem"));
			// Money also needs a Vault economy, because give and format use it.
			if (plugin.getPermissions().receivesMoney(player) && plugin.getEconomy().enabled())
			{
				gotPerk = true;
				plugin.log(Level.INFO, "Getting item!");				
				int amount = plugin.getData().getMoneyAmount(player);
				plugin.log(Level.FINE,"Giving " + player.getName() + " " + plugin.getEconomy().format(amount));
				plugin.getEconomy().give(player, amount); 
        player.sendMessage("You got " + plugin.getEconomy().format(amount) + " for logging in!");
			}
			// The last online time moves only when a perk was given. A player who qualifies but
			// holds neither permission is checked again on every join.
			if(gotPerk)
			{
        // update the last online for that player
        plugin.getData().setLastOnline(player);
        // save the settings
        plugin.getData().save();
			}
		}
		else
		{
			plugin.log(Level.INFO, "Does NOT qualify to get perks!");
		}
	}

	/**
	 * A player with no stored time reads as 0 (the epoch), so they qualify on their first join.
	 */
	private boolean qualifiesToGetPerks(Player player)
	{
		boolean result = false;
		// check if this player has logged on before
		// get the last online value
		Calendar lastOnline = plugin.getData().getLastOnline(player);
		// get the current time as a calendar
		Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// get whether or not we do per-whatever or static time
		boolean perDay = plugin.getConfig().getBoolean(CONFIG_PER_DAY, CONFIG_PER_DAY_DEFAULT);
		
		plugin.log("Last online (according to me): " + lastOnline.toString());
		// Both times are cut down to GMT midnight. Leaving at 23:50 GMT and rejoining at 00:10 GMT
		// qualifies, while a second join on the same GMT day does not.
		if(perDay)
		{
			plugin.log("We're on a per-day basis");
			// round by day
			// essentially, we'll divide the milliseconds by the number of milliseconds
			// in a day (throwing away any remainder because of integer division)
			// and then multiply that by ms/day to get a rounded date
			lastOnline.setTimeInMillis((lastOnline.getTimeInMillis() / DAY_IN_MILLIS) * DAY_IN_MILLIS);
			currentDate.setTimeInMillis((currentDate.getTimeInMillis() / DAY_IN_MILLIS) * DAY_IN_MILLIS);			
		}
		else
		{
			plugin.log("Not per-day basis");
			
			// make things easier by converting to milliseconds here
			String unit = plugin.getConfig().getString(CONFIG_CHECK_UNITS, CONFIG_UNIT_DAYS);
			// Units are compared ignoring case. An unknown unit leaves the value unmultiplied, so
			// it is taken as milliseconds.
			long value = plugin.getConfig().getLong(CONFIG_CHECK_VALUE, CONFIG_VALUE_DEFAULT);
			if(unit.equalsIgnoreCase(CONFIG_UNIT_DAYS))
			{
					value *= DAY_IN_MILLIS;
			}
			else if(unit.equalsIgnoreCase(CONFIG_UNIT_MONTHS))
			{
					value *= MONTH_IN_MILLIS;
			}
			else if(unit.equalsIgnoreCase(CONFIG_UNIT_HOURS))
			{
					value *= HOUR_IN_MILLIS;
			}
			else if(unit.equalsIgnoreCase(CONFIG_UNIT_MINUTES))
			{
					value *= MINUTE_IN_MILLIS;
			}	
			
			// add that time to their last online date
			lastOnline.setTimeInMillis(lastOnline.getTimeInMillis() + value);
		}		
		// The comparison is strict, so equal times do not qualify.
		if(currentDate.after(lastOnline))
		{
			// if the current time is after their adjusted last online time, they qualify
			result = true;
		}		
		return result;
	}	
}

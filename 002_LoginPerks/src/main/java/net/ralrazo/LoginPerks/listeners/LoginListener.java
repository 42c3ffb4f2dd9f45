/*
 * Grants login perks when a player joins. It compares the stored last-online time with the current
 * time to decide whether a full interval has passed, then tries the item, money and experience
 * perks in turn, each gated by the permissions helper. If at least one perk was given, the join
 * time becomes the new last-online time and the data file is saved, so the next grant waits for
 * another interval. The config keys, defaults and time-unit sizes declared here are also read by
 * the plugin class when it seeds config.yml.
 */
package net.ralrazo.LoginPerks.listeners;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import net.ralrazo.LoginPerks.LoginPerks;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;

public class LoginListener implements Listener {
	/**
	 * Static and overwritten by each constructor call, so every instance shares the most recently
	 * passed plugin.
	 */
	public static LoginPerks			plugin;

	public static final String 			CONFIG_CHECK_UNITS = "loginperks.checkunits";
	public static final String 			CONFIG_CHECK_VALUE = "loginperks.checkvalue";
	public static final String 			CONFIG_PER_DAY = "loginperks.perday";
	public static final String			CONFIG_DEBUG = "loginperks.debug";
	public static final String 			CONFIG_MSG_ITEM = "loginperks.messages.item";
	public static final String 			CONFIG_MSG_MONEY = "loginperks.messages.money";
	public static final String 			CONFIG_MSG_EXP = "loginperks.messages.exp";

	public static final int 			CONFIG_VALUE_DEFAULT = 1;
	public static final boolean 		CONFIG_PER_DAY_DEFAULT = true;
	public static final boolean			CONFIG_DEBUG_DEFAULT = false;
	public static final String 			CONFIG_MSG_EXP_DEFAULT = "You got %f experience points for logging in!";
	public static final String			CONFIG_MSG_MONEY_DEFAULT = "You got %f for logging in!";
	public static final String			CONFIG_MSG_ITEM_DEFAULT = "You got %f for logging in!";

	public static final String 			CONFIG_UNIT_MONTHS = "months";
	public static final String 			CONFIG_UNIT_DAYS = "days";
	public static final String 			CONFIG_UNIT_HOURS = "hours";
	public static final String 			CONFIG_UNIT_MINUTES = "minutes";
	
	public static final long			SECOND_IN_MILLIS = 1000;
	public static final long			MINUTE_IN_MILLIS = 60 * SECOND_IN_MILLIS;
	public static final long			HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS;
	public static final long			DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS;
	/**
	 * A month is fixed at 30 days, so one month unit is 2,592,000,000 ms.
	 */
	public static final long			MONTH_IN_MILLIS = 30 * DAY_IN_MILLIS;
	
	/**
	 * Placeholder replaced in each message template with the amount given.
	 */
	private static final String			MSG_GIFT = "%f";
	
	public LoginListener(LoginPerks plugin) {
		LoginListener.plugin  = plugin;
	}
	
	@EventHandler
	public void onPluginEnable(PluginEnableEvent event) {
		if(plugin.getEconomy().enabled()) {
			plugin.log(Level.INFO, "Payment method "
					+ plugin.getEconomy().getName() + " found.");
		} else {
			plugin.log(Level.WARNING, "no economy plugin is present! Unable to handle economy events!");
		}
	}

	/**
	 * MONITOR runs after handlers of every other priority.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player 			player 		= event.getPlayer();
		boolean 		gotPerk 	= false;
		
		plugin.log(Level.FINE, "Checking if user qualifies for perks");
		if (qualifiesToGetPerks(player)) {
			plugin.log(Level.FINE, "Qualifies to get perks!");
			
			gotPerk = handleReceiveItem(player);
			// Each handler is called before the ||, so a later perk is still tried after an
			// earlier one succeeds; gotPerk ends true if any handler returned true.
			gotPerk = handleReceiveMoney(player) || gotPerk;
			gotPerk = handleReceiveExperience(player) || gotPerk;
			
			// Last-online is only updated when something was given, so a player without any perk
			// permission keeps qualifying on every join.
			if (gotPerk) { 
				plugin.getData().setLastOnline(player);
				plugin.getData().save(); 
			}
		} else {
			plugin.log(Level.INFO, "Does NOT qualify to get perks!");
		}
	}

	private boolean qualifiesToGetPerks(Player player) {
		boolean			result      = false;

		// A player with no stored time gets epoch 0 from the data handler, so the first join
		// always qualifies.
		Calendar        lastOnline  = plugin.getData().getLastOnline(player);

        Calendar 		currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		boolean 		perDay 		= plugin.getConfig().getBoolean(CONFIG_PER_DAY, CONFIG_PER_DAY_DEFAULT);
		if (perDay) { //per day
			plugin.log(Level.FINE, "We're on a per-day basis");

			// Integer division truncates both times to midnight GMT. Example: last seen 23:00 one
			// day, joining 01:00 the next, the two round to consecutive midnights, so current is
			// after last and the player qualifies; a second join the same day rounds to equal
			// times and does not.
			lastOnline.setTimeInMillis((lastOnline.getTimeInMillis() / DAY_IN_MILLIS) * DAY_IN_MILLIS);
			currentDate.setTimeInMillis((currentDate.getTimeInMillis() / DAY_IN_MILLIS) * DAY_IN_MILLIS);
		} else {
			plugin.log(Level.FINE, "Not per-day basis");

			String 		unit 		= plugin.getConfig().getString(CONFIG_CHECK_UNITS, CONFIG_UNIT_DAYS);
			long 		value 		= plugin.getConfig().getLong(CONFIG_CHECK_VALUE, CONFIG_VALUE_DEFAULT);

			// Converts the configured count to milliseconds; an unrecognised unit leaves value as
			// raw milliseconds. Example: unit hours with value 2 gives 7,200,000 ms.
			if (unit.equalsIgnoreCase(CONFIG_UNIT_DAYS)) { value *= DAY_IN_MILLIS; }
			else if (unit.equalsIgnoreCase(CONFIG_UNIT_MONTHS))     { value *= MONTH_IN_MILLIS; }
			else if (unit.equalsIgnoreCase(CONFIG_UNIT_HOURS))      { value *= HOUR_IN_MILLIS; }
			else if (unit.equalsIgnoreCase(CONFIG_UNIT_MINUTES))    { value *= MINUTE_IN_MILLIS; }
			
			// lastOnline now holds the earliest moment of the next grant.
			lastOnline.setTimeInMillis(lastOnline.getTimeInMillis() + value);
		}

		// after is strict, so joining exactly at the next-grant moment does not qualify.
		if (currentDate.after(lastOnline)) {
			//if the player today is after the player's next login day
			result = true;
		}

		return result;
	}

	private boolean handleReceiveItem(Player player) {
		boolean							result = false;
		
		// Logs the raw Bukkit permission for comparison; the grant itself is decided by the
		// permissions helper.
		plugin.log(Level.INFO, "Expecting loginperks.getsItem result of: " + player.hasPermission("loginperks.getsItem"));
		
		if (plugin.getPermissions().receivesItem(player)) { 
			result = true;
			
			Material				giveMaterial = plugin.getData().getMaterialID(player);
			int						amount = plugin.getData().getMaterialAmount(player);
			Byte					data = plugin.getData().getMaterialData(player);
			
			if(data == null) {
				player.getInventory().addItem(new ItemStack(giveMaterial, amount));
			} else {
				player.getInventory().addItem(new ItemStack(giveMaterial, amount, (short) 0, data));
			}
			plugin.log(Level.INFO,
					"Giving " + player.getName() + " "
					+ amount + " " + giveMaterial.toString());
			
			String				message = plugin.getConfig().getString(CONFIG_MSG_ITEM, CONFIG_MSG_ITEM_DEFAULT);
			// replaceAll reads the placeholder as a regex, which matches it literally here; every
			// occurrence becomes the amount followed by the material name.
			message = message.replaceAll(MSG_GIFT, Integer.toString(amount) + " " + giveMaterial.toString());
			player.sendMessage(message);
		}
		
		return result;
	}
	
	private boolean handleReceiveMoney(Player player) {
		boolean							result = false;
		
		plugin.log(Level.INFO, "Expecting loginperks.getsMoney result of: " + player.hasPermission("loginperks.getsMoney"));
		
		// Needs both the permission and an enabled economy; otherwise nothing is paid and false is
		// returned.
		if (plugin.getPermissions().receivesMoney(player) && plugin.getEconomy().enabled()) {
			result = true;
			
			int 							amount = plugin.getData().getMoneyAmount(player);
			
			plugin.log(Level.INFO,
					"Giving " + player.getName() + " "
					+ plugin.getEconomy().format(amount));
			plugin.getEconomy().give(player, amount);
			
			String							message = plugin.getConfig().getString(CONFIG_MSG_MONEY, CONFIG_MSG_MONEY_DEFAULT);
			// The message shows the economy's formatted amount rather than the raw integer.
			message = message.replace(MSG_GIFT, plugin.getEconomy().format(amount));
			player.sendMessage(message);
		}
		
		return result;
	}
	
	private boolean handleReceiveExperience(Player player) {
		boolean							result = false;
		
		plugin.log(Level.INFO, "Expecting loginperks.getsExp result of: " + player.hasPermission("loginperks.getsExp"));
		
		if (plugin.getPermissions().receivesExperience(player)) {
			result = true;
			
			int 								amount = plugin.getData().getExperienceAmount(player);
			
			plugin.log(Level.INFO,
					"Giving " + player.getName() + " "
					+ amount + " experience.");

			
			player.giveExp(amount);
			String 								message = plugin.getConfig().getString(CONFIG_MSG_EXP, CONFIG_MSG_EXP_DEFAULT);
			// Here the placeholder becomes the plain integer amount.
			message = message.replaceAll(MSG_GIFT, Integer.toString(amount));
			player.sendMessage(message);
		}
		
		return result;
	}
}

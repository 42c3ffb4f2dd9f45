/*
 * Wraps the economy service that is looked up once, at construction, through the server's services
 * manager. give, take and exchange each return false, with no call to the provider, unless the
 * handler is enabled, the players are non-null and the amount is not negative.
 */
package net.ralrazo.LoginPerks.util;

import net.ralrazo.LoginPerks.LoginPerks;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyHandler 
{
	private Economy economy;
	private LoginPerks plugin;

	public EconomyHandler(LoginPerks plugin) 
	{
		this.plugin = plugin;
		economy = initEconomy(plugin);
	}

	public boolean enabled() 
	{
		return plugin != null && economy != null;
	}

	public boolean give(Player player, double amount) 
	{
		boolean result = false;

		if(enabled() && player != null && amount >= 0.0)
		{
			economy.depositPlayer(player.getName(), amount);
			result = true;
		}

		return result;
	}

	public boolean take(Player player, double amount)
	{
		boolean result = false;
		// The has check refuses a withdrawal the balance cannot cover; with a balance of 30 and an
		// amount of 50 it returns false.
		if(enabled() && player != null && amount >= 0.0 && economy.has(player.getName(), amount))
		{
			economy.withdrawPlayer(player.getName(), amount);
			result = true;
		}
		return result;
	}

	public boolean exchange(Player fromPlayer, Player toPlayer, double amount) 
	{
		boolean result = false;
		if(enabled() && fromPlayer != null && toPlayer != null && amount >= 0.0 
				&& economy.has(fromPlayer.getName(), amount))
		{
			// Withdraws before depositing, and only after has confirms that the sender can cover
			// the amount.
			economy.withdrawPlayer(fromPlayer.getName(), amount);
			economy.depositPlayer(toPlayer.getName(), amount);
			result = true;
		}

		return result;
	}

	/**
	 * Returns null when the plugin is null or no economy provider is registered, which makes
	 * enabled() false.
	 */
	private static Economy initEconomy(LoginPerks plugin) 
	{
		Economy result = null;

		if(plugin!=null)
		{
			RegisteredServiceProvider<Economy> economyProvider =  
					plugin.getServer().getServicesManager().getRegistration(Economy.class);
			if(economyProvider != null)
			{
				result = economyProvider.getProvider();
			}
		}

		return result;
	}

	/**
	 * Calls the provider directly, so use it only when enabled() is true.
	 */
	public String getName()
	{
		return economy.getName();
	}
	
	public String format(double amount) 
	{
		return economy.format(amount);
	}

}

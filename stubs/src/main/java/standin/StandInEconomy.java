// Stand-in for an economy plugin behind Vault: balances in memory, starting at 0.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class StandInEconomy implements Economy
{
  private final Map<String, Double> balances = new HashMap<>();

  public String getName()
  {
    return "StandInEconomy";
  }

  public String format(double amount)
  {
    return String.format(Locale.ROOT, "%.2f", amount);
  }

  public double getBalance(String playerName)
  {
    return balances.getOrDefault(playerName, 0.0);
  }

  public boolean has(String playerName, double amount)
  {
    return getBalance(playerName) >= amount;
  }

  /**
   * Returns true and never refuses; Vault's depositPlayer returns an EconomyResponse rather than a
   * boolean.
   */
  public boolean depositPlayer(String playerName, double amount)
  {
    balances.put(playerName, getBalance(playerName) + amount);
    return true;
  }

  public boolean withdrawPlayer(String playerName, double amount)
  {
    boolean result = has(playerName, amount);
    if (result)
    {
      balances.put(playerName, getBalance(playerName) - amount);
    }
    return result;
  }
}

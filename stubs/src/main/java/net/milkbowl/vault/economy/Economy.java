// Stand-in for Vault's Economy: balances by player name.
package net.milkbowl.vault.economy;

public interface Economy
{
  String getName();

  String format(double amount);

  boolean has(String playerName, double amount);

  boolean depositPlayer(String playerName, double amount);

  boolean withdrawPlayer(String playerName, double amount);
}

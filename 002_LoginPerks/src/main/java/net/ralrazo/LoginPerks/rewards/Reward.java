/*
 * Declares a reward as a per-player qualification check plus grant.
 */
package net.ralrazo.LoginPerks.rewards;

import org.bukkit.entity.Player;

public abstract class Reward {
    public abstract boolean qualifiesForReward(Player player);
    public abstract boolean giveReward(Player player);
}

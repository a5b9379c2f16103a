// Stand-in economy, not a real economy plugin: one balance per player, in memory, served through Vault's and Reserve's APIs.
package standin;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.tnemc.core.economy.EconomyAPI;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy, EconomyAPI {

	private final Map<UUID, BigDecimal> balances = new HashMap<>();

	public BigDecimal getBalance(UUID player) {
		return balances.getOrDefault(player, BigDecimal.ZERO);
	}

	public void setBalance(UUID player, BigDecimal amount) {
		balances.put(player, amount);
	}

	@Override
	public boolean hasHoldings(UUID player, BigDecimal amount) {
		return getBalance(player).compareTo(amount) >= 0;
	}

	@Override
	public boolean addHoldings(UUID player, BigDecimal amount) {
		setBalance(player, getBalance(player).add(amount));
		return true;
	}

	@Override
	public boolean removeHoldings(UUID player, BigDecimal amount) {
		if (!hasHoldings(player, amount)) return false;
		setBalance(player, getBalance(player).subtract(amount));
		return true;
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		return hasHoldings(player.getUniqueId(), BigDecimal.valueOf(amount));
	}

	@Override
	public void depositPlayer(OfflinePlayer player, double amount) {
		addHoldings(player.getUniqueId(), BigDecimal.valueOf(amount));
	}

	@Override
	public void withdrawPlayer(OfflinePlayer player, double amount) {
		// A short balance leaves the money untouched with no sign to the caller, whereas Vault's
		// withdrawPlayer reports the failure in its returned EconomyResponse.
		removeHoldings(player.getUniqueId(), BigDecimal.valueOf(amount));
	}
}

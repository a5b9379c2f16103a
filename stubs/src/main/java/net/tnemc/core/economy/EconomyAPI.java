// Stand-in for Reserve's economy API, not the real one: the members the plugin calls.
package net.tnemc.core.economy;

import java.math.BigDecimal;
import java.util.UUID;

public interface EconomyAPI {

	boolean hasHoldings(UUID identifier, BigDecimal amount);

	boolean addHoldings(UUID identifier, BigDecimal amount);

	boolean removeHoldings(UUID identifier, BigDecimal amount);
}

// Stand-in for the Reserve plugin, not the real one: hands out the economy that the server registered.
package net.tnemc.core;

import net.tnemc.core.economy.EconomyAPI;

public class Reserve {

	private static final Reserve INSTANCE = new Reserve();

	private EconomyAPI economy;

	public static Reserve instance() {
		return INSTANCE;
	}

	public void registerProvider(EconomyAPI economy) {
		this.economy = economy;
	}

	public EconomyAPI economy() {
		return economy;
	}
}

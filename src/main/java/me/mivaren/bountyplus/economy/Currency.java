package me.mivaren.bountyplus.economy;

import java.math.BigDecimal;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.economy.cashout.CashoutSystem;
import me.mivaren.bountyplus.files.Configuration;
import me.mivaren.bountyplus.files.messages.Messages;

import net.milkbowl.vault.economy.Economy;
import net.tnemc.core.Reserve;
import net.tnemc.core.economy.EconomyAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Pays through Vault, Reserve or a configured item, and Vault wins when both flags are set. The
 * state is static, so each new Currency replaces the backend used by the static add, remove and
 * has.
 */
public class Currency {

    private static boolean useVault;
    private static boolean useReserve;
    private static Economy vEconomy;
    private static EconomyAPI rEconomy;

    private static ItemStack paymentItem;
    private static CashoutSystem cashoutSystem;

    /**
     * Gets the payment system which is set in the config
     * Uses items if neither vault nor reserve is enabled
     */
    public Currency() {
        useVault = Configuration.getBoolean("Economy.Vault");
        useReserve = Configuration.getBoolean("Economy.Reserve");
        vEconomy = null;
        rEconomy = null;
        paymentItem = null;
        if(useVault) setupVault();
        else if(useReserve) setupReserve();
        else setupItem();

        cashoutSystem = new CashoutSystem();
    }

    /**
     * Gets an instance of Vault and checks if its installed
     */
    private void setupVault() {
        vEconomy = null;
        if(!BountyPlus.getInstance().getServer().getPluginManager().isPluginEnabled("Vault")) {
            if(vEconomy == null) Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Currency Error: §cvault is not installed on the server");
            return;
        }
        RegisteredServiceProvider <Economy> economyProvider = BountyPlus.getInstance().getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) vEconomy = economyProvider.getProvider();
        if(vEconomy == null) Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Currency Error: §ccouldn't find a plugin which implements Vault");
    }

    /**
     * Gets an instance of Reserve and checks if its installed
     */
    private void setupReserve() {
        rEconomy = null;
        if(!BountyPlus.getInstance().getServer().getPluginManager().isPluginEnabled("Reserve")) {
            if(rEconomy == null) Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Currency Error: §creserve is not installed on the server");
            return;
        }
        rEconomy = Reserve.instance().economy();
        if(rEconomy == null) Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Currency Error: §ccouldn't find a plugin which implements Reserve");
    }

    /**
     * Builds the payment item from the config
     * @return Returns if the item could be built
     */
    private boolean setupItem() {
        paymentItem = null;
        String displayName = Configuration.getString("Economy.Item.DisplayName");
        List<String> lore = Configuration.getStringList("Economy.Item.Lore");
        try {
            String material = Configuration.getString("Economy.Item.Material");
            // Integer.valueOf throws NumberFormatException, a subclass of
            // IllegalArgumentException. A bad subID and a misspelled Material both land in the
            // catch below.
            int subID =Integer.valueOf(Configuration.getString("Economy.Item.subID"));
            paymentItem = new ItemBuilder(Material.valueOf(material), subID).setDisplayName(displayName).setLore(lore).build();
            return true;
        } catch(IllegalArgumentException e) {
            Bukkit.getConsoleSender().sendMessage(BountyPlus.SYSTEM_PREFIX + "§4Currency Error: §cconfiguration error in config.yml: check Economy.Item section. Spelled Material correctly? Is subID a number?");
            return false;
        }
    }

    /**
     * Checks if the plugin was able to build a payment system
     * @return Returns if the payment is working or not
     */
    public boolean check() {
        // This mirrors the constructor's choice, so Reserve is never checked while Vault is
        // enabled.
        if(useVault) {
            if(vEconomy != null) return true;
            return false;
        } else if(useReserve) {
            if(rEconomy != null) return true;
            return false;
        } else {
            if(paymentItem != null) return true;
            return false;
        }
    }

    /**
     * @return This will return the payment item or null if vault or reserve is used
     */
    public ItemStack getItem() {
        return paymentItem;
    }

    /**
     * Adds an certain amount to a player
     * @param target The player to get the money added
     * @param amount The amount to be added
     */
    @SuppressWarnings("deprecation")
    public static void add(Player target, int amount) {
        // Offline players get nothing, and nothing is stored for them in the cashout.
        if(!target.isOnline()) return;
        if(useVault) {
            vEconomy.depositPlayer(target, amount);
            return;
        } else if(useReserve) {
            rEconomy.addHoldings(target.getUniqueId(), BigDecimal.valueOf(amount));
            return;
        }
        Inventory inv = target.getInventory();
        // Item mode hands out one item per step while counting i down. When space runs out, i is
        // the number still owed.
        for(int i = amount; i != 0; i--) {
            if(!BountyPlus.getInstance().getCurrency().hasSpace(inv)) {
                target.sendMessage(Messages.getMessage("Prefix")+ Messages.getMessage("Cashout.NoSpace"));
                // Owed items beyond the cashout limit are dropped at the player's feet. Example: 6
                // owed, 5 already stored and a limit of 8 give 11 - 8 = 3 dropped items.
                if(i+cashoutSystem.getCashout(target.getUniqueId()) > cashoutSystem.getMaxCashoutSize()) {
                    int diff = (i+cashoutSystem.getCashout(target.getUniqueId()))-cashoutSystem.getMaxCashoutSize();
                    for(int i2 = 0; i2 != diff; i2++) {
                        target.getWorld().dropItem(target.getLocation(), new ItemStack(paymentItem));
                    }
                    target.sendMessage(Messages.getMessage("Prefix")+ Messages.getMessage("Cashout.FailedStore"));
                } else target.sendMessage(Messages.getMessage("Prefix")+ Messages.getMessage("Cashout.Stored", "<amount>:"+i));
                cashoutSystem.addCashout(target.getUniqueId(), i);
                target.sendMessage(Messages.getMessage("Prefix")+ Messages.getMessage("Cashout.PayoutCommand"));
                return;
            }
            inv.addItem(new ItemStack(paymentItem));
        }
    }

    /**
     * Remove an certain amount from a player
     * @param target The player to get the money removed
     * @param amount The amount to be removed
     */
    @SuppressWarnings("deprecation")
    public static void remove(Player target, int amount) {
        if(!target.isOnline()) return;
        // The balance is checked first, so a player who can't pay the full amount loses nothing.
        if(!has(target, amount)) return;
        if(useVault) {
            vEconomy.withdrawPlayer(target, amount);
            return;
        } else if(useReserve) {
            rEconomy.removeHoldings(target.getUniqueId(), BigDecimal.valueOf(amount));
            return;
        }
        Inventory inv = target.getInventory();
        for(int i = 0; i < amount; i++) {
            // paymentItem has an amount of 1, so each call removes one matching item.
            inv.removeItem(paymentItem);
        }
    }

    /**
     * Checks if a player has the amount of money
     * @param target Player to check
     * @param amount Amount to check
     * @return Returns if the Player haas minimum the amount of money
     */
    @SuppressWarnings("deprecation")
    public static boolean has(Player target, int amount) {
        if(!target.isOnline()) return false;
        if(useVault) return vEconomy.has(target, amount);
        if(useReserve) return rEconomy.hasHoldings(target.getUniqueId(), BigDecimal.valueOf(amount));
        Inventory inv = target.getInventory();
        // Vault and Reserve decide from the economy alone; item mode counts matching stacks in the
        // inventory.
        if(BountyPlus.getInstance().getCurrency().itemBalance(inv) >=amount ) return true;
        return false;
    }

    /**
     * Counts the payment items in an inventory
     * @param inv The Inventory which is searched for the items
     * @return Returns the amount of bounty items
     */
    public int itemBalance(Inventory inv) {
        int balance = 0;
        for(ItemStack content : inv.getContents()) {
            // isSimilar compares everything but stack size, so items of the same material with
            // another name or lore don't count.
            if((content != null) && content.isSimilar(paymentItem)) {
                balance += content.getAmount();
            }
        }
        return balance;
    }

    /**
     * Checks if the player has an free slot or a not full stack of payment items
     * @param inv The Inventory which is searched for an free slot
     * @return Returns if the players has space or not
     */
    public boolean hasSpace(Inventory inv) {
        // Only the 36 storage slots of a player's inventory (or fewer, for a smaller inventory) are
        // checked. A payment stack counts as space while it is below the item's max stack size.
        for(int i = 0; i < Math.min(36, inv.getSize()); i++) {
            ItemStack item = inv.getItem(i);
            if(item == null || item.getType() == Material.AIR) return true;

            if(item.isSimilar(paymentItem)) {
                if(item.getAmount() < paymentItem.getMaxStackSize()) return true;
            }
        }
        return false;
    }
    /*
     * @return returns the cashoutSytem
     */
    public static CashoutSystem getCashoutSystem() {
        return cashoutSystem;
    }
}

package me.mivaren.bountyplus.economy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.mivaren.bountyplus.BountyPlus;
import me.mivaren.bountyplus.util.Reflections;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds items with a display name and lore. Each constructor sets only one of meta and skullMeta,
 * and the setters write to whichever exists.
 */
public class ItemBuilder {
    private ItemStack item;
    private ItemMeta meta;
    private SkullMeta skullMeta;

    /**
     * Set up an itembuilder for normal items and get the ItemMeta
     * @param material The material for the item
     * @param subID The data value for the item
     */
    public ItemBuilder(Material material, int subID) {
        // subID is cast to a short and used as the item's data value.
        this.item = new ItemStack(material, 1, (short) subID);
        meta = this.item.getItemMeta();
    }

    /**
     * Sets up an itembuilder for skulls and gets the SkullMeta
     * @param skullType The skullType for the skull
     * @param owner The owner for the skull
     */
    public ItemBuilder(int skullType, Object owner) {
        // The material is looked up by name, so Material.valueOf throws IllegalArgumentException
        // where SKULL_ITEM does not exist.
        this.item = new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) skullType);
        skullMeta = (SkullMeta) this.item.getItemMeta();

        // Above 1.12 owner must be an OfflinePlayer, passed to setOwningPlayer by reflection.
        // Older versions use String.valueOf(owner) as the owner name.
        if(BountyPlus.versionHigherThan("1.12")) {
            try {
                Object skullMetaCast = Reflections.getOBClass("inventory.meta.SkullMeta").cast(this.item.getItemMeta());
                Object offlinePlayerCast = Reflections.getOBClass("OfflinePlayer").cast(owner);

                Method setOwningPlayerMethod = Reflections.getMethod(SkullMeta.class, "setOwningPlayer", OfflinePlayer.class);
                setOwningPlayerMethod.invoke(skullMetaCast, offlinePlayerCast);

                this.skullMeta = (SkullMeta) skullMetaCast;
            } catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            skullMeta.setOwner(String.valueOf(owner));
        }
    }

    /**
     * Change the amount of the item
     * @param amount Amount to be set
     * @return Returns itsself
     */
    public ItemBuilder setAmount(int amount) {
        this.item.setAmount(amount);
        return this;
    }

    /**
     * Set the displayname of the item
     * @param displayName Displayname to be set
     * @return Returns itsself
     */
    public ItemBuilder setDisplayName(String displayName) {
        // '&' color codes become section-sign codes, so "&eGold" shows a yellow "Gold".
        displayName = ChatColor.translateAlternateColorCodes('&', displayName);
        if(meta != null) meta.setDisplayName(displayName);
        if(skullMeta != null) skullMeta.setDisplayName(displayName);
        return this;
    }

    /**
     * Set the lore of the item
     * @param lore Lore to be set
     * @return Returns itself
     */
    public ItemBuilder setLore(List <String> lore) {
        List <String> lines = new ArrayList <String>();
        for(String line : lore) lines.add(ChatColor.translateAlternateColorCodes('&', line));
        if(meta != null) meta.setLore(lines);
        if(skullMeta != null) skullMeta.setLore(lines);
        return this;
    }

    /*
     * Sets the item meta and returns the item
     * @return Returns the item
     */
    public ItemStack build() {
        if(meta != null) item.setItemMeta(meta);
        if(skullMeta != null) item.setItemMeta(skullMeta);
        // Returns the builder's own stack, not a copy.
        return this.item;
    }
}

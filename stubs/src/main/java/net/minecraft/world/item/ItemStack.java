package net.minecraft.world.item;

/** Stand-in for Minecraft's item stack: one item, or none. */
public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack(null);

    public Item getItem() {
        return item;
    }
}

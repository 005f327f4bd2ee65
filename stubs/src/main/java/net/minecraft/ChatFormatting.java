package net.minecraft;

/** Stand-in for Minecraft's text formatting codes: the ones the mod uses. */
public enum ChatFormatting {
    DARK_GRAY, RED, AQUA, BLUE
}

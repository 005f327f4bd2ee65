package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's player on the server side of a connection. */
public class ServerPlayer extends Player {
}

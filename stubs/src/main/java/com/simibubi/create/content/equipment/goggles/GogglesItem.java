/*
 * The predicate list starts empty in this stub, so isWearingGoggles is false until a predicate is
 * added; Create's list starts with a check for goggles in the head slot.
 */
package com.simibubi.create.content.equipment.goggles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/** Stand-in for Create's goggles item, and the check Create makes before it shows a goggle tooltip. */
public class GogglesItem extends Item {
    private static final List<Predicate<Player>> IS_WEARING_PREDICATES = new ArrayList<>();

    public GogglesItem(Properties properties) {
        super(properties);
    }

    public static void addIsWearingPredicate(Predicate<Player> predicate) {
        IS_WEARING_PREDICATES.add(predicate);
    }

    public static boolean isWearingGoggles(Player player) {
        for (Predicate<Player> predicate : IS_WEARING_PREDICATES) {
            if (predicate.test(player)) return true;
        }
        return false;
    }
}

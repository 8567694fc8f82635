// Stand-in for Minecraft's Abilities.
package net.minecraft.world.entity.player;

public final class Abilities {
    /** Creative building: items are not used up. */
    public boolean f_35937_;
}

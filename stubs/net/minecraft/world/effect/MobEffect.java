// Stand-in for Minecraft's MobEffect: each effect is one instance, told apart by identity.
package net.minecraft.world.effect;

public final class MobEffect {
}

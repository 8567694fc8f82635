// Stand-in for Minecraft's MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19604_ = new MobEffect();
    public static final MobEffect f_19613_ = new MobEffect();

    private MobEffects() {}
}

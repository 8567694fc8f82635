// Stand-in for Minecraft's MobEffectInstance: an effect with a duration in ticks.
package net.minecraft.world.effect;

public final class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    /** Counts one tick down; true once the effect has run out. */
    public boolean tickDown() { return --duration <= 0; }
}

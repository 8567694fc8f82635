// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11871_ = new SoundEvent();
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(
            ResourceKey.create("sound_event", new ResourceLocation("block.note_block.hat")),
            new SoundEvent());
    public static final SoundEvent f_12275_ = new SoundEvent();

    private SoundEvents() {}
}

// Stand-in for Minecraft's Player: inventory, abilities, profile, hunger, eating and dropping.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return profile; }
    public FoodData m_36324_() { return foodData; }
    /**
     * Reads the instabuild ability here; Minecraft asks the player's game mode.
     */
    public boolean m_7500_() { return abilities.f_35937_; }
    /**
     * Fixed at false here; Minecraft checks the game mode.
     */
    public boolean m_5833_() { return false; }

    @Override public ItemStack m_21205_() { return inventory.getSelected(); }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        // Spawns the item with no toss event, motion or pickup delay, unlike Minecraft.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        m_9236_().addFreshEntity(item);
        return item;
    }

    public void m_213846_(Component message) {}

    public void m_5661_(Component message, boolean actionBar) {}

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are not played by the stand-in host.
    }

    /** The end of eating: hunger is restored, one item used, and Forge's Finish event gets the stack as it was. */
    public void eat(ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(this);
        if (food == null) return;
        ItemStack before = stack.m_41777_();
        foodData.eat(food);
        if (!abilities.f_35937_) stack.m_41774_(1);
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before));
    }

    /** A player who dies respawns on the spot with full health. */
    @Override
    protected void die(DamageSource source) { health = getMaxHealth(); }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}

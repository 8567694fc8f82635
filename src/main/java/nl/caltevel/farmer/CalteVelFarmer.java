/*
 * Sets up the mod by declaring seven items through one deferred item register and wiring the mod
 * together when the mod loads. The constructor registers the common config, binds that register to
 * the mod event bus, and hooks the creative-tab listener. It then calls the network setup and puts
 * five handlers on the global Forge event bus. Item suppliers run only when the register fires on
 * the mod bus, so the RegistryObject fields hold no item before then. addCreativeTabItems places
 * all seven items in one tab, and id builds resource locations under MOD_ID.
 */
package nl.caltevel.farmer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(CalteVelFarmer.MOD_ID)
public final class CalteVelFarmer {
    public static final String MOD_ID = "caltevel_farmer";

    /**
     * Every item field below is queued here and only reaches the game registry once
     * ITEMS.register(bus) in the constructor attaches this register to the mod bus.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    /**
     * The lambda defers building the item until registration; each Properties chain is passed
     * unchanged to that item's constructor.
     */
    public static final RegistryObject<Item> FIELD_HARVESTER =
            ITEMS.register("field_harvester", () -> new FieldHarvesterItem(
                    new Item.Properties().m_41487_(1).m_41503_(768)
            ));

    public static final RegistryObject<Item> FARMERS_JOURNAL =
            ITEMS.register("farmers_journal", () -> new FarmersJournalItem(
                    new Item.Properties().m_41487_(1)
            ));

    public static final RegistryObject<Item> PLANT_SCANNER =
            ITEMS.register("plant_scanner", () -> new PlantScannerItem(
                    new Item.Properties().m_41487_(1).m_41503_(256)
            ));

    public static final RegistryObject<Item> CROP_CURE =
            ITEMS.register("crop_cure", () -> new CropCureItem(
                    new Item.Properties().m_41487_(16)
            ));

    public static final RegistryObject<Item> ZED_COMPOST =
            ITEMS.register("zed_compost", () -> new ZedCompostItem(
                    new Item.Properties().m_41487_(32)
            ));

    public static final RegistryObject<Item> ZEDVIRUS_CURE =
            ITEMS.register("zedvirus_cure", () -> new ZedVirusCureItem(
                    new Item.Properties().m_41487_(4)
            ));

    public static final RegistryObject<Item> FERTILIZER =
            ITEMS.register("fertilizer", () -> new FertilizerItem(
                    new Item.Properties().m_41487_(32)
            ));

    public CalteVelFarmer() {
        // Common config saved as caltevel-farmer.toml. FarmerConfig values are read through this
        // spec.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                FarmerConfig.SPEC,
                "caltevel-farmer.toml"
        );
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Must run while the mod is constructed, before the mod bus fires its registry events, or
        // the queued items are never registered.
        ITEMS.register(bus);
        bus.addListener(this::addCreativeTabItems);
        FarmerNetwork.register();
        MinecraftForge.EVENT_BUS.register(new CropInfectionEvents());
        // Registered as a class, so only static @SubscribeEvent methods of FoodQuality are picked
        // up, while the other handlers are registered as instances.
        MinecraftForge.EVENT_BUS.register(FoodQuality.class);
        MinecraftForge.EVENT_BUS.register(new FarmerQualityEvents());
        MinecraftForge.EVENT_BUS.register(new TaintedAnimalEvents());
        MinecraftForge.EVENT_BUS.register(new FarmerCommands());
    }

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // Only the tab matching this key gets the items; every other tab build is left untouched.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(FIELD_HARVESTER);
            event.accept(FARMERS_JOURNAL);
            event.accept(PLANT_SCANNER);
            event.accept(CROP_CURE);
            event.accept(ZED_COMPOST);
            event.accept(ZEDVIRUS_CURE);
            event.accept(FERTILIZER);
        }
    }

    /**
     * Example: id("zed_compost") gives caltevel_farmer:zed_compost.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}

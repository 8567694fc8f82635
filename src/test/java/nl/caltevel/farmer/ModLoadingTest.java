/*
 * Loads the mod and checks what it registers: seven items with their stack sizes and durability,
 * the creative tabs that list them, and the two commands on a server created after loading.
 */
package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadingTest {
    @Test
    void theModLoadsItsItemsTabAndCommands() throws Exception {
        assertTrue(ModLoader.load() instanceof CalteVelFarmer);

        // Maps each item name to its expected max stack size and max damage; for example, the
        // field harvester is 1 and 768.
        Map<String, int[]> expected = Map.of("field_harvester", new int[] {1, 768}, "farmers_journal", new int[] {1, 0},
                "plant_scanner", new int[] {1, 256}, "crop_cure", new int[] {16, 0}, "zed_compost", new int[] {32, 0},
                "zedvirus_cure", new int[] {4, 0}, "fertilizer", new int[] {32, 0});
        expected.forEach((name, sizes) -> {
            ResourceLocation id = new ResourceLocation(CalteVelFarmer.MOD_ID, name);
            assertTrue(ForgeRegistries.ITEMS.containsKey(id), name);
            Item item = ForgeRegistries.ITEMS.getValue(id);
            assertEquals(sizes[0], item.m_41459_(), name);
            assertEquals(sizes[1], item.getMaxDamage(), name);
        });
        // The Farmers Journal must also be registered as its own item class.
        assertTrue(ForgeRegistries.ITEMS.getValue(CalteVelFarmer.id("farmers_journal")) instanceof FarmersJournalItem);

        CreativeModeTabs.TABS.forEach((key, tab) -> {
            List<String> ids = tab.items.stream().map(ItemStack::m_41720_).map(i -> ForgeRegistries.ITEMS.getKey(i).m_135815_()).toList();
            // Only the tab keyed f_256869_ may hold items, and it must hold exactly these seven;
            // every other tab must list none.
            assertEquals(key == CreativeModeTabs.f_256869_ ? expected.keySet() : Set.of(), Set.copyOf(ids), key.toString());
            // Comparing the list with its set catches an item added to the same tab twice, which
            // the set alone would hide.
            assertEquals(ids.size(), Set.copyOf(ids).size());
        });

        MinecraftServer server = new MinecraftServer();
        // Both root commands must be present on the dispatcher of a new server.
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("gzfarmmarket"));
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("gzfarmer"));
    }
}

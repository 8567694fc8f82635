// Stand-in for Forge's ModLoadingContext: keeps the configs a mod registers.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** The registered specs by file name. */
    public final Map<String, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) { configs.put(fileName, spec); }
}

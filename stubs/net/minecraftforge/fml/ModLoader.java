// Stand-in for Forge's mod loader: finds the mod from META-INF/mods.toml and loads it as Forge does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {}

    /**
     * Reads the mod id from mods.toml, constructs the class annotated @Mod with that id on a fresh mod
     * event bus, registers the mod's @Mod.EventBusSubscriber classes on the game bus, then fires the
     * registry step and the creative tab contents. Returns the mod object.
     */
    public static Object load() throws Exception {
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        String modId;
        try (InputStream in = toml.openStream()) {
            // Only the first modId is read; Forge parses the whole TOML, which may list several
            // mods.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            modId = m.group(1);
        }
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : classesBeside(toml)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Every matching subscriber goes to the game bus; Forge's annotation can pick the mod
            // bus instead.
            if (sub != null && sub.modid().equals(modId)) subscribers.add(type);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        Object mod = modClass.getConstructor().newInstance();
        for (Class<?> type : subscribers) MinecraftForge.EVENT_BUS.register(type);
        // RegisterEvent fires once for all registries, where Forge fires one per registry, and no
        // setup events follow.
        modBus.post(new RegisterEvent());
        CreativeModeTabs.TABS.forEach((key, tab) -> modBus.post(new BuildCreativeModeTabContentsEvent(key, tab)));
        return mod;
    }

    /** Every class in the class-path root (folder or jar) that holds mods.toml. */
    private static List<Class<?>> classesBeside(URL toml) throws IOException, URISyntaxException, ClassNotFoundException {
        String url = toml.toString();
        Path root;
        FileSystem jar = null;
        if (url.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(new URL(url.substring(4, url.indexOf("!/"))).toURI()), Map.of());
            root = jar.getPath("/");
        } else {
            root = Path.of(toml.toURI()).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }
}

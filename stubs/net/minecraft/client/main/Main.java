// Stand-in for the game's entry point: loads the mod (and the other mods named as program arguments) as Forge
// does, starts an integrated server with one player and that player's client, and reads the players' input from
// standard input, one line each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.bukkit.Bukkit;

public final class Main {
    public final MinecraftServer server;
    public ServerPlayer player;
    private final PrintStream out;

    /** Loads the other mods named (see OtherMods) and the mod, starts the server with Vault and an economy on its Bukkit side, and lets "Farmer" join. */
    public Main(PrintStream out, String... mods) throws Exception {
        this.out = out;
        for (String mod : mods) OtherMods.load(mod);
        ModLoader.load();
        Vault vault = new Vault();
        Bukkit.getPluginManager().enablePlugin(vault);
        Bukkit.getServicesManager().register(Economy.class, new MemoryEconomy(), vault);
        server = new MinecraftServer();
        join("Farmer");
    }

    /** A player joins with a client of their own, at the spawn point, and becomes the one who acts. */
    private void join(String name) {
        GameProfile profile = new GameProfile(idOf(name), name);
        ServerPlayer joined = server.addPlayer(profile, 0.5, 64, 0.5);
        Bukkit.addPlayer(profile.getId(), name);
        new Minecraft(server, profile).chatListener = line -> out.println("[" + name + "] " + line.replaceAll("\u00a7.", ""));
        actAs(joined);
    }

    private static UUID idOf(String name) { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    /** The input lines act through this player's client. */
    private void actAs(ServerPlayer acting) {
        player = acting;
        Minecraft.clientOf(acting.m_20148_()).makeCurrent();
    }

    /**
     * Unlike the game's own main, which reads launch options and opens the game window, this one
     * builds the host and runs each line of standard input until the stream ends. It prints any
     * runtime error as a line starting with "!" and goes on to the next line.
     */
    public static void main(String[] args) throws Exception {
        Main host = new Main(System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                host.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    /** Runs one input line, then shows the open screen. */
    public void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split("\\s+");
        Screen screen = Minecraft.m_91087_().screen;
        switch (a[0]) {
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]));
                if (item == Items.f_41852_) throw new IllegalArgumentException("Unknown item " + a[1]);
                ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
            }
            case "setblock" -> {
                BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4])).defaultBlockState();
                for (Property<?> p : state.m_61147_()) if (a.length > 5 && p.m_61708_().equals("age")) state = state.m_61124_((IntegerProperty) p, Integer.parseInt(a[5]));
                player.m_284548_().m_7731_(pos(a, 1), state, 3);
            }
            case "summon" -> {
                Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1])).create(player.m_284548_());
                entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                player.m_284548_().addFreshEntity(entity);
            }
            case "kill" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
                LivingEntity target = player.m_9236_().getEntities().stream().filter(e -> e.m_6095_() == type && e instanceof LivingEntity).map(LivingEntity.class::cast)
                        .min(Comparator.comparingDouble(e -> e.m_20280_(player))).orElseThrow(() -> new IllegalArgumentException("No " + a[1] + " to kill"));
                target.m_6469_(target.m_269291_().m_269425_(), Float.MAX_VALUE);
            }
            case "join" -> {
                ServerPlayer known = server.m_6846_().m_11259_(idOf(a[1]));
                if (known != null) actAs(known);
                else join(a[1]);
            }
            case "hold" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("Hotbar slots are 0 to 8");
                player.m_150109_().selected = slot;
            }
            case "use" -> out.println("-> " + (a.length > 3 ? player.useItemOn(pos(a, 1)) : player.useItem()));
            case "break" -> player.destroyBlock(pos(a, 1));
            case "craft" -> player.takeCraftedItem(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]))));
            case "pickup" -> {
                for (Entity e : player.m_9236_().getEntities()) if (e instanceof ItemEntity item) item.playerTouch(player);
            }
            case "inv" -> {
                out.println("health " + player.getHealth() + " / " + player.getMaxHealth() + ", food " + player.m_36324_().m_38702_() + " / 20");
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack s = player.m_150109_().m_8020_(i);
                    if (s.m_41619_()) continue;
                    out.println("slot " + i + ": " + s.m_41613_() + " x " + ForgeRegistries.ITEMS.getKey(s.m_41720_()) + (s.getDamageValue() > 0 ? " (damage " + s.getDamageValue() + ")" : ""));
                    for (Component c : s.getTooltipLines(player, TooltipFlag.NORMAL)) out.println("    " + c.getString().replaceAll("\u00a7.", ""));
                }
            }
            case "click" -> {
                screen.m_6375_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
                screen.m_6348_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
            }
            case "drag" -> {
                screen.m_6375_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
                for (int i = 3; i + 1 < a.length; i += 2) screen.m_94757_(Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]));
                screen.m_6348_(Double.parseDouble(a[a.length - 2]), Double.parseDouble(a[a.length - 1]), 0);
            }
            case "key" -> {
                if (!a[1].equals("backspace")) throw new IllegalArgumentException("Unknown key " + a[1]);
                screen.keyPressed(EditBox.BACKSPACE);
            }
            case "type" -> line.substring(5).chars().forEach(c -> screen.charTyped((char) c));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    // Ticks happen only when a line asks for them, and each one advances the
                    // server and then the open screen, while the running game ticks both twenty
                    // times a second on its own.
                    server.tick();
                    if (Minecraft.m_91087_().screen != null) Minecraft.m_91087_().screen.m_86600_();
                }
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown input: " + line);
                server.getCommands().performCommand(player, line.substring(1));
            }
        }
        showScreen();
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void showScreen() {
        Screen screen = Minecraft.m_91087_().screen;
        if (screen == null) return;
        GuiGraphics g = new GuiGraphics();
        // The screen is drawn once after each input line, with the mouse at 0,0 and no partial
        // tick, while the game redraws every frame using the real mouse position.
        screen.m_88315_(g, 0, 0, 0);
        out.println("== screen: " + screen.getTitle().getString());
        for (GuiGraphics.Text t : g.texts) out.println("  text " + t.x() + "," + t.y() + ": " + t.text());
        // Small fills are shown, not panels: a drawn row as every 8th dot of its colour, and targets as boxes.
        Map<Integer, StringBuilder> dots = new LinkedHashMap<>();
        Map<Integer, Integer> seen = new HashMap<>();
        for (GuiGraphics.Fill f : g.fills) {
            int w = f.x2() - f.x1(), h = f.y2() - f.y1();
            if (w <= 4 && h <= 4 && seen.merge(f.color(), 1, Integer::sum) % 8 == 1) dots.computeIfAbsent(f.color(), c -> new StringBuilder()).append(' ').append((f.x1() + f.x2()) / 2).append(',').append((f.y1() + f.y2()) / 2);
            else if (w > 4 && w <= 40 && h <= 40) out.println("  box " + f.x1() + "," + f.y1() + " to " + f.x2() + "," + f.y2() + " #" + Integer.toHexString(f.color()));
        }
        dots.forEach((color, points) -> out.println("  dots #" + Integer.toHexString(color) + ":" + points));
        for (AbstractWidget w : screen.children()) {
            String label = w instanceof EditBox box ? "box \"" + box.m_94155_() + "\"" + (box.getHint() == null ? "" : " (" + box.getHint().getString() + ")") : "button [" + w.getMessage().getString() + "]";
            out.println("  " + label + " at " + w.getX() + "," + w.getY() + " size " + w.getWidth() + "x" + w.getHeight() + (w.f_93623_ ? "" : " inactive"));
        }
    }
}

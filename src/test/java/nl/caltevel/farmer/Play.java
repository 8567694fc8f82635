/*
 * Wraps one host whose output is captured in memory, feeds it input lines, and reads back what the
 * player was told and what the current screen draws. Screen reads render the screen afresh on each
 * call. press turns a button label into a click on that widget, so tests can work by label instead
 * of coordinates. Level helpers look up a block's age and the entities in the world.
 */
package nl.caltevel.farmer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Test helper: the start's host, driven by the start's own input lines, and what its screen shows. */
final class Play {
    /**
     * The host prints into this buffer through an auto-flushing stream instead of the console.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Main host;

    /** The start, with the other mods named as its program arguments. */
    Play(String... mods) throws Exception { host = new Main(new PrintStream(out, true), mods); }

    ServerPlayer player() { return host.player; }
    ServerLevel level() { return host.server.m_129783_(); }

    /**
     * Lines go to the host one at a time, in the order given.
     */
    void run(String... lines) { for (String line : lines) host.run(line); }

    boolean told(String text) { return player().messages.stream().anyMatch(m -> m.contains(text)); }

    Screen screen() { return Minecraft.m_91087_().screen; }

    GuiGraphics draw() {
        GuiGraphics g = new GuiGraphics();
        // Renders at mouse 0, 0 with partial tick 0; each call starts a new GuiGraphics, so texts
        // reflect only the latest draw.
        screen().m_88315_(g, 0, 0, 0);
        return g;
    }

    List<String> texts() { return draw().texts.stream().map(GuiGraphics.Text::text).toList(); }

    AbstractWidget widget(String label) {
        // Matches the full label text and takes the first match; a missing label fails the test
        // with the label in the message.
        return screen().children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError("no " + label));
    }

    void press(String label) {
        AbstractWidget w = widget(label);
        // Clicking two pixels in from the top-left corner lands inside the widget rather than on
        // its edge.
        run("click " + (w.getX() + 2) + " " + (w.getY() + 2));
    }

    int age(BlockPos pos) {
        BlockState s = level().m_8055_(pos);
        // Returns -1 when the block at pos has no property named age.
        return s.m_61147_().stream().filter(p -> p.m_61708_().equals("age")).findFirst().map(p -> (Integer) s.m_61143_((IntegerProperty) p)).orElse(-1);
    }

    List<ItemEntity> dropped() { return level().getEntities().stream().filter(e -> e instanceof ItemEntity).map(ItemEntity.class::cast).toList(); }

    <T extends Entity> T first(Class<T> type) { return level().getEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow(); }
}

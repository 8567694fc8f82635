package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

class StartTest {
    @Test
    void theStartRelaysThePlayersLinesUntilTheInputEnds() throws Exception {
        String input = "give minecraft:diamond 20\n/gzfarmer upgrade soil\n/gzfarmmarket\n/nothing here\nsetblock 1 64 1 minecraft:wheat 7\ninv\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("[Farmer] Requires Farmer Level 10."), text);
        assertTrue(text.contains("== screen: Farm Market"), text);
        assertTrue(text.contains("button [SELL FOOD] at 244,169 size 100x20"), text);
        assertTrue(text.contains("Unknown or incomplete command: nothing here"), text);
        assertTrue(text.contains("slot 0: 20 x minecraft:diamond"), text);
    }
}

/*
 * Client screen for a farm market with a sell tab and a buy tab, each showing one page of
 * FarmMarketCatalog entries in a grid inside a 500 by 286 panel centred on the screen. Nothing is
 * traded here: clicks only send text actions through FarmerNetwork.sendMarketAction, as
 * "sell|id|QUALITY", "buy|id|1" or "contracts". rebuild recreates the five buttons whenever tab or
 * page changes. The grid is drawn and hit-tested with the same layout arithmetic in the render
 * methods and in m_6375_, so a layout change has to be made in both places.
 */
package nl.caltevel.farmer.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.farmer.FarmMarketCatalog;
import nl.caltevel.farmer.FarmerNetwork;
import nl.caltevel.farmer.FoodQuality;

public final class FarmMarketScreen extends Screen {
    /**
     * A value of 0 selects the sell tab, and any other value selects the buy tab.
     */
    private int tab = 0;
    private int page = 0;
    private static final int W = 500;
    private static final int H = 286;

    public FarmMarketScreen() { super(Component.m_237113_("Farm Market")); }
    public static void open() { Minecraft.m_91087_().m_91152_(new FarmMarketScreen()); }

    @Override
    protected void m_7856_() { rebuild(); }

    private void rebuild() {
        m_169413_();
        int left = f_96543_ / 2 - W / 2;
        int top = f_96544_ / 2 - H / 2;
        // Switching tab resets page to 0, because a page that is valid for one list can be past
        // the end of the other.
        m_142416_(Button.m_253074_(Component.m_237113_("SELL FOOD"), b -> { tab = 0; page = 0; rebuild(); }).m_252987_(left + 14, top + 42, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("BUY & SEEDS"), b -> { tab = 1; page = 0; rebuild(); }).m_252987_(left + 120, top + 42, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("BUSINESS CONTRACTS"), b -> FarmerNetwork.sendMarketAction("contracts")).m_252987_(left + 226, top + 42, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { page = Math.max(0, page - 1); rebuild(); }).m_252987_(left + W - 100, top + 42, 32, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            // The last page index comes from integer division: 20 sell entries give (20-1)/8 = 2,
            // so pages 0 to 2, and an empty list gives -1/8 = 0.
            int max = tab == 0 ? (FarmMarketCatalog.SELL.size() - 1) / 8 : (FarmMarketCatalog.BUY.size() - 1) / 12;
            page = Math.min(max, page + 1); rebuild();
        }).m_252987_(left + W - 62, top + 42, 32, 20).m_253136_());
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int left = f_96543_ / 2 - W / 2, top = f_96544_ / 2 - H / 2;
        if (tab == 0) {
            int start = page * 8;
            for (int i = 0; i < 8 && start + i < FarmMarketCatalog.SELL.size(); i++) {
                // This uses the same cell layout as renderSell. For example, entry i=5 sits at col
                // 1, row 2, which is x = left+252 and y = top+178.
                int col = i % 2, row = i / 2; int x = left + 14 + col * 238, y = top + 82 + row * 48;
                FarmMarketCatalog.Sell sell = FarmMarketCatalog.SELL.get(start + i);
                for (int q = 0; q < 4; q++) {
                    // The four 36-wide quality buttons start at x+70 and repeat every 39 px, so a
                    // click at x+115 gives q=1. q indexes FoodQuality.Quality.values(), so that
                    // enum's order decides which of the P, S, F and PR labels drawn in renderSell
                    // sells which quality. The 3 px gaps between buttons hit nothing.
                    int qx = x + 70 + q * 39; if (mx >= qx && mx < qx + 36 && my >= y + 21 && my < y + 40) { FarmerNetwork.sendMarketAction("sell|" + sell.id() + "|" + FoodQuality.Quality.values()[q].name()); return true; }
                }
            }
        } else {
            int start = page * 12;
            for (int i = 0; i < 12 && start + i < FarmMarketCatalog.BUY.size(); i++) {
                int col = i % 3, row = i / 3; int x = left + 14 + col * 158, y = top + 82 + row * 43;
                // The whole 150 by 35 card is the button, and every click buys a quantity of 1.
                if (mx >= x && mx < x + 150 && my >= y && my < y + 35) { FarmerNetwork.sendMarketAction("buy|" + FarmMarketCatalog.BUY.get(start + i).id() + "|1"); return true; }
            }
        }
        // Clicks that land on no grid cell go to super, which reaches the tab and page buttons
        // above the grid.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        int left = f_96543_ / 2 - W / 2, top = f_96544_ / 2 - H / 2;
        g.m_280509_(left, top, left + W, top + H, 0xF0162018);
        g.m_280509_(left + 3, top + 3, left + W - 3, top + 34, 0xFF254A2D);
        g.m_280509_(left + 3, top + 34, left + W - 3, top + 36, 0xFFD2A93B);
        g.m_280056_(f_96547_, "PORT HAVEN FARM MARKET", left + 15, top + 13, 0xFFF4E7BD, false);
        g.m_280056_(f_96547_, "Quality-aware produce \u2022 Vault economy", left + 280, top + 14, 0xFFBFD8BF, false);
        if (tab == 0) renderSell(g, left, top); else renderBuy(g, left, top);
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    private void renderSell(GuiGraphics g, int left, int top) {
        g.m_280056_(f_96547_, "Click P / S / F / PR to sell all matching quality in your inventory.", left + 14, top + 67, 0xFFBFD8BF, false);
        int start = page * 8;
        for (int i = 0; i < 8 && start + i < FarmMarketCatalog.SELL.size(); i++) {
            FarmMarketCatalog.Sell sell = FarmMarketCatalog.SELL.get(start + i);
            int col = i % 2, row = i / 2; int x = left + 14 + col * 238, y = top + 82 + row * 48;
            // An id with no registered item draws no icon and shows the raw id as its name.
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(sell.id()));
            g.m_280509_(x, y, x + 228, y + 43, 0xFF222C23);
            if (item != null) g.m_280480_(new ItemStack(item), x + 7, y + 7);
            g.m_280056_(f_96547_, item == null ? sell.id() : item.m_41466_().getString(), x + 30, y + 6, 0xFFFFFFFF, false);
            String[] labels = {"P", "S", "F", "PR"};
            for (int q = 0; q < 4; q++) {
                // Each quality's price is basePrice times that quality's catalog multiplier,
                // formatted by fmt.
                double price = sell.basePrice() * FarmMarketCatalog.multiplier(FoodQuality.Quality.values()[q]);
                int qx = x + 70 + q * 39; g.m_280509_(qx, y + 21, qx + 36, y + 39, 0xFF314236);
                g.m_280137_(f_96547_, labels[q] + " $" + fmt(price), qx + 18, y + 26, q == 0 ? 0xFFC0A080 : q == 3 ? 0xFFFFD45A : 0xFFE6E6E6);
            }
        }
    }

    private void renderBuy(GuiGraphics g, int left, int top) {
        g.m_280056_(f_96547_, "Bread, water, seeds, crops and farming tools \u2022 click to buy 1.", left + 14, top + 67, 0xFFBFD8BF, false);
        int start = page * 12;
        for (int i = 0; i < 12 && start + i < FarmMarketCatalog.BUY.size(); i++) {
            FarmMarketCatalog.Buy b = FarmMarketCatalog.BUY.get(start + i);
            int col = i % 3, row = i / 3; int x = left + 14 + col * 158, y = top + 82 + row * 43;
            ItemStack stack;
            // The "minecraft:potion" id is built as a potion stack with Potions.f_43599_ and
            // labelled "Water". Other ids with no registered item use ItemStack.f_41583_, and the
            // icon is drawn only when m_41619_ is false.
            if (b.id().equals("minecraft:potion")) { stack = new ItemStack(Items.f_42589_); PotionUtils.m_43549_(stack, Potions.f_43599_); }
            else { Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(b.id())); stack = item == null ? ItemStack.f_41583_ : new ItemStack(item); }
            g.m_280509_(x, y, x + 150, y + 35, 0xFF222C23);
            if (!stack.m_41619_()) g.m_280480_(stack, x + 7, y + 9);
            g.m_280056_(f_96547_, b.id().equals("minecraft:potion") ? "Water" : stack.m_41786_().getString(), x + 30, y + 7, 0xFFFFFFFF, false);
            // Buy prices are concatenated as they are, unlike sell prices, which go through fmt.
            g.m_280056_(f_96547_, "$" + b.price(), x + 30, y + 20, 0xFFE7C56C, false);
        }
    }

    /**
     * Whole values lose their decimals, so 3.0 shows as "3" while 2.5 shows as "2.50"; Locale.ROOT
     * keeps the dot as the decimal separator.
     */
    private String fmt(double value) { return value == Math.rint(value) ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%.2f", value); }
    @Override public boolean m_7043_() { return false; }
}

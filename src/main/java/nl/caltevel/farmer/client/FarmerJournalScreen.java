/*
 * A client screen that shows a farmer's journal from one snapshot of data handed to open. Five
 * tabs cover daily contracts, food storage, black market contracts, a server supply board and a
 * leaderboard. The lists are copied once and only read, so every player action becomes a
 * colon-separated command string sent through FarmerNetwork rather than a local change.
 * rebuildJournalWidgets makes the controls for the current tab, and m_88315_ draws the panel with
 * the matching render method. Both use the same centred origin, so buttons land on the rows drawn
 * under them.
 */
package nl.caltevel.farmer.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.farmer.FarmerBuffs;
import nl.caltevel.farmer.FarmerContract;
import nl.caltevel.farmer.FarmerContracts;
import nl.caltevel.farmer.FarmerFoodStorage;
import nl.caltevel.farmer.FarmerNetwork;
import nl.caltevel.farmer.FoodQuality;

public final class FarmerJournalScreen extends Screen {
    /**
     * Fixed values from the snapshot; a fresh screen is needed to show new numbers.
     */
    private final int farmerLevel, xp, xpNeeded, harvested, registrationCost;
    private final String activeContract, businessName;
    private final List<ItemStack> storage;
    private final List<String> dailyIds;
    private final List<String> blackMarketIds;
    private final List<FarmerNetwork.SupplyView> supply;
    private final List<FarmerNetwork.LeaderView> leaders;
    // 0 overview, 1 storage, 2 black market, 3 supply board, 4 leaderboard
    private int tab;
    /**
     * Index of the first supply row shown; the paging buttons move it in steps of five.
     */
    private int supplyOffset;
    /**
     * category must be ALL or match FarmerFoodStorage.category exactly; search is matched
     * case-insensitively against item names in filtered().
     */
    private String category = "ALL", search = "";
    // The supply boxes mirror their text here, like search, so a rebuild keeps what was typed.
    private String businessText = "", countText = "64", rewardText = "8";
    /**
     * New boxes replace these on every rebuild; businessBox, countBox and rewardBox are only
     * assigned while the supply tab is built.
     */
    private EditBox searchBox, businessBox, countBox, rewardBox;
    /**
     * Minimum quality for a new supply order; the quality button cycles it through every Quality
     * value.
     */
    private FoodQuality.Quality postQuality = FoodQuality.Quality.STANDARD;

    private FarmerJournalScreen(int farmerLevel, int xp, int xpNeeded, int harvested, String activeContract,
                                List<ItemStack> storage, List<String> dailyIds, List<String> blackMarketIds, String businessName, int registrationCost,
                                List<FarmerNetwork.SupplyView> supply, List<FarmerNetwork.LeaderView> leaders) {
        super(Component.m_237113_("Farmer's Journal"));
        this.farmerLevel = farmerLevel; this.xp = xp; this.xpNeeded = xpNeeded; this.harvested = harvested;
        // Null becomes "" so later isEmpty checks decide the layout: contract buttons use
        // activeContract, and the supply tab uses businessName to pick the register form or the
        // posting form.
        this.activeContract = activeContract == null ? "" : activeContract;
        // Copies, so later changes to the caller's lists do not reach the screen.
        this.storage = new ArrayList<>(storage); this.dailyIds = new ArrayList<>(dailyIds);
        this.blackMarketIds = new ArrayList<>(blackMarketIds); this.businessName = businessName == null ? "" : businessName; this.registrationCost = registrationCost; this.supply = new ArrayList<>(supply); this.leaders = new ArrayList<>(leaders);
    }

    public static void open(int farmerLevel, int xp, int xpNeeded, int harvested, String activeContract,
                            List<ItemStack> storage, List<String> dailyIds, List<String> blackMarketIds, String businessName, int registrationCost,
                            List<FarmerNetwork.SupplyView> supply, List<FarmerNetwork.LeaderView> leaders) {
        Minecraft.m_91087_().m_91152_(new FarmerJournalScreen(farmerLevel, xp, xpNeeded, harvested, activeContract, storage, dailyIds, blackMarketIds, businessName, registrationCost, supply, leaders));
    }

    @Override protected void m_7856_() { rebuildJournalWidgets(); }

    private void rebuildJournalWidgets() {
        this.m_169413_();
        // Centres a 470 by 270 panel, half of each being 235 and 135; on a screen 854 wide, left
        // is 427 - 235 = 192.
        int left=f_96543_/2-235, top=f_96544_/2-135;
        m_142416_(Button.m_253074_(Component.m_237113_("OVERVIEW"), b -> { tab=0; rebuildJournalWidgets(); }).m_252987_(left+10,top+39,74,20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("STORAGE"), b -> { tab=1; rebuildJournalWidgets(); }).m_252987_(left+88,top+39,68,20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("SUPPLY BOARD"), b -> { tab=3; rebuildJournalWidgets(); }).m_252987_(left+160,top+39,92,20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("TOP FARMERS"), b -> { tab=4; rebuildJournalWidgets(); }).m_252987_(left+256,top+39,88,20).m_253136_());
        // The black market tab button exists only from BLACK_MARKET_LEVEL up, and it is the only
        // place that sets tab to 2.
        if (farmerLevel >= FarmerContracts.BLACK_MARKET_LEVEL) m_142416_(Button.m_253074_(Component.m_237113_("BLACK MARKET"), b -> { tab=2; rebuildJournalWidgets(); }).m_252987_(left+348,top+39,108,20).m_253136_());

        // Row limits of 5 and 3 match the renderContractRows calls for the same tabs, so each
        // drawn row gets exactly one button.
        if (tab == 0) addContractButtons(dailyIds, left, top, 5);
        else if (tab == 2) addContractButtons(blackMarketIds, left, top, 3);
        else if (tab == 1) {
            m_142416_(Button.m_253074_(Component.m_237113_("STORE HELD"), b -> FarmerNetwork.sendStorageAction("storeheld")).m_252987_(left+12,top+68,82,20).m_253136_());
            String[] cats = {"ALL","FOOD","CROPS","SEEDS"}; int x=left+101;
            // Category buttons only set the field without rebuilding; the grid follows because
            // filtered() runs again each frame and on each click.
            for (String c : cats) { String selected=c; m_142416_(Button.m_253074_(Component.m_237113_(c), b -> category=selected).m_252987_(x,top+68,52,20).m_253136_()); x+=55; }
            // The box starts with the saved search text and writes every edit back, so the filter
            // survives tab switches.
            searchBox = new EditBox(f_96547_,left+12,top+94,196,18,Component.m_237113_("Search food storage")); searchBox.m_257771_(Component.m_237113_("Search...")); searchBox.m_94144_(search); searchBox.m_94151_(text -> search=text); m_142416_(searchBox);
        } else if (tab == 3) buildSupply(left,top);
    }

    private void buildSupply(int left,int top) {
        if (businessName.isEmpty()) {
            businessBox = new EditBox(f_96547_,left+286,top+73,164,18,Component.m_237113_("Business name")); businessBox.m_257771_(Component.m_237113_("Business name")); businessBox.m_94144_(businessText); businessBox.m_94151_(text -> businessText=text); m_142416_(businessBox);
            // The name is read from the box at click time, not when the button is built.
            m_142416_(Button.m_253074_(Component.m_237113_("REGISTER BUSINESS"), b -> FarmerNetwork.sendContractAction("business_register:"+businessBox.m_94155_())).m_252987_(left+286,top+96,164,20).m_253136_());
        } else {
            countBox = new EditBox(f_96547_,left+286,top+73,70,18,Component.m_237113_("Count")); countBox.m_94144_(countText); countBox.m_94151_(text -> countText=text); m_142416_(countBox);
            rewardBox = new EditBox(f_96547_,left+362,top+73,88,18,Component.m_237113_("Diamonds")); rewardBox.m_94144_(rewardText); rewardBox.m_94151_(text -> rewardText=text); m_142416_(rewardBox);
            // The next ordinal wraps with modulo; with four values, ordinal 3 goes to (3+1) % 4 =
            // 0. A rebuild refreshes the label, and the typed count and reward survive through
            // their mirror fields.
            m_142416_(Button.m_253074_(Component.m_237113_("QUALITY: " + postQuality.name()), b -> { postQuality = FoodQuality.Quality.values()[(postQuality.ordinal()+1)%FoodQuality.Quality.values().length]; rebuildJournalWidgets(); }).m_252987_(left+286,top+96,164,20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("POST HELD ITEM"), b -> {
                // Text that does not parse falls back to 64 items and 8 diamonds; for example
                // "abc" in the count box sends a count of 64.
                int count=num(countBox.m_94155_(),64); int reward=num(rewardBox.m_94155_(),8);
                FarmerNetwork.sendContractAction("supply_post:"+count+":"+reward+":"+postQuality.name());
            }).m_252987_(left+286,top+120,164,20).m_253136_());
        }
        // At most five rows from the offset, and never negative: with 7 entries and offset 5,
        // min(5, 2) gives 2 rows.
        int shown=Math.min(5,Math.max(0,supply.size()-supplyOffset));
        for (int i=0;i<shown;i++) {
            FarmerNetwork.SupplyView s=supply.get(supplyOffset+i); int y=top+78+i*33;
            String label=s.acceptedByMe()?"TURN IN":s.mine()?"CANCEL":(s.acceptedBy().isEmpty()?"ACCEPT":"RESERVED");
            Button btn=Button.m_253074_(Component.m_237113_(label),b->{ if(s.acceptedByMe()) FarmerNetwork.sendContractAction("supply_turnin:"+s.id()); else if(s.mine()) FarmerNetwork.sendContractAction("supply_cancel:"+s.id()); else if(s.acceptedBy().isEmpty()) FarmerNetwork.sendContractAction("supply_accept:"+s.id()); }).m_252987_(left+199,y+6,76,20).m_253136_();
            // Only RESERVED rows end up with this flag false; their click handler also sends
            // nothing.
            btn.f_93623_=s.acceptedByMe()||s.mine()||s.acceptedBy().isEmpty(); m_142416_(btn);
            // The acceptor can also give the contract back. RELEASE sits left of TURN IN, above the
            // row's second text line.
            if(s.acceptedByMe()) m_142416_(Button.m_253074_(Component.m_237113_("RELEASE"),b->FarmerNetwork.sendContractAction("supply_release:"+s.id())).m_252987_(left+141,y+1,56,13).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("<"),b->{supplyOffset=Math.max(0,supplyOffset-5);rebuildJournalWidgets();}).m_252987_(left+70,top+236,40,20).m_253136_());
        // The offset is clamped to size - 5, so the last page may overlap the one before: with 12
        // entries, offset goes 0, 5, then 7, which shows entries 7 to 11.
        m_142416_(Button.m_253074_(Component.m_237113_(">"),b->{supplyOffset=Math.min(Math.max(0,supply.size()-5),supplyOffset+5);rebuildJournalWidgets();}).m_252987_(left+116,top+236,40,20).m_253136_());
    }
    /**
     * Any parse failure returns the default; negative or zero numbers pass through unchanged.
     */
    private int num(String s,int d){try{return Integer.parseInt(s);}catch(Exception e){return d;}}

    private void addContractButtons(List<String> ids, int left, int top, int maxRows) {
        int row=0;
        for (String id : ids) {
            // Unknown ids are skipped without using a row, so rows stay packed; the y step of 34
            // matches renderContractRows.
            FarmerContract c=FarmerContracts.byId(id); if(c==null) continue;
            int y=top+87+row*34; boolean active=c.id().equals(activeContract);
            Button btn=Button.m_253074_(Component.m_237113_(active?"ACTIVE":"ACCEPT"),b->FarmerNetwork.sendContractAction("accept:"+c.id())).m_252987_(left+230,y+7,58,20).m_253136_();
            // ACCEPT works only when no contract is active, and the loop stops once maxRows
            // buttons exist.
            btn.f_93623_=activeContract.isEmpty()&&!active; m_142416_(btn); if(++row>=maxRows) break;
        }
        // With an active contract, both the overview and black market tabs show TURN IN and
        // CANCEL, placed at top + 243 below the contract rows.
        if(!activeContract.isEmpty()){
            m_142416_(Button.m_253074_(Component.m_237113_("TURN IN"),b->FarmerNetwork.sendContractAction("turnin")).m_252987_(left+12,top+270-27,68,20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("CANCEL"),b->FarmerNetwork.sendContractAction("cancel")).m_252987_(left+84,top+270-27,58,20).m_253136_());
        }
    }

    /**
     * index is the position in the full storage list, so a withdraw request names the real slot
     * even when a filter hides earlier items.
     */
    private record StoredView(int index, ItemStack stack) {}
    private List<StoredView> filtered() {
        List<StoredView> out=new ArrayList<>(); String q=search.toLowerCase(Locale.ROOT);
        // An item is kept when its category matches, or ALL is chosen, and its display name
        // contains the lowercased query; an empty query matches every name.
        for(int i=0;i<storage.size();i++){ ItemStack s=storage.get(i); String cat=FarmerFoodStorage.category(s); if((category.equals("ALL")||category.equals(cat))&&(q.isEmpty()||s.m_41786_().getString().toLowerCase(Locale.ROOT).contains(q))) out.add(new StoredView(i,s)); }
        return out;
    }

    @Override public boolean m_6375_(double mouseX,double mouseY,int button){
        // The hit test repeats renderStorage's grid of 6 columns by 4 rows with a 34 by 27 pitch
        // and 24-pixel cells; entry 7 sits at col 1, row 1, so x = left + 48 and y = top + 149. A
        // hit sends the entry's unfiltered index and returns true, so other widgets do not see the
        // click.
        if(tab==1&&button==0){ int left=f_96543_/2-235, top=f_96544_/2-135; List<StoredView> list=filtered(); for(int i=0;i<Math.min(24,list.size());i++){ int col=i%6,row=i/6,x=left+14+col*34,y=top+122+row*27; if(mouseX>=x&&mouseX<x+24&&mouseY>=y&&mouseY<y+24){FarmerNetwork.sendStorageAction("withdraw:"+list.get(i).index());return true;}}}
        return super.m_6375_(mouseX,mouseY,button);
    }
    @Override public void m_88315_(GuiGraphics g,int mouseX,int mouseY,float partialTick){
        m_280273_(g); int left=f_96543_/2-235, top=f_96544_/2-135, panelH=270;
        // Header colour follows the tab: one for the black market, one for the supply board and a
        // shared green for the rest.
        int header=tab==2?0xFF2A142F:tab==3?0xFF254454:0xFF24472C;
        g.m_280509_(left,top,left+470,top+panelH,0xF0182118); g.m_280509_(left+3,top+3,left+470-3,top+34,header); g.m_280509_(left+3,top+34,left+470-3,top+36,0xFFC89B3C);
        g.m_280056_(f_96547_,tab==2?"BLACK MARKET LEDGER":tab==3?"PORT HAVEN SUPPLY NETWORK":tab==4?"FARMER LEADERBOARD":"PORT HAVEN FARMER'S JOURNAL",left+14,top+13,0xFFF4E7BD,false);
        // Any tab value other than 0 to 3 falls through to the leaderboard.
        if(tab==0) renderOverview(g,left,top); else if(tab==1) renderStorage(g,left,top,mouseX,mouseY); else if(tab==2) renderBlackMarket(g,left,top); else if(tab==3) renderSupply(g,left,top); else renderLeaderboard(g,left,top);
        // The superclass call comes after the panel, so widgets are drawn on top of it.
        super.m_88315_(g,mouseX,mouseY,partialTick);
    }
    private void renderOverview(GuiGraphics g,int left,int top){
        g.m_280509_(left+10,top+64,left+320,top+235,0xFF202820); g.m_280509_(left+326,top+64,left+460,top+235,0xFF1D251D);
        g.m_280056_(f_96547_,"TODAY'S CONTRACTS",left+18,top+70,0xFFE2B957,false); renderContractRows(g,dailyIds,left,top,5,false);
        // An xpNeeded of zero or less is shown as MAX instead of a fraction.
        g.m_280056_(f_96547_,"FARMER PROFILE",left+334,top+70,0xFF7FE58B,false); g.m_280056_(f_96547_,"Level "+farmerLevel,left+334,top+88,0xFFF2F2F2,false); g.m_280056_(f_96547_,"XP "+(xpNeeded<=0?"MAX":xp+" / "+xpNeeded),left+334,top+101,0xFFD8D8D8,false); g.m_280056_(f_96547_,"Harvested "+harvested,left+334,top+114,0xFFD8D8D8,false);
        g.m_280056_(f_96547_,"QUALITY SYSTEM",left+334,top+137,0xFFE2B957,false); g.m_280554_(f_96547_,Component.m_237113_("Poor < Standard < Fresh < Premium. Better quality restores more hunger."),left+334,top+150,116,0xFFBFD8BF);
    }
    private void renderSupply(GuiGraphics g,int left,int top){
        g.m_280056_(f_96547_,"LIVE BUSINESS CONTRACTS",left+14,top+67,0xFF7FD7FF,false);
        int shown=Math.min(5,Math.max(0,supply.size()-supplyOffset));
        // Rows use the same offset, count and 33-pixel spacing as buildSupply so each button sits
        // beside its entry; unknown item ids just draw no icon.
        for(int i=0;i<shown;i++){FarmerNetwork.SupplyView s=supply.get(supplyOffset+i);int y=top+78+i*33;g.m_280509_(left+12,y,left+280,y+28,0xFF22303A);Item item=ForgeRegistries.ITEMS.getValue(new ResourceLocation(s.item()));if(item!=null)g.m_280480_(new ItemStack(item),left+18,y+6);g.m_280056_(f_96547_,s.id()+" \u2022 "+s.business(),left+40,y+4,0xFFFFFFFF,false);g.m_280056_(f_96547_,"x"+s.count()+" \u2022 "+s.quality()+"+ \u2022 "+s.reward()+" diamonds",left+40,y+15,0xFFBBD7E5,false);}
        g.m_280056_(f_96547_,businessName.isEmpty()?"REGISTER A BUSINESS":"BUSINESS: "+businessName,left+286,top+56,0xFFE2B957,false);
        if(businessName.isEmpty()) g.m_280554_(f_96547_,Component.m_237113_("Registration costs "+registrationCost+" diamonds once. Businesses can then escrow diamond rewards and post crop/food orders for farmers."),left+286,top+145,164,0xFFB8C4CC);
        else g.m_280554_(f_96547_,Component.m_237113_("Hold the food/crop you want, set amount, reward and minimum quality, then post it to the server-wide board."),left+286,top+150,164,0xFFB8C4CC);
    }
    private void renderLeaderboard(GuiGraphics g,int left,int top){
        g.m_280056_(f_96547_,"#   FARMER",left+22,top+72,0xFFE2B957,false); g.m_280056_(f_96547_,"CONTRACTS   FRESH   PREMIUM   PTS",left+210,top+72,0xFFE2B957,false);
        // With no entries, a centred notice is drawn and the method returns before any rows.
        if(leaders.isEmpty()){g.m_280137_(f_96547_,"No ranked farmer activity yet.",f_96543_/2,top+120,0xFFAAAAAA);return;}
        // One line per entry, 20 pixels apart, ranked in list order starting at 1.
        for(int i=0;i<leaders.size();i++){FarmerNetwork.LeaderView e=leaders.get(i);int y=top+92+i*20;g.m_280056_(f_96547_,(i+1)+".  "+e.name(),left+22,y,0xFFF2F2F2,false);g.m_280056_(f_96547_,e.contracts()+"           "+e.fresh()+"        "+e.premium()+"         "+e.points(),left+220,y,0xFFBFD8BF,false);}
    }
    private void renderBlackMarket(GuiGraphics g,int left,int top){
        g.m_280509_(left+10,top+64,left+460,top+235,0xFF1B141D); g.m_280056_(f_96547_,"TODAY'S UNDERGROUND DELIVERIES",left+18,top+70,0xFFD9A3F2,false);
        if(blackMarketIds.isEmpty()) g.m_280056_(f_96547_,"No black market contracts are available for your current level.",left+18,top+98,0xFFAAAAAA,false); else renderContractRows(g,blackMarketIds,left,top,3,true);
    }
    private void renderContractRows(GuiGraphics g,List<String> ids,int left,int top,int maxRows,boolean black){
        // Black market rows are wider and use purple tones, and the active contract gets a
        // brighter fill; missing or air items draw no icon.
        int row=0; for(String id:ids){FarmerContract c=FarmerContracts.byId(id);if(c==null)continue;int y=top+87+row*34;boolean active=c.id().equals(activeContract);g.m_280509_(left+14,y,left+(black?454:314),y+30,active?(black?0xFF56305C:0xFF305C38):(black?0xFF302334:0xFF273027));Item req=ForgeRegistries.ITEMS.getValue(c.requestedItem()),rew=ForgeRegistries.ITEMS.getValue(c.rewardItem());if(req!=null&&req!=Items.f_41852_)g.m_280480_(new ItemStack(req),left+20,y+7);if(rew!=null&&rew!=Items.f_41852_)g.m_280480_(new ItemStack(rew),left+190,y+7);g.m_280056_(f_96547_,c.title(),left+42,y+5,0xFFF2F2F2,false);g.m_280056_(f_96547_,"x"+c.requestedCount()+"  \u2192",left+154,y+11,0xFFCCCCCC,false);g.m_280056_(f_96547_,"x"+c.rewardCount(),left+210,y+11,black?0xFF9EE7FF:0xFFE7C56C,false);if(++row>=maxRows)break;}
    }
    private void renderStorage(GuiGraphics g,int left,int top,int mouseX,int mouseY){
        // Shows the stored count against the level's slot limit from FarmerBuffs.storageSlots,
        // e.g. 12 / 27.
        int cap=FarmerBuffs.storageSlots(farmerLevel); g.m_280056_(f_96547_,"FOOD STORAGE  "+storage.size()+" / "+cap,left+334,top+74,0xFF7FE58B,false); List<StoredView> list=filtered();
        // All 24 cells get a background even when empty; the first 24 filtered items fill them in
        // order, and a hovered cell shows that item's tooltip.
        for(int i=0;i<24;i++){int col=i%6,row=i/6,x=left+14+col*34,y=top+122+row*27;g.m_280509_(x,y,x+24,y+24,0xFF2A342A);if(i<list.size()){ItemStack s=list.get(i).stack();g.m_280480_(s,x+4,y+4);g.m_280370_(f_96547_,s,x+4,y+4);if(mouseX>=x&&mouseX<x+24&&mouseY>=y&&mouseY<y+24)g.m_280153_(f_96547_,s,mouseX,mouseY);}}
    }
    @Override public boolean m_7043_(){return false;}
}

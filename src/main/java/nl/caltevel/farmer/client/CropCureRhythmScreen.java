package nl.caltevel.farmer.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import nl.caltevel.farmer.FarmerNetwork;

public final class CropCureRhythmScreen extends Screen {
    /**
     * Seeding Random with the nonce makes the target sequence repeat for the same nonce.
     */
    private final long nonce; private final int level; private long start; private int hits, misses; private int lastBeat = -1; private boolean hitBeat; private double tx = .5, ty = .5; private final Random random;
    private CropCureRhythmScreen(long nonce, int level) { super(Component.m_237113_("Crop Treatment Calibration")); this.nonce = nonce; this.level = level; this.random = new Random(nonce); }
    public static void open(long nonce, int level) { Minecraft.m_91087_().m_91152_(new CropCureRhythmScreen(nonce, level)); }
    @Override protected void m_7856_() { start = System.currentTimeMillis(); next(); }
    /**
     * Beat length in ms: 500 at level 10, minus 4 per level above that, floored at 300 from level
     * 60. For example, level 35 gives 400.
     */
    private int interval() { return Math.max(300, 500 - (level - 10) * 4); }
    /**
     * Keeps targets within 22%-78% of the width and 25%-75% of the height.
     */
    private void next() { tx = .22 + random.nextDouble() * 0.56; ty = .25 + random.nextDouble() * .50; }
    /**
     * Each beat change counts a miss for the previous beat unless it was hit; the very first
     * counts none. After 20000 ms
     * it sends hits*100/total, e.g. 30 hits and 10 misses give 75. total is floored at 1, so no
     * activity gives 0 rather than dividing by zero.
     */
    @Override public void m_86600_() { int beat = (int)((System.currentTimeMillis()-start)/interval()); if (beat != lastBeat) { if (lastBeat >= 0 && !hitBeat) misses++; hitBeat = false; lastBeat = beat; next(); if (f_96541_!=null&&f_96541_.f_91074_!=null) f_96541_.f_91074_.m_6330_(SoundEvents.f_12215_.m_203334_(), SoundSource.MASTER, .45f, 1.4f); } if (System.currentTimeMillis()-start>=20000) { int total=Math.max(1,hits+misses); FarmerNetwork.sendCropCureFinish(nonce,hits*100/total); m_7379_(); } }
    @Override public boolean m_7043_(){return false;}
    /**
     * Only the left button counts. The hit radius is 28 px from the target centre. A hit moves
     * lastBeat to the current beat and marks it hit, so that beat isn't also counted as a miss,
     * while a click outside counts as a miss.
     */
    @Override public boolean m_6375_(double x,double y,int b){ if(b==0){ double cx=f_96543_*tx, cy=f_96544_*ty; double dx=x-cx, dy=y-cy; if(dx*dx+dy*dy<=28*28){ hits++; hitBeat=true; lastBeat=(int)((System.currentTimeMillis()-start)/interval()); next(); if(f_96541_!=null&&f_96541_.f_91074_!=null) f_96541_.f_91074_.m_6330_(SoundEvents.f_11871_, SoundSource.MASTER, .5f, 1.8f); return true;} misses++; } return super.m_6375_(x,y,b); }
    @Override public void m_88315_(GuiGraphics g,int mouseX,int mouseY,float partialTick){ m_280273_(g); g.m_280137_(f_96547_,"CROP CURE \u2022 RHYTHM CALIBRATION", f_96543_/2, 24, 0xFF75E58A); g.m_280137_(f_96547_,"Follow the metronome and hit each pulse \u2022 20 seconds", f_96543_/2, 40, 0xFFD0D0D0); int cx=(int)(f_96543_*tx), cy=(int)(f_96544_*ty); g.m_280509_(cx-20,cy-20,cx+20,cy+20, 0xAA2B8A3E); g.m_280509_(cx-12,cy-12,cx+12,cy+12, 0xFF8AF29A); g.m_280137_(f_96547_,"HITS "+hits+"   MISSES "+misses, f_96543_/2, f_96544_-35, 0xFFFFFFFF); super.m_88315_(g,mouseX,mouseY,partialTick);}
}

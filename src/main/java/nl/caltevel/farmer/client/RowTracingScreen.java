/*
 * Shows a screen where the player holds the left button and drags along a randomly generated crop
 * row, then scores the drag and sends that score with the nonce through FarmerNetwork. The nonce
 * seeds the row's random shape, so the same nonce gives the same row at the same screen size. A
 * press starts a trace, mouse moves extend it, and the release scores it once and clears the
 * current screen. Rendering draws the row in green and the trace in white.
 */
package nl.caltevel.farmer.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.caltevel.farmer.FarmerNetwork;

public final class RowTracingScreen extends Screen {
    private final long nonce;
    private final List<Point> path = new ArrayList<>();
    private final List<Point> trace = new ArrayList<>();
    /**
     * Set only between a left press and its release; mouse moves are recorded only then.
     */
    private boolean tracing;
    /**
     * Keeps finish from sending a score more than once for this screen.
     */
    private boolean sent;

    private RowTracingScreen(long nonce) {
        super(Component.m_237113_("Row Tracing"));
        this.nonce = nonce;
    }

    public static void open(long nonce) {
        Minecraft.m_91087_().m_91152_(new RowTracingScreen(nonce));
    }

    // Builds the crop row path deterministically from the nonce.
    @Override
    protected void m_7856_() {
        // Both lists are rebuilt whenever init runs, so any partial trace is dropped along with
        // the old row.
        path.clear();
        trace.clear();
        Random random = new Random(nonce ^ 0x5DEECE66DL);
        int left = f_96543_ / 2 - 150;
        int centerY = f_96544_ / 2;
        // Between 10 and 16 points are spread evenly over 300 pixels, e.g. 10 points gives x
        // offsets 0, 33, 67 and so on up to 300.
        int points = 10 + random.nextInt(7);
        int y = centerY + random.nextInt(31) - 15;
        int velocity = random.nextInt(25) - 12;
        for (int i = 0; i < points; i++) {
            double t = (double) i / (points - 1);
            int x = left + (int) Math.round(t * 300.0);
            if (i > 0 && i < points - 1) {
                // Velocity takes a random step and is clamped to ±31, so the row bends smoothly
                // instead of jumping.
                velocity += random.nextInt(31) - 15;
                velocity = Math.max(-31, Math.min(31, velocity));
                y += velocity;
                int minY = centerY - 58;
                int maxY = centerY + 58;
                // Outside ±58 of the centre, y is pulled back inside the band and the velocity is
                // turned back toward the centre.
                if (y < minY) {
                    y = minY + random.nextInt(13);
                    velocity = Math.abs(velocity);
                }
                if (y > maxY) {
                    y = maxY - random.nextInt(13);
                    velocity = -Math.abs(velocity);
                }
                // This jitter comes after the band check, so y can end up to 7 pixels outside the
                // band.
                y += random.nextInt(15) - 7;
            }
            if (i == points - 1) {
                // The last point ignores the walk and lands within ±25 of the centre, while the
                // first keeps the starting y.
                y = centerY + random.nextInt(51) - 25;
            }
            path.add(new Point(x, y));
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override public boolean m_6375_(double x, double y, int button) {
        // A left press throws away any earlier trace and starts a new one.
        if (button == 0) {
            tracing = true;
            trace.clear();
            trace.add(new Point((int) x, (int) y));
            return true;
        }
        return super.m_6375_(x, y, button);
    }

    @Override public void m_94757_(double x, double y) {
        if (tracing) {
            trace.add(new Point((int) x, (int) y));
        }
    }

    @Override public boolean m_6348_(double x, double y, int button) {
        if (button == 0 && tracing) {
            tracing = false;
            finish();
            return true;
        }
        return super.m_6348_(x, y, button);
    }

    private void finish() {
        if (sent) return;
        sent = true;
        int score = scoreTrace();
        FarmerNetwork.sendFinish(nonce, score);
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    // Scores 0..100 from average distance to the path plus start/end offsets.
    private int scoreTrace() {
        // Traces under 8 points score 0.
        if (trace.size() < 8) return 0;
        double total = 0.0;
        for (Point p : trace) {
            double best = Double.MAX_VALUE;
            for (int i = 0; i < path.size() - 1; i++) best = Math.min(best, distanceToSegment(p, path.get(i), path.get(i + 1)));
            total += best;
        }
        double avg = total / trace.size();
        double start = trace.get(0).distance(path.get(0));
        double end = trace.get(trace.size() - 1).distance(path.get(path.size() - 1));
        // Example: an average distance of 5, start offset 10 and end offset 6 give 15 + 5 + 3 =
        // 23, so the score is 77.
        double penalty = avg * 3.0 + start * 0.5 + end * 0.5;
        return (int) Math.max(0, Math.min(100, 100 - penalty));
    }

    private static double distanceToSegment(Point p, Point a, Point b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        // A zero-length segment would divide by zero below, so the distance to its single point is
        // used.
        if (dx == 0 && dy == 0) return p.distance(a);
        double t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy);
        // Clamping t measures to the nearest point on the segment rather than on its infinite
        // line.
        t = Math.max(0, Math.min(1, t));
        double x = a.x + t * dx;
        double y = a.y + t * dy;
        return Math.hypot(p.x - x, p.y - y);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        int cx = f_96543_ / 2;
        g.m_280137_(f_96547_, "FIELD HARVESTER", cx, f_96544_ / 2 - 115, 0xFFFFFF);
        g.m_280137_(f_96547_, "Hold LEFT CLICK and follow the randomized crop row", cx, f_96544_ / 2 - 98, 0xBFBFBF);
        for (int i = 0; i < path.size() - 1; i++) line(g, path.get(i), path.get(i + 1), 0xFF66DD66);
        for (int i = 0; i < trace.size() - 1; i++) line(g, trace.get(i), trace.get(i + 1), 0xFFFFFFFF);
        super.m_88315_(g, mx, my, partial);
    }

    private void line(GuiGraphics g, Point a, Point b, int color) {
        // Steps along the longer axis, so each step moves at most one pixel per axis and a 3×3
        // square is filled at each.
        int steps = Math.max(Math.abs(b.x - a.x), Math.abs(b.y - a.y));
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            int x = a.x + (b.x - a.x) * i / steps;
            int y = a.y + (b.y - a.y) * i / steps;
            g.m_280509_(x - 1, y - 1, x + 2, y + 2, color);
        }
    }

    private record Point(int x, int y) { double distance(Point other) { return Math.hypot(x - other.x, y - other.y); } }
}

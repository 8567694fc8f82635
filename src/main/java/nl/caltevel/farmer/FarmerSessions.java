/*
 * Tracks one pending harvest per player between the tool use and the client's reply. begin stores
 * the origin, a nonce and the start time under the player's UUID and sends the nonce to the
 * client. finish removes that entry and harvests only when the nonce matches, the reply arrives
 * within 30 seconds, a FieldHarvesterItem is still held and the player is near the origin.
 */
package nl.caltevel.farmer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class FarmerSessions {
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();
    private FarmerSessions() {}
    public static void begin(ServerPlayer player, BlockPos origin) {
        long nonce = player.m_217043_().m_188505_();
        // A new begin replaces any earlier session for the same player, so an older nonce can no
        // longer finish.
        SESSIONS.put(player.m_20148_(), new Session(origin.m_7949_(), nonce, System.currentTimeMillis()));
        FarmerNetwork.sendStart(player, nonce);
    }
    public static void finish(ServerPlayer player, long nonce, int score) {
        // The session is consumed on any finish attempt, matching nonce or not
        Session session = SESSIONS.remove(player.m_20148_());
        if (session == null || session.nonce != nonce) return;
        if (System.currentTimeMillis() - session.startedAt > 30_000L) return;
        if (!(player.m_21205_().m_41720_() instanceof FieldHarvesterItem)) return;
        if (player.m_20183_().m_123331_(session.origin) > 64.0D) return;
        // Example: a score of 140 becomes 100 and -5 becomes 0.
        int clamped = Math.max(0, Math.min(100, score));
        int maxHarvest = CropHarvest.maxForScore(clamped);
        // The level bonus is added only when the score earns some harvest; a maxForScore result of
        // 0 or less keeps the limit at 0.
        int limit = maxHarvest <= 0 ? 0 : maxHarvest + FarmerBuffs.harvestBonus(FarmerProgress.getLevel(player));
        int harvested = CropHarvest.harvest(player, session.origin, limit);
        FarmerProgress.addHarvest(player, harvested, clamped);
    }
    private record Session(BlockPos origin, long nonce, long startedAt) {}
}

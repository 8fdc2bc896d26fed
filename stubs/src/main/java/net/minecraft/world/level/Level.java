// Stand-in for Minecraft's Level (not the real game code): block states and block entities by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** 播放过的音效，依次保存 */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() { return server; }

    public ResourceKey<Level> dimension() { return dimension; }

    /** 放一个方块实体，并在那里放一个同名的方块 */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
        // Also sets a block named after the class at this position; Minecraft's setBlockEntity
        // leaves the block state unchanged.
        states.put(be.getBlockPos(), new BlockState(be.getClass().getSimpleName()));
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** getBlockState：没放过方块的位置是空气 */
    public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, BlockState.AIR); }

    /** hasChunkAt：世界高度之内的位置都已加载 */
    public boolean m_46749_(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320; }

    /** playSound */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Only records the sound, unlike Minecraft, which plays it to nearby players.
        playedSounds.add(sound);
    }
}

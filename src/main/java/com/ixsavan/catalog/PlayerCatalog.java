package com.ixsavan.catalog;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * The objects a player has studied, each with its repeat-reward state.
 */
public record PlayerCatalog(Map<ResourceLocation, RewardState> studied) {
    public static final PlayerCatalog EMPTY = new PlayerCatalog(Map.of());

    public static final Codec<PlayerCatalog> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.unboundedMap(ResourceLocation.CODEC, RewardState.CODEC).optionalFieldOf("studied", Map.of()).forGetter(PlayerCatalog::studied)
    ).apply(inst, PlayerCatalog::new));

    /**
     * The repeat-reward window: it opened at game time {@code windowStart}, and {@code scans}
     * rewarded scans fell inside it.
     */
    public record RewardState(long windowStart, int scans) {
        public static final Codec<RewardState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.LONG.optionalFieldOf("window_start", 0L).forGetter(RewardState::windowStart),
                Codec.INT.optionalFieldOf("scans", 0).forGetter(RewardState::scans)
        ).apply(inst, RewardState::new));
    }
}

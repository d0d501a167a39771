// Stand-in for Fabric API's BlockApiLookup: finds the provider registered for a block entity's type.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockApiLookup<A, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, A>> providers = new HashMap<>();

    private BlockApiLookup() {}

    /**
     * Each call makes a new, empty lookup, while Fabric API returns the one instance kept for each
     * id.
     */
    public static <A, C> BlockApiLookup<A, C> get(ResourceLocation id, Class<A> apiClass, Class<C> contextClass) { return new BlockApiLookup<>(); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        providers.put(type, (be, context) -> provider.apply((T) be, context));
    }

    public A find(Level level, BlockPos pos, C context) {
        BlockEntity be = level.getBlockEntity(pos);
        BiFunction<BlockEntity, C, A> provider = be == null ? null : providers.get(be.getType());
        return provider == null ? null : provider.apply(be, context);
    }
}

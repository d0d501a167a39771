// Stand-in for Fabric API's AttachmentRegistry: builds attachment types and lists them for the host's saves.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class AttachmentRegistry {
    private static final List<AttachmentType<?>> TYPES = new ArrayList<>();

    private AttachmentRegistry() {}

    public static <A> AttachmentType<A> create(ResourceLocation id, Consumer<Builder<A>> consumer) {
        Builder<A> b = new Builder<>();
        consumer.accept(b);
        AttachmentType<A> type = new AttachmentType<>(id, b.codec, b.copyOnDeath, b.initializer);
        // A repeated id is simply added again here, while Fabric API refuses a second type with
        // the same id.
        TYPES.add(type);
        return type;
    }

    /** Host: every attachment type created so far. */
    public static List<AttachmentType<?>> all() { return TYPES; }

    public static final class Builder<A> {
        private Codec<A> codec;
        private boolean copyOnDeath;
        private Supplier<A> initializer;

        public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }
        public Builder<A> copyOnDeath() { this.copyOnDeath = true; return this; }
        public Builder<A> initializer(Supplier<A> initializer) { this.initializer = initializer; return this; }
    }
}

// Stand-in for Fabric API's AttachmentType: an id, an optional save codec, copy-on-death and an initializer.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public record AttachmentType<A>(ResourceLocation identifier, Codec<A> persistenceCodec, boolean copyOnEntityDeath, Supplier<A> initializer) {
    public boolean isPersistent() { return persistenceCodec != null; }
}

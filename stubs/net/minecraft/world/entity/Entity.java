// Stand-in for Minecraft's Entity: a level, a UUID, a look direction and Fabric's attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.level.Level;

public abstract class Entity implements AttachmentTarget {
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Level level;
    private final UUID uuid;
    private float yRot;
    private float xRot;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Stores any float, NaN and infinity included, whereas Minecraft's Entity discards a rotation
     * that is not finite.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    @SuppressWarnings("unchecked")
    @Override public <A> A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }

    @SuppressWarnings("unchecked")
    @Override public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }
}

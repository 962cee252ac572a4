// Stand-in for Minecraft's DamageSource: what hurt an entity, and who.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Identifier type;
    private final String msgId;
    private final Entity causingEntity;
    private final Entity directEntity;

    /** A source of the vanilla damage type whose id is its message id. */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this(Identifier.withDefaultNamespace(msgId), msgId, directEntity, causingEntity);
    }

    public DamageSource(Identifier type, String msgId, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** Whether the source's damage type is in the tag. */
    public boolean is(TagKey<DamageType> tag) {
        return TagLoader.contains(tag, type);
    }

    public String getMsgId() {
        return msgId;
    }

    /** The entity that caused the damage (a shooter, an attacker). */
    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}

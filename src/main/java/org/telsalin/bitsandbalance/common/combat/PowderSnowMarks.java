/*
 * Tracks two tick values per living entity, an expiry ("until") and a next-damage time, in a
 * synchronized WeakHashMap, so an entry can drop once its entity is no longer strongly referenced
 * elsewhere. Getters read 0 for a null or unmarked entity. Setters create the entry on demand. A
 * non-positive until removes the whole entry, while a non-positive next-damage only zeroes that
 * field.
 */
package org.telsalin.bitsandbalance.common.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class PowderSnowMarks {
    private static final Map<LivingEntity, Mark> MARKS = Collections.synchronizedMap(new WeakHashMap<>());

    private PowderSnowMarks() {
    }

    public static long getUntil(LivingEntity entity) {
        Mark mark = get(entity);
        return mark == null ? 0L : mark.until;
    }

    public static void setUntil(LivingEntity entity, long until) {
        if (entity == null) {
            return;
        }
        if (until <= 0L) {
            clear(entity);
            return;
        }
        getOrCreate(entity).until = until;
    }

    /**
     * Taking the max means a shorter proposal never cuts a live mark: existing 500 and proposed
     * 300 keep 500. With no mark, existing reads 0, so the proposal wins.
     */
    public static void extendUntil(LivingEntity entity, long proposedUntil) {
        long existing = getUntil(entity);
        setUntil(entity, Math.max(existing, proposedUntil));
    }

    public static long getNextDamage(LivingEntity entity) {
        Mark mark = get(entity);
        return mark == null ? 0L : mark.nextDamage;
    }

    public static void setNextDamage(LivingEntity entity, long nextTick) {
        if (entity == null) {
            return;
        }
        // Unlike setUntil, clearing here neither removes the entry nor creates one, so any until
        // value survives.
        if (nextTick <= 0L) {
            Mark mark = get(entity);
            if (mark != null) {
                mark.nextDamage = 0L;
            }
            return;
        }
        getOrCreate(entity).nextDamage = nextTick;
    }

    public static void clear(LivingEntity entity) {
        MARKS.remove(entity);
    }

    private static Mark get(LivingEntity entity) {
        return entity == null ? null : MARKS.get(entity);
    }

    private static Mark getOrCreate(LivingEntity entity) {
        Mark mark = MARKS.get(entity);
        if (mark == null) {
            mark = new Mark();
            MARKS.put(entity, mark);
        }
        return mark;
    }

    /**
     * Both fields default to 0, which the getters also return for "no mark".
     */
    private static final class Mark {
        private long until;
        private long nextDamage;
    }
}

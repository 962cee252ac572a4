// Stand-in for Mojang's Transformation: a display entity's translation, rotations and scale (kept whole here).
package com.mojang.math;

public final class Transformation {
    private static final Transformation IDENTITY = new Transformation();

    public static Transformation identity() {
        return IDENTITY;
    }
}

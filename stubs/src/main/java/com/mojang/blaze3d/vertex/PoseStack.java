// Stand-in for Blaze3D's PoseStack: a stack of poses; positions are not transformed here.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        poses.push(new Pose());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
    }

    public void mulPose(Quaternionfc rotation) {
    }

    public void scale(float x, float y, float z) {
    }

    public static final class Pose {
    }
}

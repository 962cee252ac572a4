// Stand-in for Blaze3D's PoseStack: a stack of poses, each a transform matrix; a pushed pose starts as a copy of the one below.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionfc;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        Pose pose = new Pose();
        pose.pose.set(last().pose);
        poses.push(pose);
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        translate((double) x, y, z);
    }

    public void mulPose(Quaternionfc rotation) {
    }

    public void scale(float x, float y, float z) {
    }

    public void translate(double x, double y, double z) {
        last().pose.translate((float) x, (float) y, (float) z);
    }

    public static final class Pose {
        private final Matrix4f pose = new Matrix4f();

        public Matrix4f pose() {
            return pose;
        }
    }
}

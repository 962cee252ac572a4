// Stand-in for Blaze3D's PoseStack: a stack of poses; positions are not transformed here.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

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

    public static final class Pose {
    }
}

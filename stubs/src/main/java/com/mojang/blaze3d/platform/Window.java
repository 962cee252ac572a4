// Stand-in for Blaze3D's Window: a fixed 1280x720 window at GUI scale 3, holding which keys are down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private static final long HANDLE = 1L;

    private final Set<Integer> keysDown = new HashSet<>();

    /** The native window handle. */
    public long getWindow() {
        return HANDLE;
    }

    public double getGuiScale() {
        return 3.0D;
    }

    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }

    /** What GLFW reports for a key: the keyboard handler sets it as keys go down and up. */
    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }
}

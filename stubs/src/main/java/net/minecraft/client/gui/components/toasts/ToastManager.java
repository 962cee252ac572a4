// Stand-in for Minecraft's ToastManager: the toasts the client was given, kept in order so what it shows can be read.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private final List<Toast> toasts = new ArrayList<>();

    public void addToast(Toast toast) {
        toasts.add(toast);
    }

    /** The first toast of that class with that token, or null. */
    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Toast toast : toasts) {
            if (type.isInstance(toast) && token.equals(toast.getToken())) {
                return type.cast(toast);
            }
        }
        return null;
    }

    /** Every toast added so far, oldest first. */
    public List<Toast> toasts() {
        return List.copyOf(toasts);
    }
}

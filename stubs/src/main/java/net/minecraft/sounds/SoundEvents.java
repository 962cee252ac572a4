// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("ui.button.click")));

    public static final SoundEvent GENERIC_SPLASH = new SoundEvent(Identifier.withDefaultNamespace("entity.generic.splash"));

    private SoundEvents() {
    }
}

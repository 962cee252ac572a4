// Stand-in for YACL's config screen: holds the built config; Save applies every option, then saves.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YACLScreen extends Screen {
    public final YetAnotherConfigLib config;
    private final Screen parent;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Save & Quit"), button -> {
            finishOrSave();
            onClose();
        }).bounds(width / 2 - 75, height - 26, 150, 20).build());
    }

    public void finishOrSave() {
        for (ConfigCategory category : config.categories()) {
            for (OptionGroup group : category.groups()) {
                for (Option<?> option : group.options()) {
                    // The flags of applied options go unused here, so GAME_RESTART prompts no
                    // restart; YACL acts on them after saving.
                    option.applyValue();
                }
            }
        }
        config.saveFunction().run();
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }
}

/*
 * Keeps the stonecutter menu's recipe buttons showing dyed pale oak outputs in the same tint as
 * the dyed input, and sorts those buttons. After each slot change it records the input's colour
 * and re-runs setupRecipeList only when that colour differs from the one recorded. The injection
 * at the end of setupRecipeList then pushes the colour into each dyed recipe, swaps eligible
 * output displays for recoloured stacks, sorts the list and assigns it back to the shadowed list
 * field. The sort helpers and the display-context lookup serve that rebuild step.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_10291;
import net.minecraft.class_10302;
import net.minecraft.class_10352;
import net.minecraft.class_10363;
import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1860;
import net.minecraft.class_2960;
import net.minecraft.class_3914;
import net.minecraft.class_3971;
import net.minecraft.class_3975;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.items.DyedPaleOakBlockItem;
import org.telsalin.bitsandbalance.common.items.StepBlockItem;
import org.telsalin.bitsandbalance.common.items.VerticalSlabBlockItem;
import org.telsalin.bitsandbalance.common.items.VerticalStepBlockItem;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakStonecuttingRecipe;
import org.telsalin.bitsandbalance.common.recipe.StonecutterOutputSortHelper;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3971.class)
public abstract class StonecutterMenuDyedPaleOakDisplayMixin {

	/**
	 * Mutable so the rebuilt list can be assigned to this shadowed field at the end of the
	 * rebuild.
	 */
	@Shadow
	@Mutable
	private class_10291.class_10293<class_3975> field_54600;

	@Shadow
	@Final
	private class_3914 field_17630;

	@Shadow
	@Final
	class_1735 field_17627;


    // Tint of the last dyed input; MIN_VALUE means no dyed input is present
    @Unique
    private int bitsandbalance$lastInputRgb = Integer.MIN_VALUE;

    @Invoker("setupRecipeList")
    protected abstract void bitsandbalance$invokeSetupRecipeList(class_1799 stack);

    /**
     * Runs after the vanilla slot handling; any exception is swallowed, so a failure here leaves
     * the menu as vanilla built it.
     */
    @Inject(method = "slotsChanged(Lnet/minecraft/world/Container;)V", at = @At("RETURN"), require = 1)
    private void bitsandbalance$refreshRecipesOnTintChange(class_1263 container, CallbackInfo ci) {
        try {
            class_1799 current = this.field_17627.method_7677();
            // An empty or undyed input resets the remembered tint, so putting the same dyed input
            // back later counts as a change and triggers a rebuild.
            if (current == null || current.method_7960()) {
                this.bitsandbalance$lastInputRgb = Integer.MIN_VALUE;
                return;
            }
            if (!(current.method_7909() instanceof DyedPaleOakBlockItem)) {
                this.bitsandbalance$lastInputRgb = Integer.MIN_VALUE;
                return;
            }

            int rgb = PaleOakItemColor.get(current);

            // Same colour as last time: the list already carries this tint, so the rebuild is
            // skipped.
            if (rgb == this.bitsandbalance$lastInputRgb) {
                return;
            }

            this.bitsandbalance$lastInputRgb = rgb;
            // Calling setupRecipeList here also fires the tint injection below when it returns.
            this.bitsandbalance$invokeSetupRecipeList(current);
        } catch (Throwable ignored) {
        }
    }

	@Inject(method = "setupRecipeList(Lnet/minecraft/world/item/ItemStack;)V", at = @At("RETURN"), require = 1)
	private void bitsandbalance$applyDyedPaleOakDisplayTint(class_1799 input, CallbackInfo ci) {
		// Leaves the list as built when it is null or method_64716 returns true.
		if (field_54600 == null || field_54600.method_64716()) {
			return;
		}

		int inputRgb = PaleOakItemColor.get(input);
		class_10352 slotDisplayContext = bitsandbalance$getSlotDisplayContext();
		List<class_10291.class_10292<class_3975>> entries = field_54600.comp_3255();
		List<class_10291.class_10292<class_3975>> rebuilt = new ArrayList<>(entries.size());
		for (class_10291.class_10292<class_3975> entry : entries) {
			class_10291<class_3975> selectable = entry.comp_3254();

			// The colour is set on every dyed recipe before the -1 check, so a -1 colour is pushed
			// to them as well.
			selectable.comp_3252().ifPresent(holder -> {
				class_1860<?> recipe = holder.comp_1933();
				if (recipe instanceof DyedPaleOakStonecuttingRecipe dyedRecipe) {
					dyedRecipe.bitsandbalance$setDisplayRgb(inputRgb);
				}
			});

			// When PaleOakItemColor.get gives -1, every entry is kept as built; only the recipe
			// colours above change.
			if (inputRgb == -1) {
				rebuilt.add(entry);
				continue;
			}

			class_10302 display = selectable.comp_3251();
			class_1799 stack = class_1799.field_8037;

			// An item display yields its stack directly; other kinds need the display context, and
			// without one, or on failure, the stack stays empty and the entry is kept.
			if (display instanceof class_10302.class_10307 item) {
				stack = item.comp_3274().method_7972();
			} else if (slotDisplayContext != null) {
				try {
					stack = display.method_64742(slotDisplayContext).method_7972();
				} catch (Throwable ignored) {
					stack = class_1799.field_8037;
				}
			}

			if (stack.method_7960()) {
				rebuilt.add(entry);
				continue;
			}

			// Only outputs of these four item kinds are recoloured; any other output keeps its
			// original display.
			if (!(stack.method_7909() instanceof DyedPaleOakBlockItem)
				&& !(stack.method_7909() instanceof VerticalSlabBlockItem)
				&& !(stack.method_7909() instanceof StepBlockItem)
				&& !(stack.method_7909() instanceof VerticalStepBlockItem)) {
				rebuilt.add(entry);
				continue;
			}

			PaleOakItemColor.set(stack, inputRgb);

			// Replace the output display with a copy tinted like the input
			class_10302 newDisplay = new class_10302.class_10307(stack);
			// The new entry keeps entry.comp_3253() and the same recipe holder, so only the shown
			// stack differs.
			rebuilt.add(new class_10291.class_10292<>(entry.comp_3253(), new class_10291<>(newDisplay, selectable.comp_3252())));
		}

		// Ordered by the helper's sort key, then by registry id; List.sort is stable, so entries
		// equal on both keys keep their rebuilt order.
		rebuilt.sort(
			Comparator
				.comparing((class_10291.class_10292<class_3975> entry) -> bitsandbalance$sortKey(entry, slotDisplayContext))
				.thenComparing(entry -> bitsandbalance$itemIdString(entry, slotDisplayContext))
		);

		field_54600 = new class_10291.class_10293<>(rebuilt);
	}

	@Unique
	private String bitsandbalance$sortKey(class_10291.class_10292<class_3975> entry, class_10352 slotDisplayContext) {
		class_1799 stack = bitsandbalance$resolveDisplayStack(entry.comp_3254().comp_3251(), slotDisplayContext);
		if (stack.method_7960()) {
			// Unresolvable displays share this fallback key, so they compare equal among
			// themselves at both sort levels.
			return "zzzz_unknown";
		}
		return StonecutterOutputSortHelper.sortKeyForOutput(stack.method_7909());
	}

	@Unique
	private String bitsandbalance$itemIdString(class_10291.class_10292<class_3975> entry, class_10352 slotDisplayContext) {
		class_1799 stack = bitsandbalance$resolveDisplayStack(entry.comp_3254().comp_3251(), slotDisplayContext);
		if (stack.method_7960()) {
			return "zzzz_unknown";
		}

		// The item's id string from the registry held in class_7923.field_41178 breaks ties
		// between equal sort keys.
		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		return id != null ? id.toString() : "zzzz_unknown";
	}

	/**
	 * Resolves a display the same way as the rebuild loop, returning an empty stack instead of
	 * throwing.
	 */
	@Unique
	private class_1799 bitsandbalance$resolveDisplayStack(class_10302 display, class_10352 slotDisplayContext) {
		if (display instanceof class_10302.class_10307 item) {
			return item.comp_3274().method_7972();
		}
		if (slotDisplayContext != null) {
			try {
				return display.method_64742(slotDisplayContext).method_7972();
			} catch (Throwable ignored) {
				return class_1799.field_8037;
			}
		}
		return class_1799.field_8037;
	}

	@Unique
	private class_10352 bitsandbalance$getSlotDisplayContext() {
		try {
			// method_17395 runs the lambda with the access's level and position; an absent result
			// or any exception gives null, which every caller checks before using the context.
			return field_17630.method_17395((level, pos) -> class_10363.method_65008(level)).orElse(null);
		} catch (Throwable ignored) {
			return null;
		}
	}
}

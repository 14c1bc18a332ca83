// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative inventory tab: title, icon and the generator of its items (buildDisplayItems runs it). */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> iconSupplier;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Component title, Supplier<ItemStack> iconSupplier, DisplayItemsGenerator generator) {
        this.title = title;
        this.iconSupplier = iconSupplier;
        this.generator = generator;
    }

    /** Forge's entry point for mod tabs. */
    public static Builder builder() {
        return new Builder();
    }

    public Component getTitle() {
        return title;
    }

    public ItemStack getIconItem() {
        return iconSupplier.get();
    }

    /** The tab's items, in the order its generator accepted them. */
    public List<ItemStack> buildDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(false), like -> items.add(new ItemStack(like)));
        return items;
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246326_(ItemLike item);
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> iconSupplier = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (parameters, output) -> {
        };

        private Builder() {
        }

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconSupplier = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, iconSupplier, generator);
        }
    }
}

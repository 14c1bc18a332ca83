// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.chat;

public interface Component {
    // The text as shown: literal text, or a translation looked up in the en_us language files.
    String getString();

    static MutableComponent m_237113_(String text) {
        return MutableComponent.literalOf(text);
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatableOf(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatableOf(key, args);
    }

    static MutableComponent m_237119_() {
        return MutableComponent.literalOf("");
    }
}

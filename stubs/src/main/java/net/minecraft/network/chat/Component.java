package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat component: plain text or a key of the loaded language. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }
}

package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Stand-in for Minecraft's mutable chat component: its text, its style and the parts appended to it. */
public class MutableComponent implements Component {
    private final String text;
    private final boolean translate;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // A later call replaces the earlier format in this stub, where Minecraft merges each
        // format into the style.
        style = format;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(translate ? Language.getOrDefault(text) : text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}

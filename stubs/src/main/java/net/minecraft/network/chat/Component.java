// Stand-in for Minecraft's chat Component (not the real game code): a plain text line.
package net.minecraft.network.chat;

public class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text); }

    public String getString() { return text; }

    @Override
    public String toString() { return text; }
}

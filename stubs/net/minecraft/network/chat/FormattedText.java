// Stand-in for Minecraft's FormattedText: text whose plain string can be read.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}

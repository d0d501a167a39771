// Stand-in for Cloth Config's ConfigBuilder: builds a screen listing the entries; saving runs every save consumer, then the saving runnable.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private Screen parent;
    private Component title = Component.empty();
    private Runnable savingRunnable = () -> {};

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(Screen parent) { this.parent = parent; return this; }
    public ConfigBuilder setTitle(Component title) { this.title = title; return this; }
    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) { this.savingRunnable = savingRunnable; return this; }
    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public ConfigCategory getOrCreateCategory(Component name) {
        for (ConfigCategory c : categories) if (c.name.getString().equals(name.getString())) return c;
        ConfigCategory c = new ConfigCategory(name);
        categories.add(c);
        return c;
    }

    public Screen build() { return new ClothScreen(title); }

    /** The built screen. */
    public final class ClothScreen extends Screen {
        ClothScreen(Component title) { super(title); }

        public Screen parent() { return parent; }

        /** Host: every entry, category by category. */
        public List<AbstractConfigListEntry<?>> entries() {
            List<AbstractConfigListEntry<?>> out = new ArrayList<>();
            categories.forEach(c -> out.addAll(c.entries));
            return out;
        }

        /** Host: the Save button. */
        public void saveAll() {
            entries().forEach(AbstractConfigListEntry::save);
            savingRunnable.run();
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Entries are drawn only as "name: value" text, while Cloth Config's screen shows an
            // editable widget for each entry.
            graphics.drawString(font, title, 10, 10, 0xFFFFFFFF);
            int y = 30;
            for (AbstractConfigListEntry<?> e : entries()) {
                graphics.drawString(font, e.getFieldName().getString() + ": " + e.getValue(), 10, y, 0xFFFFFFFF);
                y += 12;
            }
        }
    }
}

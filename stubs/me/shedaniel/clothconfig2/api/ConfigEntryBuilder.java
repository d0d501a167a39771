// Stand-in for Cloth Config's ConfigEntryBuilder.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;

import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(Component name, boolean value) { return new FieldBuilder<>(name, value); }
    public FieldBuilder<Integer> startIntField(Component name, int value) { return new FieldBuilder<>(name, value); }
    /**
     * Ignores min and max, which Cloth Config's slider enforces.
     */
    public FieldBuilder<Integer> startIntSlider(Component name, int value, int min, int max) { return new FieldBuilder<>(name, value); }
}

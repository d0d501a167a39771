// Stand-in for Cloth Config's field builders: a default, optional bounds and a save consumer.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public class FieldBuilder<T> {
    private final Component fieldName;
    private final T value;
    private Consumer<T> saveConsumer;

    public FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /**
     * Both ignore their argument, which Cloth Config uses for reset and bounds.
     */
    public FieldBuilder<T> setDefaultValue(T defaultValue) { return this; }
    public FieldBuilder<T> setMin(T min) { return this; }
    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return this; }
    public AbstractConfigListEntry<T> build() { return new AbstractConfigListEntry<>(fieldName, value, saveConsumer); }
}

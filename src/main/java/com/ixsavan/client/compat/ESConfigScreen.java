/*
 * Builds a Cloth Config screen with one general category of four entries bound to the current
 * ESConfig instance. Each entry's save consumer writes its value into that instance, and the
 * saving runnable then writes the file through ESConfig.save.
 */
package com.ixsavan.client.compat;

import com.ixsavan.config.ESConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The Cloth Config screen for ESConfig; saving writes the config file.
 */
@OnlyIn(Dist.CLIENT)
public final class ESConfigScreen {
    private ESConfigScreen() {}

    public static Screen create(Screen parent) {
        // The save consumers capture this instance, so edits land on the object that ESConfig.get
        // returned when the screen opened.
        ESConfig cfg = ESConfig.get();
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("config.exposure_space.title"))
                .setSavingRunnable(ESConfig::save);
        ConfigEntryBuilder entries = builder.entryBuilder();
        ConfigCategory general = builder.getOrCreateCategory(Component.translatable("config.exposure_space.general"));
        general.addEntry(entries.startBooleanToggle(Component.translatable("config.exposure_space.stellar_view"), cfg.stellarView)
                .setDefaultValue(true).setSaveConsumer(v -> cfg.stellarView = v).build());
        general.addEntry(entries.startBooleanToggle(Component.translatable("config.exposure_space.repeat_reward_enabled"), cfg.repeatRewardEnabled)
                .setDefaultValue(true).setSaveConsumer(v -> cfg.repeatRewardEnabled = v).build());
        // setMin(1) keeps the repeat-reward window at least one day long; the default of 3 matches
        // the ESConfig field initializer.
        general.addEntry(entries.startIntField(Component.translatable("config.exposure_space.repeat_reward_days"), cfg.repeatRewardDays)
                .setDefaultValue(3).setMin(1).setSaveConsumer(v -> cfg.repeatRewardDays = v).build());
        // The slider bounds keep the percentage within 0 to 100; the default of 50 matches the
        // field initializer.
        general.addEntry(entries.startIntSlider(Component.translatable("config.exposure_space.repeat_reward_percent"), cfg.repeatRewardPercent, 0, 100)
                .setDefaultValue(50).setSaveConsumer(v -> cfg.repeatRewardPercent = v).build());
        return builder.build();
    }
}

// Stand-in for Minecraft's Language: en_us strings merged from every resource pack's lang files.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> strings = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }
    public boolean has(String key) { return strings.containsKey(key); }

    /** Host: reloads from the client resources; later packs override earlier ones. */
    public static void load(ResourceManager resources) {
        INSTANCE.strings.clear();
        for (String ns : resources.getNamespaces()) {
            // Only en_us is read here, whereas Minecraft loads en_us first and then the selected
            // language over it.
            for (Resource r : resources.getResourceStack(ResourceLocation.fromNamespaceAndPath(ns, "lang/en_us.json"))) {
                try (Reader in = r.openAsReader()) {
                    JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                    o.entrySet().forEach(e -> INSTANCE.strings.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad lang file in " + r.sourcePackId(), e);
                }
            }
        }
    }
}

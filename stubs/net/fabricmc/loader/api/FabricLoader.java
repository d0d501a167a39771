// Stand-in for Fabric Loader: reads fabric.mod.json from the classpath and creates its entrypoints, as the loader would.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");
    private EnvType environment = EnvType.CLIENT;
    private final List<ModContainer> mods = new ArrayList<>();
    private final Set<String> loaded = new HashSet<>();
    private JsonObject entrypoints = new JsonObject();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
    public EnvType getEnvironmentType() { return environment; }
    public boolean isModLoaded(String id) { return loaded.contains(id); }
    public List<ModContainer> getAllMods() { return mods; }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.id().equals(id)).findFirst();
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        JsonElement list = entrypoints.get(key);
        if (list == null) return out;
        // Entries must be plain class names; Fabric Loader also accepts adapter objects and
        // Class::member references, which fail here.
        for (JsonElement e : list.getAsJsonArray()) {
            try {
                out.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create entrypoint " + e.getAsString(), ex);
            }
        }
        return out;
    }

    /** Host: sets the game folder (config/ is inside it) before the mods start. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }

    /** Host: makes another mod id count as loaded. */
    public void addLoadedMod(String id) { loaded.add(id); }

    /** Host: loads the mod, then runs the main entrypoints and, on a client, the client ones. */
    public void launch(Path gameDir, EnvType environment) {
        load(gameDir, environment);
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (environment == EnvType.CLIENT) getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** Host: sets the game folder and side, and finds fabric.mod.json on the classpath. */
    public void load(Path gameDir, EnvType environment) {
        this.gameDir = gameDir;
        this.environment = environment;
        // Only the first fabric.mod.json found is read, so one mod is listed, unlike Fabric
        // Loader, which loads every mod.
        URL url = FabricLoader.class.getClassLoader().getResource("fabric.mod.json");
        if (url == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            String id = json.get("id").getAsString();
            mods.add(new ModContainer(id, Path.of(url.toURI()).getParent()));
            loaded.add(id);
            // Ids under depends count as loaded without being present; Fabric Loader reports only
            // mods it really loaded.
            if (json.has("depends")) loaded.addAll(json.getAsJsonObject("depends").keySet());
            entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }
}

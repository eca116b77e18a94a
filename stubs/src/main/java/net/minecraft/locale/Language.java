// Stand-in for Language (Minecraft 1.21.1): en_us translations of every assets/*/lang on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;

public final class Language {
    private static Language instance;
    private final Map<String, String> storage = new HashMap<>();

    /**
     * Reads en_us.json from every namespace on the class path at first use, whereas the game's
     * default language reads only the minecraft file and is later replaced by the chosen locale's
     * strings.
     */
    private Language() throws Exception {
        ClassLoader loader = Language.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("assets"))) {
            if (url.getProtocol().equals("file")) {
                for (File dir : new File(url.toURI()).listFiles()) {
                    File file = new File(dir, "lang/en_us.json");
                    if (file.isFile()) load(file.toURI().toURL());
                }
            } else if (url.getProtocol().equals("jar")) {
                for (JarEntry e : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) load(new URL(url, "/" + e.getName()));
                }
            }
        }
    }

    private void load(URL url) throws Exception {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : new Gson().fromJson(reader, JsonObject.class).entrySet()) {
                storage.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            try {
                instance = new Language();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }
}

// Stand-in for LoadingModList (NeoForge): the mods found at launch, known before any mod class loads.
package net.neoforged.fml.loading;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

import java.util.HashMap;
import java.util.Map;

public class LoadingModList {
    private final Map<String, ModFileInfo> files = new HashMap<>();

    LoadingModList(String modIds) {
        for (String id : modIds.split(",")) {
            if (!id.isBlank()) files.put(id.trim(), new ModFileInfo(id.trim()));
        }
    }

    public ModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }
}

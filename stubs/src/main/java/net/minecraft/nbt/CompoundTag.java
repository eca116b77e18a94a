// Stand-in for CompoundTag (Minecraft 1.21.1): named string values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Only string values are held here, whereas the game's compound stores tags of every type.
 */
public class CompoundTag implements Tag {
    private final Map<String, String> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public String getString(String key) {
        return tags.getOrDefault(key, "");
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":\"" + e.getValue() + "\"").collect(Collectors.joining(",", "{", "}"));
    }
}

// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus once per registry; mods fill it with their entries. */
public class RegisterEvent extends Event {
    private final ResourceKey<?> registryKey;
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<?> getRegistryKey() {
        return registryKey;
    }

    public void register(String id, Supplier<?> value) {
        entries.put(id, value.get());
    }

    /** The entries registered, by id, in order. */
    public Map<String, Object> entries() {
        return entries;
    }
}

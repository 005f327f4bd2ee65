package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's registration event: fired once a registry; what is registered lands in its map. */
public class RegisterEvent extends Event {
    private final ResourceKey<?> registryKey;
    private final Map<ResourceLocation, Object> entries = new LinkedHashMap<>();

    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<?> getRegistryKey() {
        return registryKey;
    }

    public Map<ResourceLocation, Object> getEntries() {
        return entries;
    }

    /**
     * An id given twice just replaces the earlier value; a real registry rejects duplicates.
     */
    public <T> T register(ResourceLocation id, Supplier<T> factory) {
        T value = factory.get();
        entries.put(id, value);
        return value;
    }
}

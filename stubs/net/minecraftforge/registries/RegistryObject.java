// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.registries;

public final class RegistryObject<T> {
    private final String id;

    RegistryObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

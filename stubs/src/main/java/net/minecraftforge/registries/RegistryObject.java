// Stand-in for Forge's RegistryObject (not the real one): the entry a DeferredRegister made, once the mod is loaded.
package net.minecraftforge.registries;

public class RegistryObject<T> {
    private T value;

    void set(T value) { this.value = value; }

    public T get() {
        // This throws IllegalStateException; Forge throws NullPointerException.
        if (value == null) throw new IllegalStateException("Registry Object not present");
        return value;
    }
}

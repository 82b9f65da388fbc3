// Stand-in for Forge's DeferredRegister (not the real one): register(bus), called while the host loads the mod,
// makes each entry once and puts it in the registry; items get "item.<modid>.<name>" as description id.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<String, Map.Entry<Supplier<? extends T>, RegistryObject<T>>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<T> obj = new RegistryObject<>();
        // A repeated name replaces the earlier entry; Forge throws on a duplicate registration.
        entries.put(name, Map.entry(supplier, obj));
        return (RegistryObject<I>) obj;
    }

    public void register(IEventBus bus) {
        entries.forEach((name, entry) -> {
            T value = entry.getKey().get();
            if (value instanceof Item item) item.setDescriptionId("item." + modid + "." + name);
            registry.register(new ResourceLocation(modid, name), value);
            entry.getValue().set(value);
        });
    }
}

// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

// Entries are named now and created when the host fires registration for the mod bus.
public class DeferredRegister<T> {
    // Every register attached to a bus, in attachment order.
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IEventBus bus;
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(MapRegistry.<B>named(key.m_135782_()), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register " + name + " after registration was fired");
        ResourceLocation id = new ResourceLocation(modid, name);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    // A second call (the mod booted again in the same JVM) moves the register to the new bus.
    public void register(IEventBus bus) {
        if (this.bus == null) ATTACHED.add(this);
        this.bus = bus;
    }

    // Host: creates and registers the entries of every register attached to this bus,
    // blocks first, then items, then the others in the order they were attached. Runs once per register.
    public static void fireRegistration(IEventBus bus) {
        List<DeferredRegister<?>> ordered = new ArrayList<>();
        for (DeferredRegister<?> r : ATTACHED) if (r.bus == bus && r.registry == ForgeRegistries.BLOCKS) ordered.add(r);
        for (DeferredRegister<?> r : ATTACHED) if (r.bus == bus && r.registry == ForgeRegistries.ITEMS) ordered.add(r);
        for (DeferredRegister<?> r : ATTACHED) if (r.bus == bus && !ordered.contains(r)) ordered.add(r);
        for (DeferredRegister<?> r : ordered) r.registerEntries();
    }

    private void registerEntries() {
        if (registered) return;
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            e.getKey().bind(value);
        }
    }
}

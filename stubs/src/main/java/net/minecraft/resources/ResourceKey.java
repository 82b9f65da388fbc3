// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (not the real one): a typed key around a ResourceLocation.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public ResourceLocation m_135782_() { return location; }
}

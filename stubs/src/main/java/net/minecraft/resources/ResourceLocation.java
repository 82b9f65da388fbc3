// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (not the real one): a namespace:path id.
package net.minecraft.resources;

/**
 * Neither part is validated, unlike the game.
 */
public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() { return namespace + ":" + path; }
}

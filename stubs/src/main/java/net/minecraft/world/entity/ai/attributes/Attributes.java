// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (not the real one).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.25);
}

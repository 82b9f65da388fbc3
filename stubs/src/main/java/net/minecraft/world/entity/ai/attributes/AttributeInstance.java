// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (not the real one): an attribute's value on one entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final double value;

    public AttributeInstance(Attribute attribute) { this.value = attribute.defaultValue(); }

    /**
     * Always the default, since modifiers are not kept.
     */
    public double m_22135_() { return value; }
}

// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap (not the real one): an entity's attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public void add(Attribute attribute) { instances.put(attribute, new AttributeInstance(attribute)); }

    public boolean m_22171_(Attribute attribute) { return instances.containsKey(attribute); }

    public AttributeInstance get(Attribute attribute) { return instances.get(attribute); }
}

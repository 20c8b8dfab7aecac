// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.ai.attributes.AttributeMap): an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
    }

    public AttributeInstance add(Holder<Attribute> attribute, double baseValue) {
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.setBaseValue(baseValue);
        attributes.put(attribute, instance);
        return instance;
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // A missing attribute gives its default here, unlike Minecraft, which throws.
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    public Collection<AttributeInstance> getInstances() {
        return attributes.values();
    }
}

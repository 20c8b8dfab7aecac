// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.Block): a block kind with its id, default state and item.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private static final Map<Identifier, Block> BY_ID = new LinkedHashMap<>();

    private final Identifier id;
    private final boolean air;
    private final boolean solidRender;
    private final boolean replaceable;
    private final BlockState defaultState;
    private Item item;

    public Block(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Block id not set");
        }
        this.id = properties.id;
        this.air = properties.air;
        this.solidRender = properties.solidRender;
        this.replaceable = properties.replaceable;
        // A single state with no properties; the game builds a state definition holding every
        // property combination.
        this.defaultState = new BlockState(this);
        BY_ID.put(id, this);
    }

    /**
     * A static lookup kept only in this stub; the game finds blocks by id through its built-in
     * block registry.
     */
    public static Block byId(Identifier id) {
        Blocks.AIR.getClass();
        return BY_ID.get(id);
    }

    public Identifier id() {
        return id;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAirBlock() {
        return air;
    }

    public boolean isSolidRenderBlock() {
        return solidRender;
    }

    public boolean isReplaceableBlock() {
        return replaceable;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        Items.AIR.getClass();
        return item == null ? Items.AIR : item;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }

    public static class Properties {
        private Identifier id;
        private boolean air;
        private boolean solidRender = true;
        private boolean replaceable;

        public Properties setId(Identifier id) {
            this.id = id;
            return this;
        }

        public Properties air() {
            this.air = true;
            this.solidRender = false;
            this.replaceable = true;
            return this;
        }

        public Properties noSolidRender() {
            this.solidRender = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}

/*
 * Defines one block tag key, named miner_boost_blocks through MelvaZo.id, for other code to check
 * blocks against.
 */
package dev.melvazo.tag;

import dev.melvazo.MelvaZo;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    public static final TagKey<Block> MINER_BOOST_BLOCKS = TagKey.create(Registries.BLOCK, MelvaZo.id("miner_boost_blocks"));

    private ModTags() {
    }
}

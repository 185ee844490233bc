// Stand-in for Minecraft's MobEffectTextureManager: the icon sprite of each mob effect.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    private static final ResourceLocation MISSING = ResourceLocation.fromNamespaceAndPath("minecraft", "missingno");

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        // New sprite per call; Minecraft reads it from its atlas.
        return new TextureAtlasSprite(effect.unwrapKey().map(ResourceKey::location).orElse(MISSING));
    }
}

// Stand-in for Minecraft's RenderType: a named draw state with its texture; one instance per texture.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();
    private final String name;
    private final ResourceLocation texture;

    /**
     * Keeps only a name and a texture, while Minecraft's render types also carry the shader,
     * blending and other draw state.
     */
    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull", t));
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}

/*
 * Loads a cube-based JSON model from the classpath once, when the class initializes, and turns it
 * into textured quads that render draws with the current pose. load parses the texture sizes and
 * the cube list. addElement and addFace turn each present cube face into a Quad with positions in
 * block units, Y flipped, and UVs scaled to 0..1. Quads are filed into one list per texture index.
 * render then walks the six lists, fetching one buffer per texture, and transforms every corner
 * and normal by the pose.
 */
package dev.melvazo.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melvazo.MelvaZo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class WornPouchMesh {
    /**
     * Classpath path read by load; a missing resource makes load log an error and leave every quad
     * list empty.
     */
    private static final String MODEL_RESOURCE = "/assets/pocket_alchemy/models/entity/potion_pouch.bbmodel";
    /**
     * Model-space point that lands at the mesh origin: model units are 1/16 block, so (8, 23.5, 8)
     * becomes (0, 0, 0) after addFace's recentring.
     */
    private static final float MODEL_CENTER_X = 8.0F;
    private static final float MODEL_CENTER_Y = 23.5F;
    private static final float MODEL_CENTER_Z = 8.0F;
    /**
     * Must equal the length of the model's textures array, or load rejects the model; it also
     * sizes QUADS and TEXTURES so their indices line up.
     */
    private static final int TEXTURE_COUNT = 6;
    /**
     * Built by load during static initialization; if parsing fails partway, the lists keep
     * whatever quads were added before the failure.
     */
    private static final List<Quad>[] QUADS = load();
    private static final ResourceLocation[] TEXTURES = createTextures();

    private WornPouchMesh() {
    }

    /**
     * Each quad's normal is transformed once and shared by its four corners, while each corner
     * position goes through the pose matrix. Colour is opaque white, so texture colours are drawn
     * unchanged.
     */
    static void render(PoseStack matrices, MultiBufferSource providers, int light, int overlay) {
        PoseStack.Pose entry = matrices.last();
        Vector3f transformedPosition = new Vector3f();
        Vector3f transformedNormal = new Vector3f();
        for (int texture = 0; texture < TEXTURE_COUNT; texture++) {
            List<Quad> quads = QUADS[texture];
            // Texture groups with no quads get no buffer, so a failed load simply draws nothing.
            if (quads.isEmpty()) {
                continue;
            }
            // The no-cull cutout type draws faces from both sides, so quads show whichever way
            // they end up wound.
            VertexConsumer vertices = providers.getBuffer(RenderType.entityCutoutNoCull(TEXTURES[texture]));
            for (Quad quad : quads) {
                entry.transformNormal(quad.normalX, quad.normalY, quad.normalZ, transformedNormal);
                for (int corner = 0; corner < 4; corner++) {
                    // positions packs three floats per corner, so corner 2 reads indices 6, 7 and
                    // 8.
                    int offset = corner * 3;
                    entry.pose().transformPosition(
                            quad.positions[offset],
                            quad.positions[offset + 1],
                            quad.positions[offset + 2],
                            transformedPosition
                    );
                    // uvs packs two floats per corner in the same corner order as positions.
                    int uvOffset = corner * 2;
                    vertices.addVertex(
                            transformedPosition.x(),
                            transformedPosition.y(),
                            transformedPosition.z(),
                            0xffffffff,
                            quad.uvs[uvOffset],
                            quad.uvs[uvOffset + 1],
                            overlay,
                            light,
                            transformedNormal.x(),
                            transformedNormal.y(),
                            transformedNormal.z()
                    );
                }
            }
        }
    }

    /**
     * Index i maps to potion_pouch_i.png, matching the texture index each face stores in the
     * model.
     */
    private static ResourceLocation[] createTextures() {
        ResourceLocation[] textures = new ResourceLocation[TEXTURE_COUNT];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = MelvaZo.id("textures/entity/potion_pouch_" + i + ".png");
        }
        return textures;
    }

    /**
     * All six lists are created before parsing, so QUADS never holds nulls even when reading
     * fails.
     */
    @SuppressWarnings("unchecked")
    private static List<Quad>[] load() {
        List<Quad>[] result = new List[TEXTURE_COUNT];
        for (int i = 0; i < result.length; i++) {
            result[i] = new ArrayList<>();
        }
        try (InputStream stream = WornPouchMesh.class.getResourceAsStream(MODEL_RESOURCE)) {
            if (stream == null) {
                throw new IllegalStateException("missing " + MODEL_RESOURCE);
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray textures = root.getAsJsonArray("textures");
            int[] textureWidths = new int[TEXTURE_COUNT];
            int[] textureHeights = new int[TEXTURE_COUNT];
            // Checking the count first guarantees that both size arrays are completely filled
            // before addFace divides by them.
            if (textures.size() != TEXTURE_COUNT) {
                throw new IllegalStateException("expected " + TEXTURE_COUNT + " pouch textures, got " + textures.size());
            }
            // The per-texture pixel sizes are what addFace divides UV coordinates by.
            for (int i = 0; i < textures.size(); i++) {
                JsonObject texture = textures.get(i).getAsJsonObject();
                textureWidths[i] = texture.get("width").getAsInt();
                textureHeights[i] = texture.get("height").getAsInt();
            }
            JsonArray elements = root.getAsJsonArray("elements");
            for (JsonElement element : elements) {
                addElement(result, element.getAsJsonObject(), textureWidths, textureHeights);
            }
            MelvaZo.LOGGER.info("Loaded worn pouch model: {} cubes, {} textured faces", elements.size(), count(result));
        } catch (Exception exception) {
            MelvaZo.LOGGER.error("Could not load the worn pouch Blockbench model", exception);
        }
        return result;
    }

    /**
     * Total quad count across all texture groups, used only for the load log line.
     */
    private static int count(List<Quad>[] groups) {
        int count = 0;
        for (List<Quad> group : groups) {
            count += group.size();
        }
        return count;
    }

    /**
     * Reads a cube's from and to corners, an optional pivot (defaulting to the model origin), and
     * optional Euler angles in degrees, which are turned into a quaternion with JOML's ZYX order.
     * Each of the six faces is then handed to addFace with its unrotated outward normal.
     */
    private static void addElement(List<Quad>[] output, JsonObject element, int[] textureWidths, int[] textureHeights) {
        Vector3f from = vector(element.getAsJsonArray("from"));
        Vector3f to = vector(element.getAsJsonArray("to"));
        Vector3f origin = element.has("origin") ? vector(element.getAsJsonArray("origin")) : new Vector3f();
        Quaternionf rotation = new Quaternionf();
        if (element.has("rotation")) {
            Vector3f degrees = vector(element.getAsJsonArray("rotation"));
            rotation.rotationZYX(
                    (float) Math.toRadians(degrees.z()),
                    (float) Math.toRadians(degrees.y()),
                    (float) Math.toRadians(degrees.x())
            );
        }
        JsonObject faces = element.getAsJsonObject("faces");
        addFace(output, faces, "north", from, to, origin, rotation, new Vector3f(0.0F, 0.0F, -1.0F), textureWidths, textureHeights);
        addFace(output, faces, "east", from, to, origin, rotation, new Vector3f(1.0F, 0.0F, 0.0F), textureWidths, textureHeights);
        addFace(output, faces, "south", from, to, origin, rotation, new Vector3f(0.0F, 0.0F, 1.0F), textureWidths, textureHeights);
        addFace(output, faces, "west", from, to, origin, rotation, new Vector3f(-1.0F, 0.0F, 0.0F), textureWidths, textureHeights);
        addFace(output, faces, "up", from, to, origin, rotation, new Vector3f(0.0F, 1.0F, 0.0F), textureWidths, textureHeights);
        addFace(output, faces, "down", from, to, origin, rotation, new Vector3f(0.0F, -1.0F, 0.0F), textureWidths, textureHeights);
    }

    private static void addFace(
            List<Quad>[] output,
            JsonObject faces,
            String name,
            Vector3f from,
            Vector3f to,
            Vector3f origin,
            Quaternionf rotation,
            Vector3f rawNormal,
            int[] textureWidths,
            int[] textureHeights
    ) {
        // Faces absent from the model are skipped, so a cube can contribute anywhere from zero to
        // six quads.
        if (!faces.has(name)) {
            return;
        }
        JsonObject face = faces.getAsJsonObject(name);
        int texture = face.get("texture").getAsInt();
        if (texture < 0 || texture >= TEXTURE_COUNT) {
            throw new IllegalStateException("invalid pouch texture index " + texture);
        }

        // Each corner is rotated about the cube's pivot (subtract origin, rotate, add back), then
        // recentred, scaled and Y-flipped. For example, corner (0, 24, 0) becomes (-0.5, -0.03125,
        // -0.5).
        Vector3f[] corners = faceCorners(name, from, to);
        float[] positions = new float[12];
        for (int i = 0; i < corners.length; i++) {
            // The subtraction writes into a new vector, so the array from faceCorners is not
            // modified.
            Vector3f corner = corners[i].sub(origin, new Vector3f());
            rotation.transform(corner).add(origin);
            int offset = i * 3;
            positions[offset] = (corner.x() - MODEL_CENTER_X) / 16.0F;
            positions[offset + 1] = (MODEL_CENTER_Y - corner.y()) / 16.0F;
            positions[offset + 2] = (corner.z() - MODEL_CENTER_Z) / 16.0F;
        }

        // The normal gets the same rotation and the same Y flip as the positions, then is
        // renormalized so lighting matches the flipped geometry.
        Vector3f normal = rotation.transform(rawNormal, new Vector3f());
        normal.y = -normal.y;
        normal.normalize();

        // UV entries are u1, v1, u2, v2 in pixels; dividing by the face's texture size maps them
        // into 0..1. On a 16-wide texture, u = 4 becomes 0.25.
        JsonArray uv = face.getAsJsonArray("uv");
        float u1 = uv.get(0).getAsFloat() / textureWidths[texture];
        float v1 = uv.get(1).getAsFloat() / textureHeights[texture];
        float u2 = uv.get(2).getAsFloat() / textureWidths[texture];
        float v2 = uv.get(3).getAsFloat() / textureHeights[texture];
        // Corners take (u1,v1), (u2,v1), (u2,v2), (u1,v2) in the order faceCorners returns them,
        // so the first corner of each face gets the u1, v1 corner of the region.
        float[] uvs = new float[]{u1, v1, u2, v1, u2, v2, u1, v2};
        output[texture].add(new Quad(positions, uvs, normal.x(), normal.y(), normal.z()));
    }

    /**
     * Returns four corners of the named face of the box spanning from and to. Side faces list the
     * two y1 corners before the two y0 corners, which fixes how the UV rectangle is laid on them.
     */
    private static Vector3f[] faceCorners(String face, Vector3f from, Vector3f to) {
        float x0 = from.x();
        float y0 = from.y();
        float z0 = from.z();
        float x1 = to.x();
        float y1 = to.y();
        float z1 = to.z();
        return switch (face) {
            case "north" -> new Vector3f[]{v(x1, y1, z0), v(x0, y1, z0), v(x0, y0, z0), v(x1, y0, z0)};
            case "east" -> new Vector3f[]{v(x1, y1, z1), v(x1, y1, z0), v(x1, y0, z0), v(x1, y0, z1)};
            case "south" -> new Vector3f[]{v(x0, y1, z1), v(x1, y1, z1), v(x1, y0, z1), v(x0, y0, z1)};
            case "west" -> new Vector3f[]{v(x0, y1, z0), v(x0, y1, z1), v(x0, y0, z1), v(x0, y0, z0)};
            case "up" -> new Vector3f[]{v(x0, y1, z0), v(x1, y1, z0), v(x1, y1, z1), v(x0, y1, z1)};
            case "down" -> new Vector3f[]{v(x0, y0, z1), v(x1, y0, z1), v(x1, y0, z0), v(x0, y0, z0)};
            // Only reachable with a name other than the six that addElement passes.
            default -> throw new IllegalArgumentException("unknown pouch face " + face);
        };
    }

    /**
     * Reads the first three entries of a JSON array as x, y and z.
     */
    private static Vector3f vector(JsonArray values) {
        return new Vector3f(values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat());
    }

    private static Vector3f v(float x, float y, float z) {
        return new Vector3f(x, y, z);
    }

    /**
     * positions holds 12 floats (four corners times xyz) and uvs holds 8; the normal is already
     * rotated and Y-flipped.
     */
    private record Quad(float[] positions, float[] uvs, float normalX, float normalY, float normalZ) {
    }
}

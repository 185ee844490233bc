/*
 * Loads a binary glTF (GLB) model from the classpath once, when the class initialises, and draws
 * it each frame with a looping skeletal-free node animation. load() splits the file into its JSON
 * and binary chunks, then builds materials, triangle meshes, a node tree, scene roots and the
 * first animation from them; GltfData resolves accessor indices into float or int arrays from the
 * binary chunk. At render time Animation.sample produces per-node overrides for the current time,
 * Model walks the node tree from the scene roots, multiplying transforms, and emits every triangle
 * of each reached mesh into an entity cutout buffer. Any load failure is logged and leaves an
 * empty model that draws nothing.
 */
package dev.melvazo.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melvazo.MelvaZo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Temporary renderer for the GLB table preview, read directly from the
 * bundled binary glTF resource at runtime.
 */
public final class AlchemyTablePreviewMesh {
    /** Length of the preview animation in seconds. */
    public static final float ANIMATION_DURATION_SECONDS = 25.0F / 15.0F;

    /**
     * Read with Class.getResourceAsStream, so the leading slash makes this an absolute classpath
     * path rather than one relative to this class's package.
     */
    private static final String MODEL_RESOURCE =
        "/assets/pocket_alchemy/models/block/alchemy_table_preview.glb";
    /**
     * Assigned only to the material whose name is exactly "Material.002"; other names take the
     * per-material path or white.
     */
    private static final ResourceLocation BOOK_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "pocket_alchemy",
        "textures/block/alchemy_table_preview_book.png"
    );
    /**
     * Fallback texture for materials named "none", unknown material names, out-of-range material
     * indices and files with no materials; the base colour factor then supplies the whole tint.
     */
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "minecraft",
        "textures/misc/white.png"
    );

    /**
     * Compared against the first header word after it is read little-endian; the two chunk type
     * constants below are matched the same way against each chunk header.
     */
    private static final int GLB_MAGIC = 0x46546C67;
    private static final int JSON_CHUNK = 0x4E4F534A;
    private static final int BIN_CHUNK = 0x004E4942;

    /**
     * Built during static initialisation, so it must stay declared after the texture fields that
     * load() reads; moving it above them would leave those fields null while materials are
     * created.
     */
    private static final Model MODEL = load();

    private AlchemyTablePreviewMesh() {
    }

    /**
     * Renders the temporary preview at the table block-entity origin, shifted
     * slightly along Y and Z.
     */
    public static void render(PoseStack matrices, MultiBufferSource providers, int light, int overlay, float animationSeconds) {
        // Push and pop bracket the offset, so the caller's pose stack is left as it was; the model
        // itself reads the top pose and does not push further.
        matrices.pushPose();
        matrices.translate(0.0D, 1.0D / 160.0D, 1.0D / 160.0D);
        MODEL.render(matrices, providers, light, overlay, animationSeconds);
        matrices.popPose();
    }

    private static Model load() {
        // try-with-resources closes the stream on every path, including the exception paths that
        // end in Model.EMPTY.
        try (InputStream stream = AlchemyTablePreviewMesh.class.getResourceAsStream(MODEL_RESOURCE)) {
            if (stream == null) {
                throw new IllegalStateException("missing " + MODEL_RESOURCE);
            }
            // The whole resource is read into memory, because readGlb checks the declared total
            // length against the actual byte count before parsing any chunk.
            Glb glb = readGlb(stream.readAllBytes());
            JsonObject json = JsonParser.parseString(glb.json()).getAsJsonObject();
            GltfData data = new GltfData(json, glb.binary());
            List<Material> materials = readMaterials(json);
            List<Mesh> meshes = readMeshes(json, data, materials);
            List<Node> nodes = readNodes(json);
            int[] roots = readSceneRoots(json);
            Animation animation = readAnimation(json, data);
            MelvaZo.LOGGER.info(
                "Loaded temporary alchemy table GLB: {} nodes, {} meshes, {} triangles, {}s animation",
                nodes.size(),
                meshes.size(),
                meshes.stream().mapToInt(Mesh::triangleCount).sum(),
                animation.duration()
            );
            // Exceptions from any reader, including malformed JSON, bad indices and unsupported
            // accessor types, reach the catch below, so a broken file never stops class
            // initialisation; it only makes the model empty.
            return new Model(List.copyOf(nodes), List.copyOf(meshes), roots, animation);
        } catch (Exception exception) {
            MelvaZo.LOGGER.error("Could not load the temporary alchemy table GLB", exception);
            return Model.EMPTY;
        }
    }

    /**
     * Reads the 12-byte header and then each chunk as length, type and payload, all as
     * little-endian ints; DataInputStream reads big-endian, hence every Integer.reverseBytes.
     */
    private static Glb readGlb(byte[] bytes) throws IOException {
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes))) {
            int magic = Integer.reverseBytes(input.readInt());
            int version = Integer.reverseBytes(input.readInt());
            int length = Integer.reverseBytes(input.readInt());
            if (magic != GLB_MAGIC || version != 2 || length != bytes.length) {
                throw new IOException("invalid GLB 2.0 header");
            }

            String json = null;
            byte[] binary = null;
            // Counts the header bytes already read, so the loop stops exactly at the declared
            // length; for a 1000-byte file with a 400-byte JSON chunk, consumed becomes 12, then
            // 20, then 420 before the next chunk header.
            int consumed = 12;
            while (consumed < length) {
                int chunkLength = Integer.reverseBytes(input.readInt());
                int chunkType = Integer.reverseBytes(input.readInt());
                consumed += 8;
                // Rejects negative lengths and chunks that run past the declared end before any
                // allocation, so a corrupt length cannot ask readNBytes for more bytes than the
                // file holds.
                if (chunkLength < 0 || consumed + chunkLength > length) {
                    throw new IOException("invalid GLB chunk length");
                }
                byte[] chunk = input.readNBytes(chunkLength);
                consumed += chunkLength;
                if (chunk.length != chunkLength) {
                    throw new IOException("truncated GLB chunk");
                }
                // Chunks of any other type are read and dropped; if a type appears twice, the
                // later chunk replaces the earlier one.
                if (chunkType == JSON_CHUNK) {
                    int end = chunk.length;
                    // Trailing spaces and NUL bytes are stripped from the end of the JSON text
                    // before parsing; leading bytes are left as they are.
                    while (end > 0 && (chunk[end - 1] == 0 || chunk[end - 1] == ' ')) {
                        end--;
                    }
                    json = new String(chunk, 0, end, StandardCharsets.UTF_8);
                } else if (chunkType == BIN_CHUNK) {
                    binary = chunk;
                }
            }
            if (json == null || binary == null) {
                throw new IOException("GLB requires JSON and BIN chunks");
            }
            // Wrapped as little-endian so binary accessor reads match the file's byte order.
            return new Glb(json, ByteBuffer.wrap(binary).order(ByteOrder.LITTLE_ENDIAN));
        }
    }

    /**
     * Builds one Material per entry in the JSON "materials" array, keeping the array order, so a
     * primitive's "material" index selects the same entry here.
     */
    private static List<Material> readMaterials(JsonObject json) {
        List<Material> result = new ArrayList<>();
        for (JsonElement element : array(json, "materials")) {
            JsonObject materialJson = element.getAsJsonObject();
            JsonObject pbr = object(materialJson, "pbrMetallicRoughness");
            // Opaque white is used when the factor is absent, and any of the four values the array
            // omits keep their 1.0 default; extra values past four are ignored.
            float[] factor = {1.0F, 1.0F, 1.0F, 1.0F};
            if (pbr.has("baseColorFactor")) {
                JsonArray values = pbr.getAsJsonArray("baseColorFactor");
                for (int index = 0; index < Math.min(4, values.size()); index++) {
                    factor[index] = values.get(index).getAsFloat();
                }
            }
            String materialName = text(materialJson, "name", "");
            ResourceLocation texture;
            if (materialName.startsWith("m_") && materialName.length() > 2) {
                // m_XX materials map to their own per-material texture files.
                texture = ResourceLocation.fromNamespaceAndPath(
                    "pocket_alchemy",
                    "textures/block/alchemy_table_preview/material_" + materialName.substring(2) + ".png"
                );
            } else if ("Material.002".equals(materialName)) {
                texture = BOOK_TEXTURE;
            } else if ("none".equals(materialName)) {
                texture = WHITE_TEXTURE;
            } else {
                MelvaZo.LOGGER.warn("Unknown material '{}' in the temporary alchemy table GLB; using white", materialName);
                texture = WHITE_TEXTURE;
            }
            result.add(new Material(texture, argb(factor)));
        }
        // With no materials, a single white entry is returned so the default material index 0 used
        // by readMeshes still resolves.
        return result.isEmpty() ? List.of(new Material(WHITE_TEXTURE, 0xFFFFFFFF)) : result;
    }

    /**
     * Produces one Mesh per JSON mesh in order, even when every primitive is skipped, so node
     * "mesh" indices keep pointing at the right entry.
     */
    private static List<Mesh> readMeshes(JsonObject json, GltfData data, List<Material> materials) {
        List<Mesh> result = new ArrayList<>();
        for (JsonElement meshElement : array(json, "meshes")) {
            JsonObject meshJson = meshElement.getAsJsonObject();
            List<Primitive> primitives = new ArrayList<>();
            for (JsonElement primitiveElement : array(meshJson, "primitives")) {
                JsonObject primitiveJson = primitiveElement.getAsJsonObject();
                // A primitive without a "mode" is taken as 4, the only mode kept; every other
                // value is logged and skipped, and the index count check below enforces three
                // indices per triangle.
                int mode = primitiveJson.has("mode") ? primitiveJson.get("mode").getAsInt() : 4;
                if (mode != 4) {
                    MelvaZo.LOGGER.warn("Skipping unsupported GLB primitive mode {}", mode);
                    continue;
                }
                JsonObject attributes = primitiveJson.getAsJsonObject("attributes");
                float[] positions = data.floats(attributes.get("POSITION").getAsInt(), 3);
                // Missing normals become zero vectors, which emit later replaces with an up
                // normal; missing texture coordinates become all zeros.
                float[] normals = attributes.has("NORMAL")
                    ? data.floats(attributes.get("NORMAL").getAsInt(), 3)
                    : new float[positions.length];
                float[] uv = attributes.has("TEXCOORD_0")
                    ? data.floats(attributes.get("TEXCOORD_0").getAsInt(), 2)
                    : new float[(positions.length / 3) * 2];
                // Without an index accessor, vertices are used in order, so vertex count 6 gives
                // indices 0..5, which form two triangles.
                int[] indices = primitiveJson.has("indices")
                    ? data.indices(primitiveJson.get("indices").getAsInt())
                    : sequential(positions.length / 3);
                if (indices.length % 3 != 0) {
                    throw new IllegalStateException("non-triangular GLB index count");
                }
                // A missing material means index 0; a negative or too large index falls back to a
                // white material rather than failing the load.
                int materialIndex = primitiveJson.has("material") ? primitiveJson.get("material").getAsInt() : 0;
                Material material = materialIndex >= 0 && materialIndex < materials.size()
                    ? materials.get(materialIndex)
                    : new Material(WHITE_TEXTURE, 0xFFFFFFFF);
                primitives.add(new Primitive(positions, normals, uv, indices, material));
            }
            result.add(new Mesh(List.copyOf(primitives)));
        }
        return result;
    }

    /**
     * Reads nodes in array order so the indices used by "children", scene roots and animation
     * channels select the same entries.
     */
    private static List<Node> readNodes(JsonObject json) {
        List<Node> result = new ArrayList<>();
        for (JsonElement element : array(json, "nodes")) {
            JsonObject node = element.getAsJsonObject();
            // JOML reads the 16 values column-major, matching the glTF matrix layout; floats()
            // rejects any array that does not hold exactly 16 values, which ends the load.
            Matrix4f matrix = node.has("matrix")
                ? new Matrix4f(FloatBuffer.wrap(floats(node.getAsJsonArray("matrix"), 16)))
                : null;
            result.add(new Node(
                node.has("mesh") ? node.get("mesh").getAsInt() : -1,
                node.has("children") ? integers(node.getAsJsonArray("children")) : new int[0],
                vector(node, "translation", 0.0F, 0.0F, 0.0F),
                quaternion(node, "rotation"),
                vector(node, "scale", 1.0F, 1.0F, 1.0F),
                matrix
            ));
        }
        return result;
    }

    /**
     * Takes the scene named by "scene", or the first one, and returns its root node indices; no
     * scenes or a scene without nodes yields no roots, so nothing is drawn.
     */
    private static int[] readSceneRoots(JsonObject json) {
        JsonArray scenes = array(json, "scenes");
        if (scenes.isEmpty()) {
            return new int[0];
        }
        int index = json.has("scene") ? json.get("scene").getAsInt() : 0;
        // An out-of-range scene index is clamped: with two scenes, "scene": 5 picks index 1 and -3
        // picks index 0.
        JsonObject scene = scenes.get(Math.max(0, Math.min(index, scenes.size() - 1))).getAsJsonObject();
        return scene.has("nodes") ? integers(scene.getAsJsonArray("nodes")) : new int[0];
    }

    /**
     * Only the first animation is read; its duration is the largest final key time among the
     * channels that are kept.
     */
    private static Animation readAnimation(JsonObject json, GltfData data) {
        JsonArray animations = array(json, "animations");
        if (animations.isEmpty()) {
            return Animation.NONE;
        }
        JsonObject animationJson = animations.get(0).getAsJsonObject();
        JsonArray samplers = animationJson.getAsJsonArray("samplers");
        List<Channel> channels = new ArrayList<>();
        float duration = 0.0F;
        for (JsonElement channelElement : animationJson.getAsJsonArray("channels")) {
            JsonObject channelJson = channelElement.getAsJsonObject();
            JsonObject target = channelJson.getAsJsonObject("target");
            // Targets other than translation, rotation and scale get a null path and are skipped
            // without touching their sampler.
            Path path = switch (target.get("path").getAsString()) {
                case "translation" -> Path.TRANSLATION;
                case "rotation" -> Path.ROTATION;
                case "scale" -> Path.SCALE;
                default -> null;
            };
            if (path == null) {
                continue;
            }
            JsonObject sampler = samplers.get(channelJson.get("sampler").getAsInt()).getAsJsonObject();
            // Any interpolation other than STEP, including CUBICSPLINE after its values are
            // thinned out below, is sampled linearly.
            String mode = text(sampler, "interpolation", "LINEAR");
            Interpolation interpolation = "STEP".equals(mode)
                ? Interpolation.STEP
                : Interpolation.LINEAR;
            float[] times = data.floats(sampler.get("input").getAsInt(), 1);
            float[] values = data.floats(sampler.get("output").getAsInt(), path.components);
            // A CUBICSPLINE keyframe stores an in-tangent, a value and an out-tangent; only the
            // value is kept, so the keyframes are sampled linearly.
            if ("CUBICSPLINE".equals(mode)
                    && values.length == times.length * 3 * path.components) {
                // For two translation keys the output holds 18 floats; key 0's value starts at (0
                // * 3 + 1) * 3 = 3 and key 1's at (1 * 3 + 1) * 3 = 12, and each is copied to
                // offsets 0 and 3.
                float[] points = new float[times.length * path.components];
                for (int key = 0; key < times.length; key++) {
                    System.arraycopy(values, (key * 3 + 1) * path.components, points, key * path.components, path.components);
                }
                values = points;
            }
            // A cubic sampler whose value count is not exactly three blocks per key is left
            // unreduced and rejected here, as is any sampler with no keys.
            if (times.length == 0 || values.length != times.length * path.components) {
                throw new IllegalStateException("invalid GLB animation sampler");
            }
            // Key times are assumed sorted ascending, as Channel.sample's binary search also
            // needs, so the last key is taken as the latest.
            duration = Math.max(duration, times[times.length - 1]);
            channels.add(new Channel(target.get("node").getAsInt(), path, interpolation, times, values));
        }
        return new Animation(List.copyOf(channels), duration);
    }

    /**
     * Packs clamped RGBA factors into one ARGB int; {1, 0.5, 0, 1} gives red 255, green
     * round(127.5) = 128, blue 0, alpha 255, i.e. 0xFFFF8000.
     */
    private static int argb(float[] factor) {
        int red = channel(factor[0]);
        int green = channel(factor[1]);
        int blue = channel(factor[2]);
        int alpha = channel(factor[3]);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Values are clamped to 0..1 before scaling, so 1.2 becomes 255 and -0.3 becomes 0.
     */
    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }

    /**
     * Builds the identity index list 0..count-1 for primitives drawn without an index accessor.
     */
    private static int[] sequential(int count) {
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            result[index] = index;
        }
        return result;
    }

    private static int[] integers(JsonArray values) {
        int[] result = new int[values.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = values.get(index).getAsInt();
        }
        return result;
    }

    /**
     * Requires exactly count entries and throws otherwise, unlike vector() and quaternion(), which
     * read fixed positions and ignore extra entries.
     */
    private static float[] floats(JsonArray values, int count) {
        if (values.size() != count) {
            throw new IllegalStateException("expected " + count + " values");
        }
        float[] result = new float[count];
        for (int index = 0; index < count; index++) {
            result[index] = values.get(index).getAsFloat();
        }
        return result;
    }

    /**
     * Returns the given default when the property is missing; a present array with fewer than
     * three entries makes Gson throw.
     */
    private static Vector3f vector(JsonObject object, String name, float x, float y, float z) {
        if (!object.has(name)) {
            return new Vector3f(x, y, z);
        }
        JsonArray values = object.getAsJsonArray(name);
        return new Vector3f(values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat());
    }

    /**
     * A missing rotation is the identity quaternion; a present one is read in x, y, z, w order and
     * normalised so slightly off-unit values do not scale the model.
     */
    private static Quaternionf quaternion(JsonObject object, String name) {
        if (!object.has(name)) {
            return new Quaternionf();
        }
        JsonArray values = object.getAsJsonArray(name);
        return new Quaternionf(
            values.get(0).getAsFloat(),
            values.get(1).getAsFloat(),
            values.get(2).getAsFloat(),
            values.get(3).getAsFloat()
        ).normalize();
    }

    /**
     * Missing properties yield a fresh empty array or object, so the readers can loop over them
     * without null checks.
     */
    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject object(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonObject(name) : new JsonObject();
    }

    private static String text(JsonObject object, String name, String fallback) {
        return object.has(name) ? object.get(name).getAsString() : fallback;
    }

    private record Glb(String json, ByteBuffer binary) {
    }

    /**
     * color is a packed ARGB tint applied to every vertex of a primitive using this material.
     */
    private record Material(ResourceLocation texture, int color) {
    }

    /**
     * positions and normals hold three floats per vertex, uv two, and indices three entries per
     * triangle, all addressed by the same vertex index in emit.
     */
    private record Primitive(float[] positions, float[] normals, float[] uv, int[] indices, Material material) {
        int triangleCount() {
            return indices.length / 3;
        }
    }

    private record Mesh(List<Primitive> primitives) {
        int triangleCount() {
            return primitives.stream().mapToInt(Primitive::triangleCount).sum();
        }
    }

    /**
     * matrix is null unless the node had a "matrix" property; translation, rotation and scale then
     * hold the rest pose, with defaults when absent.
     */
    private record Node(
        int mesh,
        int[] children,
        Vector3f translation,
        Quaternionf rotation,
        Vector3f scale,
        Matrix4f matrix
    ) {
        /**
         * Returns a new matrix each call, so the node's stored vectors and matrix are never
         * changed by callers that multiply into the result.
         */
        Matrix4f local(NodePose pose) {
            if (matrix != null && pose == null) {
                return new Matrix4f(matrix);
            }
            // Each animated property replaces only its own rest value, so a node animated only in
            // rotation keeps its rest translation and scale.
            Vector3f t = pose == null || pose.translation == null ? translation : pose.translation;
            Quaternionf r = pose == null || pose.rotation == null ? rotation : pose.rotation;
            Vector3f s = pose == null || pose.scale == null ? scale : pose.scale;
            // Built as translation * rotation * scale, so a point is scaled first, then rotated,
            // then moved.
            return new Matrix4f().translation(t).rotate(r).scale(s);
        }
    }

    /**
     * Per-frame animated values for one node; a null field means that property was not animated
     * this frame.
     */
    private static final class NodePose {
        private Vector3f translation;
        private Quaternionf rotation;
        private Vector3f scale;
    }

    /**
     * components is the number of floats per key in a sampler's output: a vector for translation
     * and scale, a quaternion for rotation.
     */
    private enum Path {
        TRANSLATION(3),
        ROTATION(4),
        SCALE(3);

        private final int components;

        Path(int components) {
            this.components = components;
        }
    }

    private enum Interpolation {
        LINEAR,
        STEP
    }

    /**
     * One animated property of one node, with key times in times and components floats per key in
     * values.
     */
    private record Channel(int node, Path path, Interpolation interpolation, float[] times, float[] values) {
        /**
         * Writes this channel's value at time into poses[node], creating the pose if needed;
         * channels targeting nodes outside the array are ignored.
         */
        void sample(NodePose[] poses, float time) {
            if (node < 0 || node >= poses.length) {
                return;
            }
            // An exact hit uses that key alone; otherwise the insertion point picks the
            // surrounding pair, and times before the first key or after the last hold the end key.
            int exact = Arrays.binarySearch(times, time);
            int first;
            int second;
            float alpha;
            if (exact >= 0) {
                first = second = exact;
                alpha = 0.0F;
            } else {
                // With times [0, 1, 2] and time 1.5, binarySearch returns -3, so insertion is 2,
                // the pair is keys 1 and 2, and alpha is (1.5 - 1) / (2 - 1) = 0.5.
                int insertion = -exact - 1;
                if (insertion <= 0) {
                    first = second = 0;
                    alpha = 0.0F;
                } else if (insertion >= times.length) {
                    first = second = times.length - 1;
                    alpha = 0.0F;
                } else {
                    first = insertion - 1;
                    second = insertion;
                    // STEP keeps alpha at zero, so the earlier key's value holds until the next
                    // key time is reached.
                    alpha = interpolation == Interpolation.STEP
                        ? 0.0F
                        : (time - times[first]) / (times[second] - times[first]);
                }
            }

            // Channels share the pose array across one frame, so several channels on the same node
            // each fill their own property of one NodePose.
            NodePose pose = poses[node];
            if (pose == null) {
                pose = new NodePose();
                poses[node] = pose;
            }
            int offsetA = first * path.components;
            int offsetB = second * path.components;
            // Rotations are normalised before and after slerp so the blended quaternion stays a
            // pure rotation.
            if (path == Path.ROTATION) {
                Quaternionf rotation = new Quaternionf(
                    values[offsetA],
                    values[offsetA + 1],
                    values[offsetA + 2],
                    values[offsetA + 3]
                ).normalize();
                if (first != second && alpha != 0.0F) {
                    rotation.slerp(new Quaternionf(
                        values[offsetB],
                        values[offsetB + 1],
                        values[offsetB + 2],
                        values[offsetB + 3]
                    ).normalize(), alpha).normalize();
                }
                pose.rotation = rotation;
                return;
            }

            // Translation and scale blend each component linearly; with a = 2, b = 6 and alpha
            // 0.25, the result is 2 + 4 * 0.25 = 3.
            Vector3f value = first == second || alpha == 0.0F
                ? new Vector3f(values[offsetA], values[offsetA + 1], values[offsetA + 2])
                : new Vector3f(
                    values[offsetA] + (values[offsetB] - values[offsetA]) * alpha,
                    values[offsetA + 1] + (values[offsetB + 1] - values[offsetA + 1]) * alpha,
                    values[offsetA + 2] + (values[offsetB + 2] - values[offsetA + 2]) * alpha
                );
            if (path == Path.TRANSLATION) {
                pose.translation = value;
            } else {
                pose.scale = value;
            }
        }
    }

    /**
     * NONE has no channels and zero duration, so sampling it always leaves every node at its rest
     * pose.
     */
    private record Animation(List<Channel> channels, float duration) {
        private static final Animation NONE = new Animation(List.of(), 0.0F);

        /**
         * Returns an array indexed by node, with null entries for nodes no channel touched.
         */
        NodePose[] sample(int nodeCount, float seconds) {
            NodePose[] result = new NodePose[nodeCount];
            if (duration <= 0.0F) {
                return result;
            }
            // Wraps the clock so the animation loops: with duration 1.6667, 2.0 seconds maps to
            // about 0.333 and -0.5 maps to about 1.167.
            float time = seconds % duration;
            if (time < 0.0F) {
                time += duration;
            }
            for (Channel channel : channels) {
                channel.sample(result, time);
            }
            return result;
        }
    }

    /**
     * roots are node indices from the chosen scene; nodes and meshes are the immutable lists built
     * in load().
     */
    private record Model(List<Node> nodes, List<Mesh> meshes, int[] roots, Animation animation) {
        private static final Model EMPTY = new Model(List.of(), List.of(), new int[0], Animation.NONE);

        /**
         * Poses are recomputed on every call from animationSeconds, so no animation state persists
         * between frames.
         */
        void render(PoseStack matrices, MultiBufferSource providers, int light, int overlay, float animationSeconds) {
            NodePose[] poses = animation.sample(nodes.size(), animationSeconds);
            // Marks the nodes on the current path from the root, letting renderNode skip a node
            // that would lead back to one of its own ancestors.
            boolean[] active = new boolean[nodes.size()];
            for (int root : roots) {
                renderNode(root, new Matrix4f(), poses, active, matrices, providers, light, overlay);
            }
        }

        private void renderNode(
            int index,
            Matrix4f parent,
            NodePose[] poses,
            boolean[] active,
            PoseStack matrices,
            MultiBufferSource providers,
            int light,
            int overlay
        ) {
            // Invalid child indices and nodes already on the current path are skipped, so a cycle
            // in "children" ends instead of recursing forever.
            if (index < 0 || index >= nodes.size() || active[index]) {
                return;
            }
            // Set before visiting children and cleared afterwards, so a node listed under two
            // different parents still draws under each.
            active[index] = true;
            Node node = nodes.get(index);
            // parent already includes every ancestor's local transform, so world maps this node's
            // vertices into model space.
            Matrix4f world = new Matrix4f(parent).mul(node.local(poses[index]));
            if (node.mesh >= 0 && node.mesh < meshes.size()) {
                renderMesh(meshes.get(node.mesh), world, matrices, providers, light, overlay);
            }
            for (int child : node.children) {
                renderNode(child, world, poses, active, matrices, providers, light, overlay);
            }
            active[index] = false;
        }

        private static void renderMesh(
            Mesh mesh,
            Matrix4f nodeTransform,
            PoseStack matrices,
            MultiBufferSource providers,
            int light,
            int overlay
        ) {
            // Combines the current pose stack top with the node transform so vertices are written
            // already in camera-relative space.
            Matrix4f positionTransform = new Matrix4f(matrices.last().pose()).mul(nodeTransform);
            // The inverse transpose keeps normals perpendicular to surfaces under non-uniform
            // scale; its length is restored per vertex in emit.
            Matrix3f normalTransform = new Matrix3f(positionTransform).invert().transpose();
            Vector3f position = new Vector3f();
            Vector3f normal = new Vector3f();
            for (Primitive primitive : mesh.primitives) {
                // Each primitive fetches the buffer for its own texture, so primitives with
                // different materials land in separate render batches.
                VertexConsumer output = providers.getBuffer(RenderType.entityCutoutNoCull(primitive.material.texture));
                for (int triangle = 0; triangle < primitive.indices.length; triangle += 3) {
                    emit(
                        output,
                        primitive,
                        primitive.indices[triangle],
                        positionTransform,
                        normalTransform,
                        position,
                        normal,
                        light,
                        overlay
                    );
                    emit(
                        output,
                        primitive,
                        primitive.indices[triangle + 1],
                        positionTransform,
                        normalTransform,
                        position,
                        normal,
                        light,
                        overlay
                    );
                    emit(
                        output,
                        primitive,
                        primitive.indices[triangle + 2],
                        positionTransform,
                        normalTransform,
                        position,
                        normal,
                        light,
                        overlay
                    );
                    // Entity render types take quads, so each triangle is sent as a quad whose
                    // third and fourth corners are the same vertex, which draws just the triangle.
                    emit(
                        output,
                        primitive,
                        primitive.indices[triangle + 2],
                        positionTransform,
                        normalTransform,
                        position,
                        normal,
                        light,
                        overlay
                    );
                }
            }
        }

        /**
         * position and normal are scratch vectors reused for every vertex of the mesh, so each
         * value is written out before the next call overwrites it.
         */
        private static void emit(
            VertexConsumer output,
            Primitive primitive,
            int index,
            Matrix4f positionTransform,
            Matrix3f normalTransform,
            Vector3f position,
            Vector3f normal,
            int light,
            int overlay
        ) {
            // One vertex index addresses three floats in positions and normals and two in uv,
            // hence the two offsets.
            int p = index * 3;
            int t = index * 2;
            positionTransform.transformPosition(
                primitive.positions[p],
                primitive.positions[p + 1],
                primitive.positions[p + 2],
                position
            );
            normalTransform.transform(primitive.normals[p], primitive.normals[p + 1], primitive.normals[p + 2], normal);
            // Zero normals, such as those filled in when the file had no NORMAL attribute, would
            // give NaN when normalised, so they become straight up instead.
            if (normal.lengthSquared() > 1.0E-8F) {
                normal.normalize();
            } else {
                normal.set(0.0F, 1.0F, 0.0F);
            }
            output.addVertex(
                position.x(),
                position.y(),
                position.z(),
                primitive.material.color,
                primitive.uv[t],
                primitive.uv[t + 1],
                overlay,
                light,
                normal.x(),
                normal.y(),
                normal.z()
            );
        }
    }

    /**
     * Resolves accessor indices against the JSON bufferViews and accessors arrays and the binary
     * chunk, reading with absolute offsets so the buffer's position is never moved.
     */
    private static final class GltfData {
        private final JsonArray views;
        private final JsonArray accessors;
        private final ByteBuffer binary;

        private GltfData(JsonObject root, ByteBuffer binary) {
            this.views = array(root, "bufferViews");
            this.accessors = array(root, "accessors");
            // The order is set on the read-only view as well, so multi-byte reads stay
            // little-endian.
            this.binary = binary.asReadOnlyBuffer().order(ByteOrder.LITTLE_ENDIAN);
        }

        /**
         * Returns element-major data: element 2 of a float VEC3 with stride 32 at offset 0 reads
         * bytes 64, 68 and 72 into result[6..8].
         */
        float[] floats(int accessorIndex, int expectedComponents) {
            Accessor accessor = accessor(accessorIndex);
            if (accessor.components != expectedComponents) {
                throw new IllegalStateException("unexpected GLB accessor width");
            }
            float[] result = new float[accessor.count * accessor.components];
            for (int element = 0; element < accessor.count; element++) {
                // Stride allows interleaved views, where each element starts stride bytes after
                // the last even though it uses fewer.
                int base = accessor.offset + element * accessor.stride;
                for (int component = 0; component < accessor.components; component++) {
                    result[element * accessor.components + component] = readFloat(
                        accessor.componentType,
                        base + component * accessor.componentBytes,
                        accessor.normalized
                    );
                }
            }
            return result;
        }

        /**
         * Returns scalar vertex indices widened to int; only the three unsigned integer component
         * types are accepted.
         */
        int[] indices(int accessorIndex) {
            Accessor accessor = accessor(accessorIndex);
            if (accessor.components != 1) {
                throw new IllegalStateException("GLB index accessor is not scalar");
            }
            int[] result = new int[accessor.count];
            for (int index = 0; index < result.length; index++) {
                int offset = accessor.offset + index * accessor.stride;
                // 5121 and 5123 are read as unsigned byte and unsigned short, so 0xFFFF becomes
                // 65535 rather than -1.
                result[index] = switch (accessor.componentType) {
                    case 5121 -> Byte.toUnsignedInt(binary.get(offset));
                    case 5123 -> Short.toUnsignedInt(binary.getShort(offset));
                    case 5125 -> {
                        // Read as unsigned and rejected above Integer.MAX_VALUE, because the
                        // result must fit a Java int index.
                        long value = Integer.toUnsignedLong(binary.getInt(offset));
                        if (value > Integer.MAX_VALUE) {
                            throw new IllegalStateException("GLB index exceeds Java array limit");
                        }
                        yield (int) value;
                    }
                    default -> throw new IllegalStateException("unsupported GLB index type");
                };
            }
            return result;
        }

        /**
         * Builds the byte layout for one accessor and checks that its last element lies inside the
         * binary chunk before any data is read.
         */
        private Accessor accessor(int index) {
            JsonObject accessor = accessors.get(index).getAsJsonObject();
            JsonObject view = views.get(accessor.get("bufferView").getAsInt()).getAsJsonObject();
            int type = accessor.get("componentType").getAsInt();
            int bytes = componentBytes(type);
            int components = componentCount(accessor.get("type").getAsString());
            int packed = bytes * components;
            // Without byteStride, elements are tightly packed: a float VEC3 has stride 12.
            int stride = view.has("byteStride") ? view.get("byteStride").getAsInt() : packed;
            // The view offset and the accessor offset add up; a view at 100 with an accessor at 24
            // starts at byte 124.
            int offset = (view.has("byteOffset") ? view.get("byteOffset").getAsInt() : 0)
                + (accessor.has("byteOffset") ? accessor.get("byteOffset").getAsInt() : 0);
            int count = accessor.get("count").getAsInt();
            // The last element needs only packed bytes after its start: count 4, stride 16, packed
            // 12 from offset 0 gives end 3 * 16 + 12 = 60.
            int end = count == 0 ? offset : offset + (count - 1) * stride + packed;
            // stride smaller than one element would make elements overlap, so it is rejected along
            // with negative offsets and reads past the chunk.
            if (offset < 0 || stride < packed || end > binary.capacity()) {
                throw new IllegalStateException("GLB accessor exceeds binary chunk");
            }
            return new Accessor(offset, stride, count, type, bytes, components,
                accessor.has("normalized") && accessor.get("normalized").getAsBoolean());
        }

        /**
         * Converts one component to float; normalized integer types map into 0..1 for unsigned
         * types and -1..1 for signed ones.
         */
        private float readFloat(int type, int offset, boolean normalized) {
            return switch (type) {
                case 5120 -> {
                    byte value = binary.get(offset);
                    // Signed types divide by their positive maximum and clamp, so -128 / 127 =
                    // -1.008 becomes -1.
                    yield normalized ? Math.max(value / 127.0F, -1.0F) : value;
                }
                case 5121 -> {
                    int value = Byte.toUnsignedInt(binary.get(offset));
                    yield normalized ? value / 255.0F : value;
                }
                case 5122 -> {
                    short value = binary.getShort(offset);
                    yield normalized ? Math.max(value / 32767.0F, -1.0F) : value;
                }
                case 5123 -> {
                    int value = Short.toUnsignedInt(binary.getShort(offset));
                    yield normalized ? value / 65535.0F : value;
                }
                case 5125 -> {
                    long value = Integer.toUnsignedLong(binary.getInt(offset));
                    // Divided in double to keep precision before narrowing, so the maximum
                    // unsigned value maps to exactly 1.
                    yield normalized ? (float) (value / 4_294_967_295.0D) : value;
                }
                case 5126 -> binary.getFloat(offset);
                default -> throw new IllegalStateException("unsupported GLB component type " + type);
            };
        }

        /**
         * Byte size of one component for each accepted component type; any other type ends the
         * load.
         */
        private static int componentBytes(int type) {
            return switch (type) {
                case 5120, 5121 -> 1;
                case 5122, 5123 -> 2;
                case 5125, 5126 -> 4;
                default -> throw new IllegalStateException("unsupported GLB component type " + type);
            };
        }

        /**
         * Component count per element for each accessor type; matrix types count every cell, so
         * MAT3 has nine.
         */
        private static int componentCount(String type) {
            return switch (type) {
                case "SCALAR" -> 1;
                case "VEC2" -> 2;
                case "VEC3" -> 3;
                case "VEC4", "MAT2" -> 4;
                case "MAT3" -> 9;
                case "MAT4" -> 16;
                default -> throw new IllegalStateException("unsupported GLB accessor type " + type);
            };
        }
    }

    /**
     * offset is the absolute byte position of element 0 in the binary chunk; componentBytes and
     * components describe one element's layout.
     */
    private record Accessor(
        int offset,
        int stride,
        int count,
        int componentType,
        int componentBytes,
        int components,
        boolean normalized
    ) {
    }
}

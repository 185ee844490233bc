// Stand-in for Minecraft's NbtIo: binary NBT reading and writing (used for network buffers).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    /**
     * Lists and compounds go as an int count with each element's own id byte, not the standard NBT
     * layout, where a list names one element type and a compound ends with an end tag.
     */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        switch (tag) {
            case ByteTag t -> out.writeByte(t.getAsByte());
            case IntTag t -> out.writeInt(t.getAsInt());
            case LongTag t -> out.writeLong(t.getAsLong());
            case DoubleTag t -> out.writeDouble(t.getAsDouble());
            case StringTag t -> out.writeUTF(t.value());
            case ListTag t -> {
                out.writeInt(t.size());
                for (Tag element : t) {
                    writeAnyTag(element, out);
                }
            }
            case CompoundTag t -> {
                out.writeInt(t.getAllKeys().size());
                for (String key : t.getAllKeys()) {
                    out.writeUTF(key);
                    writeAnyTag(t.get(key), out);
                }
            }
            default -> throw new IOException("Unknown tag " + tag);
        }
    }

    /**
     * Reads only this stub's layout, with none of the size or depth limits Minecraft applies.
     */
    public static Tag readAnyTag(DataInput in) throws IOException {
        byte id = in.readByte();
        return switch (id) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(readAnyTag(in));
                }
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int i = in.readInt(); i > 0; i--) {
                    compound.put(in.readUTF(), readAnyTag(in));
                }
                yield compound;
            }
            default -> throw new IOException("Unknown tag id " + id);
        };
    }
}

// Stand-in for Minecraft's PacketCodecs (class_9135): the int and string codecs.
package net.minecraft;

public class class_9135 {
    public static final class_9139<class_9129, Integer> field_49675 = class_9139.method_56438((value, buf) -> buf.writeInt(value), class_9129::readInt);
    public static final class_9139<class_9129, String> field_48554 = class_9139.method_56438((value, buf) -> buf.writeString(value), class_9129::readString);
}

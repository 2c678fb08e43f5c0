// Stand-in for Minecraft's Blocks (class_2246): the few vanilla blocks that the runs use, with
// their map colours; air, short grass and the fluids are replaceable.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", 0, true);
    public static final class_2248 field_10340 = register("stone", 0x707070, false);
    public static final class_2248 field_10566 = register("dirt", 0x976D4D, false);
    public static final class_2248 field_10161 = register("oak_planks", 0x8F7748, false);
    public static final class_2248 field_10033 = register("glass", 0, false);
    public static final class_2248 field_10479 = register("short_grass", 0x007C00, true);
    public static final class_2248 field_10382 = register("water", 0x4040FF, true);
    public static final class_2248 field_10164 = register("lava", 0xFF0000, true);
    public static final class_2248 field_10499 = register("barrier", 0, false);

    private static class_2248 register(String path, int mapColor, boolean replaceable) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60654(path), new class_2248(mapColor, replaceable));
    }
}

// Stand-in for Minecraft's Registries (class_7923): the block and item registries, filled with the
// few vanilla blocks and items of this stand-in.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        class_1802.field_8162.getClass();
    }
}

// Stand-in for Minecraft's Items (class_1802): the items of the stand-in's blocks (the fluids have none).
package net.minecraft;

import java.util.List;

public class class_1802 {
    public static final class_1792 field_8162 = register(class_2246.field_10124);
    public static final class_1792 field_8077 = register(class_2246.field_10499);

    static {
        for (class_2248 block : List.of(class_2246.field_10340, class_2246.field_10566, class_2246.field_10161, class_2246.field_10033, class_2246.field_10479)) {
            register(block);
        }
    }

    private static class_1792 register(class_2248 block) {
        block.item = new class_1792(new class_1792.class_1793());
        return class_2378.method_10230(class_7923.field_41178, class_7923.field_41175.method_10221(block), block.item);
    }
}

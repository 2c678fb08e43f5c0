// Stand-in for Minecraft's BlockState (class_2680).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;
    private final class_3620 color;
    private final boolean replaceable;

    class_2680(class_2248 block, class_3620 color, boolean replaceable) {
        this.block = block;
        this.color = color;
        this.replaceable = replaceable;
    }

    public class_2248 method_26204() {
        return block;
    }

    /**
     * Only field_10124 counts here, where Minecraft's isAir also holds for cave and void air.
     */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public boolean method_45474() {
        return replaceable;
    }

    public class_3620 method_26205(Object world, class_2338 pos) {
        return color;
    }
}

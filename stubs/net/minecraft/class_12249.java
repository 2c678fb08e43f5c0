// Stand-in for Minecraft's render layers (class_12249): the translucent debug-quads layer.
package net.minecraft;

public class class_12249 {
    private static final class_12249 DEBUG_QUADS = new class_12249();

    public static class_12249 method_76019() {
        return DEBUG_QUADS;
    }
}

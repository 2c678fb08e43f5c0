// Stand-in for Minecraft's ServerWorld (class_3218): the integrated server's world, sharing the
// client world's storage.
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218(class_1937 shared) {
        super(shared, false);
    }
}

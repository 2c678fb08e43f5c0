// Stand-in for Minecraft's MatrixStack (class_4587): a stack of translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Entries hold only a translation, unlike Minecraft's MatrixStack, whose entries hold position and
 * normal matrices.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665());
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        class_4665 copy = new class_4665();
        copy.x = top.x;
        copy.y = top.y;
        copy.z = top.z;
        stack.push(copy);
    }

    public void method_22904(double x, double y, double z) {
        class_4665 top = stack.peek();
        top.x += x;
        top.y += y;
        top.z += z;
    }

    public void method_22909() {
        stack.pop();
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public static class class_4665 {
        public double x, y, z;
    }
}

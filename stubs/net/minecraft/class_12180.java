// Stand-in for Minecraft's line gizmos (class_12180): a line with colour and width, kept by the
// open collecting scope; drawing outside a scope is an error.
package net.minecraft;

import java.util.List;

public class class_12180 {
    static List<class_12180> collecting;
    public final class_243 from, to;
    public final int color;
    public final float width;

    private class_12180(class_243 from, class_243 to, int color, float width) {
        this.from = from;
        this.to = to;
        this.color = color;
        this.width = width;
    }

    public static class_12180 method_75546(class_243 from, class_243 to, int color, float width) {
        if (collecting == null) throw new IllegalStateException("line drawn outside a gizmo scope");
        class_12180 line = new class_12180(from, to, color, width);
        collecting.add(line);
        return line;
    }

    public class_12180 method_75533() {
        return this;
    }

    public class_12180 method_75851(int value) {
        return this;
    }

    public interface class_12181 extends AutoCloseable {
        void close();
    }
}

// Stand-in for Minecraft's DrawContext (class_332): records the texts and widgets drawn, as lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();

    /**
     * Records nothing, where Minecraft fills the rectangle; method_51427 likewise draws and
     * records no item.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_27535(font, text, centerX - font.method_1727(text.getString()) / 2, y, color);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        drawn.add("text \"" + text.getString() + "\" " + x + "," + y);
        return x + font.method_1727(text.getString());
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }
}

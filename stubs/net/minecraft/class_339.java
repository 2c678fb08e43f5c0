// Stand-in for Minecraft's ClickableWidget (class_339): a rectangle with a label that can be
// inactive.
package net.minecraft;

public class class_339 {
    public final int x, y, width, height;
    public boolean field_22763 = true;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Adds a line to context.drawn, ending in off when inactive, where Minecraft's widget draws
     * itself.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.drawn.add("button \"" + message.getString() + "\" " + x + "," + y + " " + width + "x" + height + (field_22763 ? "" : " off"));
    }
}

// Stand-in for Minecraft's Screen (class_437): a title, widgets, focus, and the default handling
// of clicks, keys (Escape closes) and the mouse wheel.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    protected int field_22789, field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25432() {
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public List<class_339> method_25396() {
        return children;
    }

    public class_339 method_25399() {
        return focused;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(children)) child.method_25394(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (!child.field_22763 || !child.method_25405(mouseX, mouseY)) continue;
            focused = child;
            if (child instanceof class_4185 pressable) pressable.method_25306();
            return true;
        }
        return false;
    }

    /**
     * Only Escape (256) is handled, where Minecraft's Screen also passes keys to the focused
     * widget and moves focus with Tab and the arrow keys.
     */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != 256) return false;
        method_25419();
        return true;
    }

    /**
     * Always false, where Minecraft passes the wheel to the child under the mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37067() {
        children.clear();
        focused = null;
    }

    protected void method_48265(class_339 widget) {
        focused = widget;
    }
}

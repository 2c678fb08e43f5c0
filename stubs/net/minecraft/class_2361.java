// Stand-in for Minecraft's IdList (class_2361): raw ids of block states.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2361<T> {
    private final List<T> list = new ArrayList<>();

    void add(T value) {
        list.add(value);
    }

    public T method_10200(int id) {
        return id >= 0 && id < list.size() ? list.get(id) : null;
    }

    public int method_10206(T value) {
        return list.indexOf(value);
    }
}

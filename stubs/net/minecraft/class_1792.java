// Stand-in for Minecraft's Item (class_1792): its name is made from its registry path.
package net.minecraft;

public class class_1792 {
    public static class class_1793 {
    }

    public class_1792(class_1793 settings) {
    }

    public class_2561 method_63680() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this).method_12832().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }
}

// Stand-in for Minecraft's key input (class_11908): a key code; method_74230 tells an Enter key.
package net.minecraft;

public record class_11908(int comp_4795) {
    public boolean method_74230() {
        return comp_4795 == 257 || comp_4795 == 335;
    }
}

// Stand-in for Minecraft's Box (class_238).
package net.minecraft;

/**
 * Corners are kept as given, where Minecraft's Box sorts each pair into min and max.
 */
public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public boolean method_1008(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
}

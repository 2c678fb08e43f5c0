// Stand-in for Minecraft's AbstractBoatEntity (class_10255): an entity that a blueprint holds as a manual target.
package net.minecraft;

public class class_10255 extends class_1297 {
}

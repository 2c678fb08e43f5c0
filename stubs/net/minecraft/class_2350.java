// Stand-in for Minecraft's Direction (class_2350): only the up face that the launcher aims at.
package net.minecraft;

public enum class_2350 { field_11036 }

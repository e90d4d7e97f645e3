// Stand-in for NeoForge's Dist: the physical side, here always the client.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}

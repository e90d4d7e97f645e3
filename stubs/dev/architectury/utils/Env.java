// Stand-in for Architectury's Env: the logical side code runs on.
package dev.architectury.utils;

public enum Env {
    CLIENT,
    SERVER
}

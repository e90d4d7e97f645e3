// Stand-in for Cobblemon's Priority: how strongly a choice such as an ability is held.
package com.cobblemon.mod.common.api;

/**
 * Cobblemon's enum also has LOW, NORMAL and HIGH between these.
 */
public enum Priority {
    LOWEST,
    HIGHEST
}

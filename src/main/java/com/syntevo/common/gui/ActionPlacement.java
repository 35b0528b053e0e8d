package com.syntevo.common.gui;

/**
 * Where an action goes among a menu's items.
 */
public enum ActionPlacement {
    FIRST, LAST
}

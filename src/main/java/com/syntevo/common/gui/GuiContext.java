package com.syntevo.common.gui;

/**
 * The window's GUI context, handed to dialogs; passed along, never called.
 */
public interface GuiContext {
}

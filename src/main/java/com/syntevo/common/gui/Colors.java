/*
 * Singleton for GUI colors; the hint color is the current display's dark gray system color, so
 * call it on the UI thread.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class Colors {

    private static final Colors INSTANCE = new Colors();

    private Colors() {
    }

    public static Colors getInstance() {
        return INSTANCE;
    }

    public Color getHintColor() {
        return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
    }
}

package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Control;

/**
 * Shows that a control's content is being worked on, by a busy cursor over it.
 */
public final class ProgressOverlay {

    private final Control control;

    ProgressOverlay(Control control) {
        this.control = control;
    }

    /**
     * @param cursor an SWT.CURSOR_* constant
     */
    public void show(int cursor) {
        control.setCursor(control.getDisplay().getSystemCursor(cursor));
    }

    public void hide() {
        control.setCursor(null);
    }
}

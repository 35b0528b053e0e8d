/*
 * Collects a control and builds a ProgressOverlay for it; set the control before build, which
 * hands over whatever is set.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Control;

public final class ProgressOverlayBuilder {

    private Control control;

    public void setControl(Control control) {
        this.control = control;
    }

    public ProgressOverlay build() {
        return new ProgressOverlay(control);
    }
}

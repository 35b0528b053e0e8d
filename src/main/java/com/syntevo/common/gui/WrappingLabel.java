package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class WrappingLabel {

    private WrappingLabel() {
    }

    /**
     * A label that wraps its text at the given width (its grid width hint).
     */
    public static Label create(String text, Color color, int width, Composite parent) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        label.setForeground(color);
        GridData data = new GridData();
        data.widthHint = width;
        label.setLayoutData(data);
        return label;
    }
}

package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small popup with a text below a control; one at a time.
 */
public final class HintPopup {

    private Shell popup;

    /**
     * Shows the text, replacing an earlier hint; if closeOnClick, a click closes it. onClose runs
     * when the hint closes.
     */
    public void show(String text, int labelStyle, boolean closeOnClick, Control anchor, Runnable onClose) {
        if (popup != null && !popup.isDisposed()) {
            popup.dispose();
        }
        Shell shell = new Shell(anchor.getShell(), SWT.TOOL | SWT.ON_TOP);
        shell.setLayout(new FillLayout());
        Label label = new Label(shell, SWT.WRAP | labelStyle);
        label.setText(text);
        if (closeOnClick) {
            label.addListener(SWT.MouseDown, event -> shell.dispose());
        }
        shell.addListener(SWT.Dispose, event -> onClose.run());
        shell.pack();
        shell.setLocation(anchor.toDisplay(0, anchor.getSize().y));
        shell.setVisible(true);
        popup = shell;
    }
}

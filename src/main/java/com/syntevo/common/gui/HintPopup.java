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
     * Shows the text, replacing an earlier hint. The hint closes after timeoutMillis (0: never) and,
     * if closeOnClick, when clicked; onClose runs when it closes.
     */
    public void show(String text, int timeoutMillis, boolean closeOnClick, Control anchor, Runnable onClose) {
        if (popup != null && !popup.isDisposed()) {
            popup.dispose();
        }
        Shell shell = new Shell(anchor.getShell(), SWT.TOOL | SWT.ON_TOP);
        shell.setLayout(new FillLayout());
        Label label = new Label(shell, SWT.WRAP);
        label.setText(text);
        if (closeOnClick) {
            label.addListener(SWT.MouseDown, event -> shell.dispose());
        }
        if (timeoutMillis > 0) {
            shell.getDisplay().timerExec(timeoutMillis, () -> {
                if (!shell.isDisposed()) {
                    shell.dispose();
                }
            });
        }
        shell.addListener(SWT.Dispose, event -> onClose.run());
        shell.pack();
        shell.setLocation(anchor.toDisplay(0, anchor.getSize().y));
        shell.setVisible(true);
        popup = shell;
    }
}

package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a command from the UI, showing a failure as an error message on the shell.
 */
public final class ActionAdapter {

    private final Shell shell;
    private final Runnable command;

    public ActionAdapter(Shell shell, Runnable command) {
        this.shell = shell;
        this.command = command;
    }

    public Runnable create() {
        return () -> {
            try {
                command.run();
            } catch (RuntimeException e) {
                MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                box.setMessage(String.valueOf(e.getMessage()));
                box.open();
            }
        };
    }
}

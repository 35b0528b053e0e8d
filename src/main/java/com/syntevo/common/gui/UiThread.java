package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public final class UiThread {

    private UiThread() {
    }

    /**
     * Throws SWT's invalid thread access error off the UI thread.
     */
    public static void checkAccess() {
        if (Display.getCurrent() == null) {
            SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
        }
    }
}

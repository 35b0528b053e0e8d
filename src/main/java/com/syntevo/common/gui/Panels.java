/*
 * Static helper that makes a plain Composite, with no style bits, under a parent.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class Panels {

    private Panels() {
    }

    public static Composite createComposite(Composite parent) {
        return new Composite(parent, SWT.NONE);
    }
}

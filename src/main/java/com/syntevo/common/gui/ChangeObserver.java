/*
 * A StateListener under another name, with no methods of its own.
 */
package com.syntevo.common.gui;

public interface ChangeObserver extends StateListener {
}

/*
 * A ListenerList under another name; it adds nothing of its own.
 */
package com.syntevo.common.gui;

public class ChangeListeners extends ListenerList {
}

/*
 * Callback told of a change, with the changed object passed as source.
 */
package com.syntevo.common.gui;

public interface StateListener {

    void stateChanged(Object source);
}

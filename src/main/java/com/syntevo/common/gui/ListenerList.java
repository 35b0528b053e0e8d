package com.syntevo.common.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that hear of a change; a listener may be added or removed while they are told.
 */
public class ListenerList {

    private final List listeners = new CopyOnWriteArrayList();

    public void add(StateListener listener) {
        listeners.add(listener);
    }

    public void remove(StateListener listener) {
        listeners.remove(listener);
    }

    public void fireChanged(Object source) {
        for (StateListener listener : (List<StateListener>) listeners) {
            listener.stateChanged(source);
        }
    }
}

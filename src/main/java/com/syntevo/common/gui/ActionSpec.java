package com.syntevo.common.gui;

import java.util.List;
import java.util.function.Consumer;

/**
 * A menu action's text and its command on the selected items.
 */
public record ActionSpec(String text, Consumer<List> command) {
}

/*
 * Pins how PrefixLines with key "Id" finds, sets and strips "Id: value" lines in a message.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PrefixLinesTest {

    private final PrefixLines id = new PrefixLines("Id");

    @Test
    void extractsTheFirstKeyLineValue() {
        assertEquals("42", id.extractValue("msg\n\nId: 42\n"));
        assertEquals("7", id.extractValue("Id: 7"));
        // The key must start the line; "XId:" does not count.
        assertNull(id.extractValue("msg\nXId: 1\n"));
        assertNull(id.extractValue(null));
    }

    @Test
    void setValueAppendsOrReplacesTheKeyLine() {
        assertEquals("msg\n\nId: 2\n", id.setValue("msg", "2"));
        // Empty or null text gives the key line alone, with no trailing newline.
        assertEquals("Id: 2", id.setValue("", "2"));
        assertEquals("Id: 2", id.setValue(null, "2"));
        assertEquals("msg\n\nId: 3\n", id.setValue("msg\n\nId: 2\n", "3"));
        // Several key lines collapse into one replaced line, and the text after them stays.
        assertEquals("msg\n\nId: 3\ntail", id.setValue("msg\n\nId: 1\nId: 2\ntail", "3"));
    }

    @Test
    void getValueReturnsTheCommentWithoutKeyLines() {
        assertEquals("msg", id.getValue("msg\n\nId: 42\n"));
        assertEquals("msg\ntext", id.getValue("msg\ntext"));
        assertEquals("", id.getValue(null));
    }
}

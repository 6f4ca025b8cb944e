/*
 * Stand-in for the text editor library's result (not served by any registry here): the typed text.
 */
package com.textedit.text;

import java.io.Serializable;

public class TextInfo implements Serializable {
    private final String text;

    public TextInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

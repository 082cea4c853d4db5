/*
 * Builds an app.node.Label from the text and glyph sheet, passing every argument through
 * unchanged.
 */
package app.scene2;

import app.node.Label;

/**
 * Makes number labels from glyph sheets.
 */
public final class TextLabel {
    private TextLabel() {
    }

    public static Label label(String text, String sheetPath, char firstChar, int glyphCount, boolean fixedWidth) {
        return new Label(text, sheetPath, firstChar, glyphCount, fixedWidth);
    }
}

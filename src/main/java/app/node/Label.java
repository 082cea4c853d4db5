package app.node;

/**
 * A line of characters drawn from a glyph sheet: glyphCount cells of equal width side by side,
 * the first holding firstChar and the next ones the following characters.
 */
public class Label extends Node {
    private final SpriteFrame sheet;
    private final char firstChar;
    private final int glyphCount;
    private final boolean fixedWidth;
    private String text = "";

    public Label(String text, String sheetPath, char firstChar, int glyphCount, boolean fixedWidth) {
        this.sheet = SpriteFrame.frameOfImage(sheetPath);
        this.firstChar = firstChar;
        this.glyphCount = glyphCount;
        this.fixedWidth = fixedWidth;
        setString(text);
    }

    private float getCellWidth() {
        return sheet.getRect().size.width / glyphCount;
    }

    /** Sets the text; the content size becomes one cell per character. */
    public void setString(String text) {
        this.text = text;
        setContentSize(getCellWidth() * text.length(), sheet.getRect().size.height);
    }
}

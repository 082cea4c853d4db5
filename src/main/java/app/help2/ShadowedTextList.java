package app.help2;

import app.device.ScreenMetrics;

import app.engine.Director;
import app.node.LabelSprite;
import app.node.Node;

import app.geom.Color;

/**
 * Bulleted list of white text with a black copy offset 1 dip behind each label. An entry may hold
 * several "\n"-separated segments, and its bullet appears once, beside the first.
 */
public class ShadowedTextList extends Node {
    private final String bullet = "\u25A0";
    // Container for bullet points and text lines
    private class LineLabels {
        private LabelSprite bulletLight = null;
        private LabelSprite bulletShadow = null;
        private LabelSprite[] lineLightLabels = null;
        private LabelSprite[] lineShadowLabels = null;
    }

    private final float columnGap = 5.0f;
    private final float fontDip = 15.0f;
    private final float lineSpacing = 3.0f;
    private final float shadowOffset = 1.0f;
    private int lineCount = 0;

    // Calculate font size in pixels
    private float fontSizePixels() {
        // Small screens use 14 dip instead of 15. Line spacing below drops from 3 to 2 dip the
        // same way.
        final float dipSize = ScreenMetrics.isSmallScreen() ? fontDip - 1.0f : fontDip;
        return ScreenMetrics.dipToPixel(dipSize);
    }

    // Calculate line spacing in pixels
    private float lineSpacingPixels() {
        final float dipSpacing = ScreenMetrics.isSmallScreen() ? lineSpacing - 1.0f : lineSpacing;
        return ScreenMetrics.dipToPixel(dipSpacing);
    }

    // Constructor from string array resource ID
    public ShadowedTextList(int stringArrayId) {
        this(Director.sharedDirector()
                .getActivity().getResources().getStringArray(stringArrayId));
    }

    // Main constructor that builds the text display
    public ShadowedTextList(String[] lines) {
        // Null or empty input leaves the node at zero size, with getTotalLineCount() returning 0.
        if (lines == null) return;
        final int totalLines = lines.length;
        if (totalLines == 0) return;

        final float fontSize = fontSizePixels();
        final float lineGap = lineSpacingPixels();
        final float colGap = ScreenMetrics.dipToPixel(columnGap);
        float totalHeight = 0;
        float maxTextWidth = 0;
        final float offsetX = 0;

        // Create container for all line labels
        LineLabels[] allLines = new LineLabels[totalLines];

        // First pass: create and measure all labels
        for (int lineNum = 0; lineNum < totalLines; ++lineNum) {
            allLines[lineNum] = new LineLabels();

            // Create bullet point with shadow effect
            allLines[lineNum].bulletShadow = LabelSprite.makeLabel(bullet, "DroidSans", fontSize);
            allLines[lineNum].bulletShadow.setColor(new Color(0, 0, 0));
            allLines[lineNum].bulletShadow.setAnchorPoint(0.0f, 1.0f);

            allLines[lineNum].bulletLight = LabelSprite.makeLabel(bullet, "DroidSans", fontSize);
            allLines[lineNum].bulletLight.setColor(new Color(255, 255, 255));
            allLines[lineNum].bulletLight.setAnchorPoint(allLines[lineNum].bulletShadow.getAnchorPointRef());

            // Split text into lines and create labels for each
            final String[] textLines = lines[lineNum].split("\n");
            // String.split drops trailing empty strings. A trailing newline adds no segment, and
            // an entry of only "\n" yields none and takes no height.
            final int segmentCount = textLines.length;

            allLines[lineNum].lineShadowLabels = new LabelSprite[segmentCount];
            allLines[lineNum].lineLightLabels = new LabelSprite[segmentCount];

            // Process each line segment
            for (int segNum = 0; segNum < segmentCount; ++segNum) {
                // Create shadow version of text
                allLines[lineNum].lineShadowLabels[segNum] = LabelSprite.makeLabel(textLines[segNum], "DroidSans", fontSize);
                allLines[lineNum].lineShadowLabels[segNum].setColor(new Color(0, 0, 0));
                allLines[lineNum].lineShadowLabels[segNum].setAnchorPoint(allLines[lineNum].bulletShadow.getAnchorPointRef());

                // Create light version of text
                allLines[lineNum].lineLightLabels[segNum] = LabelSprite.makeLabel(textLines[segNum], "DroidSans", fontSize);
                allLines[lineNum].lineLightLabels[segNum].setColor(new Color(255, 255, 255));
                allLines[lineNum].lineLightLabels[segNum].setAnchorPoint(allLines[lineNum].bulletShadow.getAnchorPointRef());

                // Calculate maximum width needed for text
                if (allLines[lineNum].lineShadowLabels[segNum].getContentSizeRef().width > maxTextWidth) {
                    maxTextWidth  = allLines[lineNum].lineShadowLabels[segNum].getContentSizeRef().width;
                }
                // Every segment adds its height plus one gap, the last included. For example, two
                // 20 px segments with a 3 px gap give 46 px.
                totalHeight += allLines[lineNum].lineShadowLabels[segNum].getContentSizeRef().height + lineGap;
                // Counts segments, not entries. HelpScene uses this count to scale the guide
                // board.
                lineCount += 1;
            }
        }

        // Shadow offset in pixels
        final float shadowDiff = ScreenMetrics.dipToPixel(shadowOffset);

        // Calculate text indentation
        final float indent = allLines[0].bulletLight.getContentSizeRef().width + colGap;

        // Calculate total dimensions
        final float totalWidth = maxTextWidth + indent;
        super.setContentSize(totalWidth, totalHeight);

        // Position all the labels
        for (int lineNum = 0; lineNum < totalLines; ++lineNum) {
            // Position bullet points
            allLines[lineNum].bulletShadow.setPosition(offsetX + shadowDiff, totalHeight - shadowDiff);
            allLines[lineNum].bulletLight.setPosition(offsetX, totalHeight);

            // Add bullet points to display
            super.addChild(allLines[lineNum].bulletShadow);
            // Shadow added first, so the white label draws over it at the same z.
            super.addChild(allLines[lineNum].bulletLight);

            // Position text elements
            final int segmentCount = allLines[lineNum].lineShadowLabels.length;
            for (int segNum = 0; segNum < segmentCount; ++segNum) {
                // Position shadow text
                allLines[lineNum].lineShadowLabels[segNum].setPosition(offsetX + indent + shadowDiff, totalHeight - shadowDiff);
                // Position light text
                allLines[lineNum].lineLightLabels[segNum].setPosition(offsetX + indent, totalHeight);

                // Move down for next segment
                totalHeight += -allLines[lineNum].lineShadowLabels[segNum].getContentSizeRef().height - lineGap;

                // Add text labels to display
                super.addChild(allLines[lineNum].lineShadowLabels[segNum]);
                super.addChild(allLines[lineNum].lineLightLabels[segNum]);
            }
        }
    }

    // Return total number of text lines
    public int getTotalLineCount() {
        return lineCount;
    }
}

package app.scene2;

import app.device.ScreenMetrics;
import app.engine.Director;
import app.geom.Color;
import app.node.LabelSprite;
import app.node.Node;

import java.util.ArrayList;

/**
 * A block of text lines, each drawn over a shadow copy offset by 1 dip. Lines come from string
 * resources; a line may hold several "\n"-separated segments. With a label mark, each line gets
 * the mark in a column beside its first segment. Set everything, then call init().
 */
public class Label extends Node {
    private static final String fontName = "DroidSans";
    private final float columnGap = 5.0f;
    private final float lineSpacing = 3.0f;
    private final float shadowOffset = 1.0f;

    private final ArrayList<String> lines = new ArrayList<String>();
    private String labelMark = null;
    private Color textColor = new Color(255, 255, 255);
    private Color shadowColor = new Color(0, 0, 0);
    private float textDip = 15.0f;
    private int lineCount = 0;

    public Label() {
    }

    public void setLabelMark(String mark) {
        labelMark = mark;
    }

    /** Sets the lines to the items of a string array resource. */
    public void setText(int stringArrayId) {
        lines.clear();
        for (String line : Director.sharedDirector().getActivity().getResources().getStringArray(stringArrayId)) {
            lines.add(line);
        }
    }

    /** Adds a string resource as one more line. */
    public void addText(int stringId) {
        lines.add(Director.sharedDirector().getActivity().getString(stringId));
    }

    public void setTextColor(Color color) {
        textColor = color;
    }

    public void setTextShadowColor(Color color) {
        shadowColor = color;
    }

    /** Font size in dip. */
    public void setTextSize(float dip) {
        textDip = dip;
    }

    private LabelSprite makeLabel(String text, float fontSize, Color color, float x, float y) {
        LabelSprite label = LabelSprite.makeLabel(text, fontName, fontSize);
        label.setColor(color);
        label.setAnchorPoint(0.0f, 1.0f);
        label.setPosition(x, y);
        addChild(label);
        return label;
    }

    /** Builds the labels; the content size then spans all lines. */
    public void init() {
        final boolean small = ScreenMetrics.isSmallScreen();
        final float fontSize = ScreenMetrics.dipToPixel(small ? textDip - 1.0f : textDip);
        final float lineGap = ScreenMetrics.dipToPixel(small ? lineSpacing - 1.0f : lineSpacing);
        final float shadowDiff = ScreenMetrics.dipToPixel(shadowOffset);

        float indent = 0;
        if (labelMark != null) {
            indent = LabelSprite.makeLabel(labelMark, fontName, fontSize).getContentSizeRef().width
                    + ScreenMetrics.dipToPixel(columnGap);
        }

        ArrayList<String[]> segments = new ArrayList<String[]>();
        float totalHeight = 0;
        float maxWidth = 0;
        lineCount = 0;
        for (String line : lines) {
            String[] parts = line.split("\n");
            segments.add(parts);
            for (String part : parts) {
                LabelSprite measure = LabelSprite.makeLabel(part, fontName, fontSize);
                maxWidth = Math.max(maxWidth, measure.getContentSizeRef().width);
                totalHeight += measure.getContentSizeRef().height + lineGap;
                lineCount += 1;
            }
        }
        setContentSize(maxWidth + indent, totalHeight);

        float top = totalHeight;
        for (String[] parts : segments) {
            if (labelMark != null && parts.length > 0) {
                makeLabel(labelMark, fontSize, shadowColor, shadowDiff, top - shadowDiff);
                makeLabel(labelMark, fontSize, textColor, 0, top);
            }
            for (String part : parts) {
                LabelSprite shadow = makeLabel(part, fontSize, shadowColor, indent + shadowDiff, top - shadowDiff);
                makeLabel(part, fontSize, textColor, indent, top);
                top -= shadow.getContentSizeRef().height + lineGap;
            }
        }
    }

    /** The number of segments laid out by init(). */
    public int getTotalLineCount() {
        return lineCount;
    }
}

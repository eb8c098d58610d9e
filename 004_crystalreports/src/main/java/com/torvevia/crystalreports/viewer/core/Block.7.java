package com.torvevia.crystalreports.viewer.core;
import com.dranetor.Utilities.DrawString;
import com.dranetor.Utilities.DrawString.Layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.AttributedString;
import java.util.Vector;

public class Block extends RecordContext
{
    public static final int KIND_TEXT = 2;
    public static final int FLAG_SIX = 6;

    private Vector entries = new Vector();
    private Vector otherEntries = new Vector();
    private PageBounds pageBounds;
    private FrameStyle pageFooter;
    private ColorBaseRecord colorRecord;

    private static class ClearFlagsRecord extends BaseRecord
    {
        public boolean read(ValueReader reader, Block block)
        {
            block.setFlags(0x850);
            return true;
        }
    }

    private static class BorderStyle extends BaseRecord
    {
        private int style;
        private Color color;

        public static final int MODE_NONE = 0;
        public static final int MODE_SOLID = 1;
        public static final int MODE_DASHED = 2;
        public static final int MODE_DOTTED = 3;
        public static final int MODE_DOUBLE = 4;

        public int getMode()
        {
            return style;
        }

        public Color getColor()
        {
            return color;
        }

        public boolean read(ValueReader reader, Block block)
        {
            // Flags are set before reading, so a failed read still leaves them set. The style is
            // added to the block only after both fields were read.
            block.setFlags(0x800);
            try
            {
                style = reader.readCompactShort();
                color = reader.readColor();
            }
            catch (IOException e)
            {
                return false;
            }
            block.addBorderStyle(this);
            return true;
        }
    }

    private static class NoOpRecord extends BaseRecord
    {
        public boolean read(ValueReader reader, Block block)
        {
            block.setFlags(0x800);
            return true;
        }
    }

    private static class JustifyRecord extends FieldRecord
    {
        public int getCharIndex(int deviceX, int deviceY)
        {
            int sides = ((BorderedRecord)getStyle()).getBorderFlags();
            if (containsPoint(deviceX, deviceY) && sides == 1)
                return 3;
            else
                return 0;
        }
    }

    private static class RangeRecord extends ConditionalRecord
    {
        private int offsetX;
        private int height2;

        public boolean read(ValueReader reader, Block block)
        {
            if (!super.read(reader, block))
                return false;
            try
            {
                offsetX = reader.readCompactShort();
                height2 = reader.readCompactShort();
            }
            catch (IOException e)
            {
                return false;
            }
            try
            {
                // The two strings and the payload are optional: an IOException after the two
                // shorts still returns true. In this part, a false result from readHeaderExtension
                // is the only failure.
                name = reader.readString();
                text2 = reader.readString();
                block.setFlags(0x701);
                readPayload(reader, block);
                if (!readHeaderExtension(reader, block))
                    return false;
            }
            catch (IOException e)
            {
            }
            return true;
        }
    }

    private static class ChildSectionRef extends ConditionalBaseRecord
    {
        private FrameStyle savedState;

        public boolean read(ValueReader reader, Block block)
        {
            // The current page footer is moved into this record and cleared on the block, so from
            // then on it is painted only through this record.
            block.getPageStyle().addElement(this);
            savedState = block.getPageFooter();
            block.setPageFooter(null);
            return true;
        }

        public void paintContent(Graphics2D  g, int pageWidth,
                                 int pageHeight, Rectangle clip)
        {
            savedState.paint(g, pageWidth, pageHeight, clip);
        }

        public boolean isPrintable()
        {
            return savedState.isPrintable();
        }


        public boolean  intersects(Graphics2D g, int pageWidth,
                                   int  pageHeight, Rectangle clip)
        {
            // An intersection is reported only when the saved footer is printable.
            return isPrintable() &&
                   savedState.intersects(g, pageWidth, pageHeight, clip);
        }
    }

    private static class FlagRecord2 extends StyledRecord
    {
        public boolean read(ValueReader reader, Block block)
        {
            if (!super.read(reader, block))
                return false;
            try
            {
                reader.readUnsignedByte();
                description = reader.readString();
            }
            catch (IOException e)
            {
                return false;
            }
            block.setFlags(0x850);
            return true;
        }
    }

    private static class EmptyRecord2 extends BaseRecord
    {
    }

    private static class SimpleRecord extends ColorBaseRecord
    {
    }

    private static class EmptyRecord extends BaseRecord
    {
    }

    private static class TextRun extends ObjectRecord implements Cloneable
    {
        private String text;
        private int alignment;
        private boolean leftToRight = true;
        private DrawString drawString;
        private Layout layout;
        private WeakReference graphicsRef;

        public TextRun()
        {
        }

        public TextRun(String text, IntStringRecord style)
        {
            super(style);
            // The constructor and readExtras both pass the text through checkForSymbols with the
            // style's font, so text always holds the checked form.
            this.text = DrawString.checkForSymbols(text, value.getFont(null));
        }

        public Object clone()
        {
            try
            {
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                // TextRun implements Cloneable, so this branch is not expected to run.
                return null;
            }
        }

        public String getText()
        {
            return text;
        }

        public int getAlignment()
        {
            return alignment;
        }

        public boolean isLeftToRight()
        {
            return leftToRight;
        }

        public Boolean getRunDirection()
        {
            return leftToRight ? TextAttribute.RUN_DIRECTION_LTR
                   : TextAttribute.RUN_DIRECTION_RTL;
        }

        /**
         * Only runs with alignment 0, no special layout and at least one character can be combined
         * into a justified layout.
         */
        public boolean canJustifyText()
        {
            return alignment == 0 && !value.hasSpecialLayout() &&
            text.length() > 0;
        }

        boolean readExtras(ValueReader reader, Block block)
        {
            try
            {
                text = DrawString.checkForSymbols(reader.readString(),
                                                  value.getFont(null));
            }
            catch (IOException e)
            {
                return false;
            }
            // Everything after the text is optional, and a read failure here still returns true.
            // Flag 0x800 is set once the alignment is read, and 0x900 only when the whole tail was
            // read.
            try
            {
                alignment = reader.readCompactInt();
                block.setFlags(0x800);
                leftToRight = (reader.readUnsignedByte() & 1) == 0;
                // The count read is in bits and is rounded up to whole bytes: 10 gives 2 bytes,
                // and 16 also gives 2.
                int length = (reader.readCompactShort() + 7) / 8;
                byte[] direction = new byte[length];
                reader.readFully(direction);
                direction = new byte[length];
                reader.readFully(direction);
                block.setFlags(0x900);
            }
            catch (IOException e)
            {
            }
            return true;
        }

        private DrawString getDrawString(Graphics2D g)
        {
            // graphicsRef is read only when drawString is set, and the two are always assigned
            // together, so graphicsRef is not null here.
            if (drawString == null ||
                    (Graphics2D) graphicsRef.get() != g)
            {
                drawString = new DrawString(g);
                layout = null;
                graphicsRef = new WeakReference(g);
            }
            return drawString;
        }

        private Layout getLayout(Graphics2D g)
        {
            // Called first so that a layout cached for a different Graphics2D is discarded before
            // the null check below.
            getDrawString(g);
            if (layout == null)
            {
                // Justifiable runs get an attributed layout that supports justify(). Other runs
                // get a plain layout built with the run's alignment.
                layout = canJustifyText() ? new Layout(getDrawString(g),
                        createAttributedString(g)) :
                         createLayout(g, text, getRunDirection());
            }
            return layout;
        }

        private Layout createLayout(Graphics2D g, String text,
                                    Boolean dir)
        {
            return new Layout(getDrawString(g), text, value.getFont(g),
                              value.getColor(),
                              value.isUnderline(),
                              value.isStrikethrough(),
                              dir,
                              ScaleCalculator.toFloat(g, alignment),
                              value.hasSpecialLayout());
        }

        private AttributedString createAttributedString(Graphics2D g)
        {
            AttributedString as = new AttributedString(text);
            applyAttributes(g, as, 0);
            return as;
        }

        public void applyAttributes(Graphics2D g, AttributedString as,
                                    int offset)
        {
            int limit = offset + text.length();
            as.addAttribute(TextAttribute.FONT, value.getFont(g),
                            offset, limit);
            as.addAttribute(TextAttribute.FOREGROUND, value.getColor(),
                            offset, limit);
            as.addAttribute(TextAttribute.RUN_DIRECTION,
                            getRunDirection(), offset, limit);
            if (value.isUnderline())
            {
                as.addAttribute(TextAttribute.UNDERLINE,
                                TextAttribute.UNDERLINE_ON,
                                offset, limit);
            }
            if (value.isStrikethrough())
            {
                as.addAttribute(TextAttribute.STRIKETHROUGH,
                                TextAttribute.STRIKETHROUGH_ON,
                                offset, limit);
            }
        }

        public void trimTrailingSpaces()
        {
            // Strips all trailing spaces and drops the cached layout so it is rebuilt from the
            // shorter text. Text made only of spaces becomes empty.
            if (text.endsWith(" "))
            {
                int length = text.length() - 1;
                while (length > 0 && text.charAt(length - 1) == ' ')
                    length--;
                text = text.substring(0, length);
                layout = null;
            }
        }

        public int measureWidth(Graphics2D g)
        {
            return ScaleCalculator.toScaledInt(g, getLayout(g).getWidth());
        }

        public int measurePrefixWidth(Graphics2D g, int offset)
        {
            String prefix = text.substring(0, offset);
            return measureText(g, prefix, getRunDirection());
        }

        private int measureText(Graphics2D g, String text, Boolean dir)
        {
            Layout layout = createLayout(g, text, dir);
            return ScaleCalculator.toScaledInt(g, layout.getWidth());
        }

        public boolean canJustify2(Graphics2D g)
        {
            return getLayout(g).canJustify();
        }

        public TextRun justifyTo(Graphics2D g, int width)
        {
            // The clone is shallow, so it shares text and style with this run and differs only in
            // holding the justified layout.
            TextRun clone = (TextRun) clone();
            clone.layout = getLayout(g).justify(ScaleCalculator.toFloat(g,
                                                width));
            return clone;
        }

        public void drawText(Graphics2D g, int offsetX, int y,
                             boolean full, int minX, int maxX)
        {
            if (full)
            {
                drawLayout(g, getLayout(g), offsetX,
                           y, minX, maxX);
            }
            else
            {
                // When full is false, the run's text is replaced by a row of 80 '#' characters
                // drawn in the run's style with no run direction.
                drawLayout(g, createLayout(g, "####################" +
                                           "####################" +
                                           "####################" +
                                           "####################", null),
                           offsetX, y, minX, maxX);
            }
        }

        public void drawAt(Graphics2D g, int offsetX, int y)
        {
            drawLayout(g, getLayout(g), offsetX, y, 0,
                       Integer.MAX_VALUE);
        }

        private void drawLayout(Graphics2D g, Layout layout,
                                int offsetX, int y, int minX, int maxX)
        {
            // An empty layout or a run with no color draws nothing and leaves the clip untouched.
            if (layout.length() == 0 || value.getColor() == null)
                return;
            Shape clip = clipTo(g, minX, maxX);
            layout.draw(ScaleCalculator.toFloat(g, offsetX),
                        ScaleCalculator.toFloat(g, y));
            // Restores the clip saved by clipTo, which returns null when it did not change the
            // clip.
            if (clip != null)
                g.setClip(clip);
        }

        private Shape clipTo(Graphics2D g, int minX, int maxX)
        {
            Shape clip = null;
            // Clipping is applied only when a bound is given, since 0 and Integer.MAX_VALUE mean
            // unbounded. Without a maxX bound the width defaults to 32767 device units.
            if (minX > 0 || maxX < Integer.MAX_VALUE)
            {
                clip = g.getClip();
                int left = 0;
                if (minX > 0)
                    left = ScaleCalculator.toDeviceUnits(g, minX);
                int width = 32767;
                if (maxX < Integer.MAX_VALUE)
                {
                    width = ScaleCalculator.toDeviceUnits(g,
                                                          minX + maxX) - left;
                }
                g.clipRect(left, 0, width, Integer.MAX_VALUE);
            }
            return clip;
        }
    }

    private static class ObjectRecord extends BaseRecord
    {
        IntStringRecord value;

        public ObjectRecord()
        {
        }

        public ObjectRecord(IntStringRecord def)
        {
            value = def;
        }

        public IntStringRecord getFrameModel()
        {
            return value;
        }

        public boolean read(ValueReader reader, Block block)
        {
            try
            {
                // value must be set before readExtras, because TextRun.readExtras uses its font.
                // The record is then attached to the last segment of the page's last line, so a
                // line must already exist.
                value = block.textAt(reader.readCompactShort());
            }
            catch (IOException e)
            {
                return false;
            }
            if (!readExtras(reader, block))
                return false;
            ParagraphLine line = block.getPageBounds().getLastLine();
            line.getLastSegment().addObject(line, this);
            return true;
        }

        boolean readExtras(ValueReader reader, Block block)
        {
            return true;
        }
    }

    private static class AlignmentRecordOuter extends AlignmentRecord
    {
        public boolean read(ValueReader reader, Block block)
        {
            // Flags are set before the base read, so they stay set even if that read fails.
            block.setFlags(0x900);
            return super.read(reader, block);
        }
    }

    private static class AlignmentRecord extends BaseRecord
    {
        private int alignmentOffset;
        private int alignmentMode;

        public static final int FLAG_ONE = 1;
        public static final int FLAG_TWO = 2;
        public static final int FLAG_THREE = 3;
        public static final int FLAG_FIVE = 5;

        public int getX()
        {
            return alignmentOffset;
        }

        /**
         * Returns the effective alignment after reversing
         * for right-to-left layout.
         */
        public int getEffectiveAlignment(boolean leftToRight)
        {
            // In right-to-left layout, modes 1 and 3 swap so that start and end alignment mirror.
            // Other modes are returned unchanged.
            if (!leftToRight)
            {
                if (alignmentMode == 1)
                    return 3;
                if (alignmentMode == 3)
                    return 1;
            }
            return alignmentMode;
        }

        public boolean read(ValueReader reader, Block block)
        {
            ParagraphLine line = block.getPageBounds().getLastLine();
            try
            {
                alignmentOffset = reader.readCompactInt();
                alignmentMode = reader.readCompactShort();
            }
            catch (IOException e)
            {
                return false;
            }
            // The rule is added to the line only after both fields were read.
            line.addSpacingRule(this);
            return true;
        }
    }

    private static class ParagraphLineRecord extends TextBlock
    {
        public boolean read(ValueReader reader, Block page)
        {
            page.setFlags(0x900);
            return super.read(reader, page);
        }
    }

    private static class TextBlock extends BaseRecord
    {
        public static final int ALIGN_LEFT = 0;
        public static final int ALIGN_RIGHT = 1;
        public static final int ALIGN_CENTER = 2;
        public static final int ALIGN_END = 3;
        public static final int ALIGN_JUSTIFY = 5;

        private int alignment;
        private int indent;
        private int currentLine;
        private int caretOffset;
        private int[] runOrder;
        private Vector runs = new Vector();
        private int[] runStarts;
        private String plainText;
        private boolean dirty;
        private boolean canLayout;
        private DrawString drawString;
        private Layout layout;
        private WeakReference graphicsRef;

        public TextBlock()
        {
        }

        public TextBlock(int alignment)
        {
            this.alignment = alignment;
        }

        /**
         * Uses the same right-to-left mirroring of modes 1 and 3 as AlignmentRecord.
         */
        public int getAlignmentMode(boolean leftToRight)
        {
            if (!leftToRight)
            {
                if (alignment == 1)
                    return 3;
                if (alignment == 3)
                    return 1;
            }
            return alignment;
        }

        public int getIndent()
        {
            return indent;
        }

        public int getCurrentLine()
        {
            return currentLine;
        }

        /**
         * Returns runOrder[currentLine] when that value is a valid position in runOrder, and
         * currentLine otherwise.
         */
        public int getSelectedRunIndex()
        {
            if (runOrder != null)
            {
                for (int i = 0; i < runOrder.length; i++)
                {
                    if (i == runOrder[currentLine])
                        return i;
                }
            }
            return currentLine;
        }

        public int getCaretOffset()
        {
            return caretOffset;
        }

        public int getRunCount()
        {
            return runs.size();
        }

        public TextRun getRun(int i)
        {
            return (TextRun) runs.elementAt(i);
        }

        private void removeRun(int skipIndex)
        {
            // runCount is taken before the removal. runOrder is assumed to hold one entry per run
            // and is rebuilt with runCount - 1 entries.
            int runCount = getRunCount();
            runs.removeElementAt(skipIndex);
            if (skipIndex < currentLine)
                currentLine--;
            else
            if (skipIndex == currentLine)
            {
                // When the removed run is the current one and was the last, the caret moves to the
                // end of the preceding run. Otherwise the caret goes to the start of the run that
                // now takes its index.
                if (currentLine == runCount - 1)
                    caretOffset = getRun(--currentLine).getText()
                                  .length();
                else
                    caretOffset = 0;
            }
            if (runOrder != null)
            {
                int[] oldOrder = runOrder;
                runOrder = new int[runCount - 1];
                int j = 0;
                for (int i = 0; i < runCount; i++)
                {
                    int run = oldOrder[i];
                    if (run != skipIndex)
                    {
                        // Indices above the removed run shift down by one, so runOrder keeps
                        // pointing at the same runs.
                        if (run > skipIndex)
                            run--;
                        runOrder[j++] = run;
                    }
                }
            }
        }

        private void trimRun(int i)
        {
            TextRun r = getRun(i);
            r.trimTrailingSpaces();
            // Trimming can shorten the current run below the caret, so the caret is clamped to the
            // new length.
            if (i == currentLine)
            {
                int length = r.getText().length();
                if (caretOffset > length)
                    caretOffset = length;
            }
        }

        public TextRun getRunAt(int i)
        {
            // runOrder maps a display position to a storage index. Without it, runs are returned
            // in storage order.
            if (runOrder != null)
                i = runOrder[i];
            return (TextRun)runs.elementAt(i);
        }

        public boolean read(ValueReader reader, Block block)
        {
            block.setFlags(0x900);
            ParagraphLine line = block.getPageBounds().getLastLine();
            try
            {
                alignment = reader.readCompactShort();
                indent = reader.readCompactInt();
                currentLine = reader.readCompactShort();
                caretOffset = reader.readCompactInt();
                int count = reader.readCompactShort();
                // runOrder always gets the length read here, even when that length is zero.
                runOrder = new int[count];
                for (int i = 0; i < count; i++)
                    runOrder[i] = reader.readCompactShort();
                // The two trailing ints are optional and their values are ignored. Flag 0xb00 is
                // set only when both were read.
                try
                {
                    reader.readCompactInt();
                    reader.readCompactInt();
                    block.setFlags(0xb00);
                }
                catch (IOException e)
                {
                }
            }
            catch (IOException e)
            {
                return false;
            }
            // The block is attached to the line only after all required fields were read, so a
            // failed read adds nothing.
            line.getLastSegment().addLine(this);
            return true;
        }

        public void addRun(TextRun run)
        {
            runs.addElement(run);
        }

        public boolean isDirty()
        {
            return dirty;
        }

        public void markDirty(boolean trimTrailing)
        {
            dirty = true;
            int runCount = getRunCount();
            // Trims trailing spaces from the last run and drops that run if it becomes empty,
            // repeating backwards. The first run is never removed. For runs "a", " " and "", the
            // two trailing runs are removed and "a" is kept.
            while (trimTrailing && runCount > 0)
            {
                trimRun(runCount - 1);
                if (runCount == 1 ||
                        getRun(runCount - 1).getText().length() > 0)
                    break;
                removeRun(runCount - 1);
                --runCount;
            }
            // A combined paragraph layout is built only when every run can be justified on its own
            // and the paragraph is not ALIGN_JUSTIFY. Otherwise canLayout stays false and drawing
            // goes run by run.
            if (runCount == 0 || alignment == ALIGN_JUSTIFY)
                return;
            for (int i = 0; i < runCount; i++)
            {
                if (!getRun(i).canJustifyText())
                    return;
            }
            canLayout = true;
            // runStarts records where each run begins in plainText. Runs "ab" and "cde" give
            // starts 0 and 2 and plainText "abcde", which createAttributedText uses to style each
            // range.
            runStarts = new int[runCount];
            int offset = 0;
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < runCount; i++)
            {
                runStarts[i] = offset;
                String text = getRun(i).getText();
                buf.append(text);
                offset += text.length();
            }
            plainText = buf.toString();
        }

        public int measureParagraph(Graphics2D g)
        {
            // Uses the combined layout's width when there is one, and otherwise sums the widths of
            // the runs.
            if (getParagraphLayout(g) == null)
            {
                int width = 0;
                int runCount = getRunCount();
                for (int i = 0; i < runCount; i++)
                    width += getRun(i).measureWidth(g);
                return width;
            }
            else
            {
                return ScaleCalculator.toScaledInt(g,
                                                   getParagraphLayout(g).getWidth());
            }
        }

        public void drawParagraph(Graphics2D g, int offsetX, int y,
                                  boolean leftToRight, boolean wide,
                                  boolean ascending, int offsetX2, int maxX,  int margin)
        {
            if (getParagraphLayout(g) == null)
            {
                layoutParagraph(g, offsetX, y, leftToRight, wide,
                                ascending, offsetX2, maxX, margin);
            }
            else
            {
                drawJustifiedParagraph(g, offsetX, y, leftToRight,
                                       wide, ascending, offsetX2, maxX, margin);
            }
        }

        private void drawJustifiedParagraph(Graphics2D g, int offsetX,
                                            int y, boolean leftToRight, boolean wide,
                                            boolean ascending, int offsetX2, int maxX,  int margin)
        {
            Layout layout = getParagraphLayout(g);
            int x = getIndent();
            if (!leftToRight)
                x = maxX - x;
            int effAlign = getAlignmentMode(leftToRight);
            // Justifies the combined layout to the space between x and the margin. The justified
            // layout is used only for this draw, and the cached one is kept.
            if (wide && effAlign == (leftToRight ? 1 : 3))
            {
                int halign = leftToRight ? maxX - x : x;
                layout = layout.justify(ScaleCalculator.toFloat(g,
                        halign - margin));
            }
            int width = ScaleCalculator.toScaledInt(g,
                                                    layout.getWidth());
            switch (effAlign)
            {
            case ALIGN_CENTER:
                x -= width / 2;
                break;

            case ALIGN_END:
                x -= width;
                break;
            }
            Shape clip = null;
            // Clips only when the text would extend past maxX - margin.
            if (ascending && offsetX + x + width > offsetX2 + maxX - margin)
            {
                clip = clipParagraph(g, offsetX2, maxX - margin);
            }
            layout.draw(ScaleCalculator.toFloat(g, offsetX + x),
                        ScaleCalculator.toFloat(g, y));
            if (clip != null)
                g.setClip(clip);
        }

        private Shape clipParagraph(Graphics2D g, int minX, int maxX)
        {
            Shape clip = null;
            if (minX > 0 || maxX < Integer.MAX_VALUE)
            {
                clip = g.getClip();
                int left = 0;
                if (minX > 0)
                    left = ScaleCalculator.toDeviceUnits(g, minX);
                int width = 32767;
                if (maxX < Integer.MAX_VALUE)
                {
                    width =
                        ScaleCalculator.toDeviceUnits(g, minX + maxX) - left;
                }
                g.clipRect(left, 0, width, Integer.MAX_VALUE);
            }
            return clip;
        }

        private void layoutParagraph(Graphics2D g, int offsetX, int y,
                                     boolean ltr, boolean wide, boolean ascending,
                                     int offsetX2, int maxX,  int margin)
        {
            // In right-to-left mode the indent is measured from maxX, so x is mirrored before
            // alignment is applied.
            int x = getIndent();
            if (!ltr)
                x = maxX - x;
            int effAlign = getAlignmentMode(ltr);
            int forwardAlign = ltr ? 1 : 3;
            int runCount = getRunCount();
            TextRun[] runs = new TextRun[runCount];
            for (int i = 0; i < runCount; i++)
                runs[i] = getRunAt(i);
            // Margin justification happens only when wide is set and the effective alignment is 1
            // for left-to-right or 3 for right-to-left.
            if (wide && effAlign == forwardAlign)
            {
                int av = ltr ? maxX - x : x;
                distributeSpace(g, runs, av - margin);
            }
            // ALIGN_RIGHT (value 1) draws from x with no shift. ALIGN_LEFT is measured, but the
            // switch leaves x unchanged.
            if (effAlign != ALIGN_RIGHT)
            {
                int tentativeWidth = 0;
                int selected = getSelectedRunIndex();
                for (int i = 0; i < runCount; i++)
                {
                    TextRun run = runs[i];
                    // For ALIGN_JUSTIFY the counted width stops at the caret in the selected run,
                    // so the shift below puts the caret, not the end of the text, at the anchor x.
                    // In a right-to-left run the caret width is measured from the run's far end.
                    if (effAlign == ALIGN_JUSTIFY && i == selected)
                    {
                        int cw = run.measurePrefixWidth(g,
                                                        getCaretOffset());
                        if (!run.isLeftToRight())
                            cw = run.measureWidth(g) - cw;
                        tentativeWidth += cw;
                        break;
                    }
                    tentativeWidth += run.measureWidth(g);
                }
                switch (effAlign)
                {
                case ALIGN_CENTER:
                    x -= tentativeWidth / 2;
                    break;

                case ALIGN_END:
                    x -= tentativeWidth;
                    break;

                case ALIGN_JUSTIFY:
                    x -= tentativeWidth;
                    break;
                }
            }
            for (int i = 0; i < runCount; i++)
            {
                TextRun run = runs[i];
                // Clipping to the column is applied only when the paragraph has exactly one run.
                drawRun(g, run, offsetX + x, y, ascending && runCount == 1,
                        offsetX2, maxX - margin);
                x += run.measureWidth(g);
            }
        }

        private DrawString getParagraphDrawString(Graphics2D g)
        {
            if (drawString == null ||
                    (Graphics2D) graphicsRef.get() != g)
            {
                drawString = new DrawString(g);
                layout = null;
                graphicsRef = new WeakReference(g);
            }
            return drawString;
        }

        private Layout getParagraphLayout(Graphics2D g)
        {
            if (!canLayout)
                return null;
            getParagraphDrawString(g);
            if (layout == null)
            {
                layout = new Layout(getParagraphDrawString(g),
                                    createAttributedText(g));
            }
            return layout;
        }

        private AttributedString createAttributedText(Graphics2D g)
        {
            AttributedString as = new AttributedString(plainText);
            int runCount = getRunCount();
            for (int i = 0; i < runCount; i++)
            {
                getRun(i).applyAttributes(g, as,
                                             runStarts[i]);
            }
            return as;
        }

        /**
         * Stretches the justifiable runs in the array so that, together with the fixed-width runs,
         * they fill width. Runs that cannot be justified keep their measured width, which is
         * subtracted from the target first.
         */
        private void distributeSpace(Graphics2D g, TextRun[] runs, int width)
        {
            int justify = 0;
            for (int i = 0; i < runs.length; i++)
            {
                TextRun run = runs[i];
                int w = run.measureWidth(g);
                if (run.canJustify2(g))
                    justify += w;
                else
                    width -= w;
            }
            if (justify == 0)
                return;
            // Available space may be negative, in which case the shares shrink the runs. The w +
            // ww > 0 check below skips any run that would end up with zero or negative width.
            int available = width - justify;
            if (available == 0)
                return;
            for (int i = 0; i < runs.length; i++)
            {
                TextRun run = runs[i];
                int w = run.measureWidth(g);
                if (run.canJustify2(g))
                {
                    // Each justifiable run gets a share of the leftover space in proportion to its
                    // width. For example, width 100 with justifiable runs of 30 and 20 and a fixed
                    // run of 10 gives available 40, shares 24 and 16, and targets 54 and 36.
                    // Integer division can leave a few units undistributed.
                    int ww = (available * w) / justify;
                    if (w + ww > 0)
                        runs[i] = run.justifyTo(g, w + ww);
                }
            }
        }

        private void drawRun(Graphics2D g, TextRun run, int offsetX,
                             int y, boolean onlyRun, int offsetX2, int maxX2)
        {
            if (onlyRun && run.measureWidth(g) > maxX2)
                run.drawText(g, offsetX, y, true, offsetX2, maxX2);
            else
                run.drawAt(g, offsetX, y);
        }
    }

    private static class ExtendedRecord extends CommitRecord
    {
        public boolean read(ValueReader reader, Block page)
        {
            page.setFlags(0x900);
            return super.read(reader, page);
        }
    }

    private static class CommitRecord extends BaseRecord
    {
        public boolean read(ValueReader reader, Block block)
        {
            // Closes the current line of the last segment. The record carries no data.
            block.getPageBounds().getLastLine().getLastSegment().closeLine();
            return true;
        }
    }

    private static class TaggedRecord extends LineRow
    {
        public boolean read(ValueReader reader, Block page)
        {
            page.setFlags(0x900);
            return super.read(reader, page);
        }
    }
}

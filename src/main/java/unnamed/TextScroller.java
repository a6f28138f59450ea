/*
 * Wraps text to a width, records inline style changes, and draws a window of the resulting lines
 * with an optional scrollbar, scrolled in one of three modes. setText must run before paint, since
 * it builds the lines, the style runs and the sizes that paint relies on. Both setText and paint
 * switch the shared Gfx font to fontSize and restore the previous size. updateScroll is called
 * once per frame and returns true when the text is finished. In transient mode that happens on
 * confirm at the last page, in button mode on confirm past the last page, and in credits mode
 * after a full pass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScroller
{
    public static final int KEY_UP = 4100;
    public static final int KEY_DOWN = 8448;
    public static final int KEY_LEFT = 16400;
    public static final int KEY_CONFIRM = 327712;
    public static final int TYPE_TRANSIENT = 0;
    public static final int TYPE_BUTTON = 1;
    public static final int TYPE_CREDITS = 2;
    public static final int FLAG_FIXED_WIDTH = 1;
    public static final int FLAG_SHOW_MORE = 2;
    public static final int FLAG_CONTROL_INIT = 4;
    /**
     * Order matters: updateScroll treats index 0 as line up, 1 as line down, 2 as page back and 3
     * as confirm or page forward.
     */
    public static final int[] DEFAULT_KEYS = {KEY_UP, KEY_DOWN, KEY_LEFT, KEY_CONFIRM};
    public int[] keyMask = DEFAULT_KEYS;
    public int mode;
    public String[] lines;
    public int outlineMask = 0x00;
    /**
     * textWidth is the wrap width in use and the clip width for text; contentWidth also covers the
     * scrollbar column.
     */
    public int textWidth;
    public int contentWidth;
    public int contentHeight;
    public int textAnchor = 20;
    public int textColor;
    public int bgColor;
    public int borderColor = 0xff666666;
    public int scrollbarColor = 0xffaaaaaa;
    public int outlineColor;
    public int fontSize = Font.SIZE_SMALL;
    private boolean hasScrollBar;
    private int lineHeight;
    /**
     * Pixel offset of the view into the text; in credits mode it is negative while the text is
     * still entering from below.
     */
    private int scrollPos;

    private int totalHeight;
    /**
     * viewHeight rounded down to whole lines, so paging never splits a line.
     */
    private int pageSize;
    public int scrollSpeed = 2;
    /**
     * Counts consecutive frames with any mapped key held; once it passes 5, held keys repeat every
     * frame.
     */
    private int heldFrames = 0;

    private int wrapWidth;
    private int viewHeight;
    public int flags;
    /**
     * One entry per style code: line index, character offset within that line, then the outline
     * mask, text colour and outline colour that apply from that point on.
     */
    private int[][] styleRuns;

    public TextScroller(int type, int width, int maxHeight, int textColor, int outlineRgb, int bgColor, int flags)
    {
        mode = type;
        wrapWidth = width;
        viewHeight = maxHeight;
        this.textColor = textColor;
        outlineColor = outlineRgb;
        this.bgColor = bgColor;
        this.flags = flags;
        styleRuns = new int[0][];
    }

    public void setText(String text)
    {
        int prevFontSize = Gfx.font.getSize();
        Gfx.setFont(fontSize);
        // Drops the old lines and style runs before the new layout starts.
        reset();
        lineHeight = Gfx.fontHeight + 2;
        Vector lineList = new Vector();
        textWidth = wrapWidth;
        hasScrollBar = false;
        StringBuffer buf = new StringBuffer();
        int activeOutlineMask = outlineMask;
        int activeColor = textColor;
        int activeOutlineColor = outlineColor;
        int newBreak;
        int len = text.length();

        for (int i = 0; i < len; i++)
        {
            // Both newline and the bar character end a line, and neither is kept in the text.
            if (text.charAt(i) == '\n' || text.charAt(i) == '|')
            {
                lineList.addElement(buf.toString());
                buf.setLength(0);
            }
            else if (text.charAt(i) == '`')
            {
                // inline style code: b or c followed by six hex digits, or s followed by one letter
                newBreak = styleRuns.length;
                int[][] expanded = new int[newBreak + 1][];
                System.arraycopy(styleRuns, 0, expanded, 0, newBreak);
                styleRuns = expanded;
                styleRuns[newBreak] = new int[5];
                // The run is anchored at the current line number and the position within the
                // unfinished line, so paint can split that line at this point.
                styleRuns[newBreak][0] = lineList.size();
                styleRuns[newBreak][1] = buf.length();

                // Code letters c and b read the six characters after the letter as hex and force
                // full alpha; s reads one letter choosing the outline mask. A code at the very end
                // of the text reads past it and throws.
                switch (text.charAt(i + 1))
                {
                    // An unknown code letter leaves i on the backquote, so the letter itself is
                    // kept as text and the run repeats the current style.
                    default:
                        break;

                    case 'c':
                        activeColor = Integer.valueOf(text.substring(i + 2, i + 8), 16).intValue() | 0xff000000;
                        i += 7;
                        break;

                    case 's':
                        switch (text.charAt(i + 2))
                        {
                            case 'N':
                                activeOutlineMask = 0;
                                break;

                            case 'C':
                                activeOutlineMask = 170;
                                break;

                            case 'A':
                                activeOutlineMask = 495;
                                break;

                            case 'S':
                                activeOutlineMask = 256;
                                break;
                        }

                        i += 2;
                        break;

                    case 'b':
                        activeOutlineColor = Integer.valueOf(text.substring(i + 2, i + 8), 16).intValue() | 0xff000000;
                        i += 7;
                        break;
                }

                styleRuns[newBreak][2] = activeOutlineMask;
                styleRuns[newBreak][3] = activeColor;
                styleRuns[newBreak][4] = activeOutlineColor;
            }
            else
            {
                buf.append(text.charAt(i));

                if (Gfx.stringWidth(buf.toString()) > textWidth)
                {
                    // The overflowing character is removed and i is stepped back, so that
                    // character starts the next line. For example, if "abc" fits the width and
                    // "abcd" does not, the line ends at "abc".
                    buf.setLength(buf.length() - 1);
                    i--;
                    lineList.addElement(buf.toString());
                    buf.setLength(0);
                }
            }

            // The last character flushes the unfinished line, so text ending in a newline gets a
            // trailing empty line and empty text gets no lines at all.
            if (i == len - 1)
            {
                lineList.addElement(buf.toString());
            }

            // text does not fit: lay it out again leaving room for the scrollbar
            if ((mode == TYPE_TRANSIENT) && !hasScrollBar && ((flags & FLAG_CONTROL_INIT) == 0) && ((viewHeight == lineList.size() * lineHeight) && (i < len - 1) || (viewHeight < lineList.size() * lineHeight)))
            {
                // Setting i to -1 restarts layout at character 0 with a width 5 pixels narrower,
                // and hasScrollBar stops this from happening twice. For example, with viewHeight
                // 40 and lineHeight 10, layout restarts once a fourth line is filled while text
                // remains.
                hasScrollBar = true;
                i = -1;
                textWidth = wrapWidth - 5;
                lineList.removeAllElements();
                buf.setLength(0);
                styleRuns = new int[0][];
                activeOutlineMask = outlineMask;
                activeColor = textColor;
                activeOutlineColor = outlineColor;
            }
        }

        lines = new String[lineList.size()];
        lineList.copyInto(lines);
        totalHeight = lines.length * lineHeight;

        if ((flags & FLAG_FIXED_WIDTH) != 0)
        {
            // Fixed width shrinks the text area to the widest laid-out line, plus 5 pixels when a
            // scrollbar is shown.
            textWidth = 0;

            for (int i = 0; i < lines.length; i++)
            {
                newBreak = Gfx.stringWidth(lines[i]);

                if (newBreak > textWidth)
                {
                    textWidth = newBreak;
                }
            }

            contentWidth = textWidth;

            if (hasScrollBar)
            {
                contentWidth += 5;
            }
        }
        else
        {
            contentWidth = wrapWidth;
        }

        if ((flags & FLAG_CONTROL_INIT) != 0)
        {
            // With this flag the box grows to fit the whole text and a page is the whole text, so
            // nothing scrolls.
            contentHeight = totalHeight;
            pageSize = totalHeight;
        }
        else
        {
            // Example: viewHeight 50 and lineHeight 14 give a page of 3 lines, or 42 pixels.
            pageSize = (viewHeight / lineHeight) * lineHeight;

            if ((flags & FLAG_SHOW_MORE) != 0)
            {
                // Show-more shrinks the box to the text when it fits, otherwise to the whole-line
                // page height.
                contentHeight = (totalHeight <= viewHeight) ? totalHeight : pageSize;
            }
            else
            {
                contentHeight = viewHeight;
            }
        }

        // In credits mode the first line starts just below the box and rises into view.
        scrollPos = (mode == TYPE_CREDITS) ? -contentHeight : 0;
        Gfx.setFont(prevFontSize);
    }

    public void reset()
    {
        if (lines != null)
        {
            styleRuns = new int[0][];
            lines = null;
        }
    }

    public void paint(Graphics g, int x, int y)
    {
        // The background covers the full content box including the scrollbar column, while the
        // text clip below uses only textWidth.
        Gfx.fillRectAlpha(g, x, y, contentWidth, contentHeight, bgColor);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, textWidth, contentHeight);
        int startLine;
        int startY;

        if ((mode == TYPE_CREDITS) && (scrollPos < 0))
        {
            startLine = 0;
            startY = -scrollPos;
        }
        else
        {
            startLine = scrollPos / lineHeight;
            startY = -scrollPos % lineHeight;
        }

        // Button mode stops drawing at the page boundary so no part of the next page shows; the
        // other modes fill the whole box.
        int endY = (mode == TYPE_BUTTON) ? pageSize : contentHeight;
        int prevFontSize = Gfx.font.getSize();
        Gfx.setFont(fontSize);
        int activeOutlineMask = outlineMask;
        int activeColor = textColor;
        int activeOutlineColor = outlineColor;
        int runCursor;

        // Finds the last run anchored before startLine to restore the style in effect at the top
        // of the view; runs on startLine itself are applied in the loop below.
        for (runCursor = styleRuns.length - 1; runCursor >= 0; runCursor--)
        {
            if (styleRuns[runCursor][0] < startLine)
            {
                activeOutlineMask = styleRuns[runCursor][2];
                activeColor = styleRuns[runCursor][3];
                activeOutlineColor = styleRuns[runCursor][4];
                break;
            }
        }

        // runCursor now points to the first run not yet applied, or to 0 when none was found.
        runCursor++;
        String subStr;

        for (int line = startLine; (line < lines.length) && (startY < endY); startY += lineHeight, line++)
        {
            int breakIndex = 0;
            int curX = x;

            for (int j = runCursor; j < styleRuns.length; j++)
            {
                // Each run on this line draws the text before its offset in the old style, moves
                // curX by that width, then switches style.
                if (styleRuns[j][0] == line)
                {
                    subStr = lines[line].substring(breakIndex, styleRuns[j][1]);
                    breakIndex = styleRuns[j][1];
                    runCursor = j;
                    Gfx.drawTextInRect(g, subStr, activeColor, activeOutlineColor, curX, y + startY, textWidth, Gfx.fontHeight, activeOutlineMask, textAnchor);
                    curX += Gfx.stringWidth(subStr);
                    activeOutlineMask = styleRuns[j][2];
                    activeColor = styleRuns[j][3];
                    activeOutlineColor = styleRuns[j][4];
                }
            }

            Gfx.drawTextInRect(g, lines[line].substring(breakIndex, lines[line].length()), activeColor, activeOutlineColor, curX, y + startY, textWidth, Gfx.fontHeight, activeOutlineMask, textAnchor);
        }

        Gfx.setFont(prevFontSize);
        g.setClip(clipX, clipY, clipW, clipH);

        if (hasScrollBar)
        {
            int scrollX = (x + contentWidth) - 5;
            int trackY = y + 5 - 1;
            int trackHeight = contentHeight - 5 - 3;
            Gfx.drawBox(g, scrollX, y, 5, 5, 1, borderColor);
            Gfx.drawBox(g, scrollX, (y + contentHeight) - 5, 5, 5, 1, borderColor);
            Gfx.drawBox(g, scrollX, trackY, 5, trackHeight, 1, borderColor);
            // The thumb shows the visible fraction: trackHeight 42, contentHeight 50 and
            // totalHeight 100 give (40 * 50) / 100 = 20 pixels.
            int thumbHeight = ((trackHeight - 2) * contentHeight) / totalHeight;

            if (thumbHeight < 1)
            {
                thumbHeight = 1;
            }

            // The thumb position scales scrollPos over the scrollable range; with those numbers
            // and scrollPos 25, (20 * 25) / 50 + 1 = 11.
            int thumbOffset = ((trackHeight - 2 - thumbHeight) * scrollPos) / (totalHeight - contentHeight) + 1;
            // Three single pixels in each end box form an up-pointing tip at the top and a
            // down-pointing tip at the bottom.
            Gfx.fillRectAlpha(g, scrollX + 2, y + 1, 1, 1, scrollbarColor);
            Gfx.fillRectAlpha(g, scrollX + 1, y + 2, 1, 1, scrollbarColor);
            Gfx.fillRectAlpha(g, scrollX + 3, y + 2, 1, 1, scrollbarColor);
            Gfx.fillRectAlpha(g, scrollX + 2, (y + contentHeight) - 2, 1, 1, scrollbarColor);
            Gfx.fillRectAlpha(g, scrollX + 1, (y + contentHeight) - 3, 1, 1, scrollbarColor);
            Gfx.fillRectAlpha(g, scrollX + 3, (y + contentHeight) - 3, 1, 1, scrollbarColor);
            Gfx.fillRectAlpha(g, scrollX + 1, trackY + thumbOffset, 3, thumbHeight, scrollbarColor);
        }
    }

    public void paintInRect(Graphics g, int x, int y, int rectW, int rectH, int alignment)
    {
        paint(g, Gfx.alignX(contentWidth, x, rectW, alignment), Gfx.alignY(contentHeight, y, rectH, alignment));
    }

    public boolean updateScroll()
    {
        if ((lines == null) || (lines.length == 0))
        {
            // No text counts as finished, so callers move on at once.
            return true;
        }

        switch (mode)
        {
            case TYPE_TRANSIENT:
            {
                // A fresh press acts at once; once keys have been held for more than 5 frames, the
                // same action repeats every frame.
                if (heldFrames > 5 && GameScreen.wasHeld(keyMask[0]) || GameScreen.wasPressed(keyMask[0]))
                {
                    scrollPos -= lineHeight;
                }
                else if (heldFrames > 5 && GameScreen.wasHeld(keyMask[1]) || GameScreen.wasPressed(keyMask[1]))
                {
                    scrollPos += lineHeight;
                }
                else if (heldFrames > 5 && GameScreen.wasHeld(keyMask[2]) || GameScreen.wasPressed(keyMask[2]))
                {
                    scrollPos -= pageSize;
                }
                else if (heldFrames > 5 && GameScreen.wasHeld(keyMask[3]) || GameScreen.wasPressed(keyMask[3]))
                {
                    // Confirm at or past the last page reports finished without moving; before
                    // that point it pages forward.
                    if (scrollPos >= totalHeight - contentHeight)
                    {
                        return true;
                    }
                    else
                    {
                        scrollPos += pageSize;
                    }
                }

                if (GameScreen.wasHeld(keyMask[0] | keyMask[1] | keyMask[2] | keyMask[3]))
                {
                    heldFrames++;
                }
                else
                {
                    heldFrames = 0;
                }

                // The end clamp runs before the start clamp, so text shorter than the box settles
                // at 0.
                if (scrollPos + contentHeight > totalHeight)
                {
                    scrollPos = totalHeight - contentHeight;
                }

                if (scrollPos < 0)
                {
                    scrollPos = 0;
                }

                break;
            }

            case TYPE_BUTTON:
            {
                // Example: with totalHeight 84 and pageSize 42, the first confirm moves to 42, and
                // the next finds 42 + 42 not below 84 and returns true.
                if (GameScreen.wasPressed(keyMask[3] | 0x8000000))
                {
                    if (scrollPos + pageSize < totalHeight)
                    {
                        scrollPos += pageSize;
                    }
                    else
                    {
                        return true;
                    }
                }

                break;
            }

            case TYPE_CREDITS:
            {
                if (GameScreen.wasHeld(keyMask[1]))
                {
                    scrollPos += scrollSpeed;
                }
                else
                {
                    scrollPos += scrollSpeed;
                }

                // Once the text has passed fully out of the top, the position resets below the box
                // and the pass is reported finished.
                if (scrollPos >= totalHeight)
                {
                    scrollPos = -contentHeight;
                    return true;
                }

                break;
            }

            default:
            {
                return false;
            }
        }

        return false;
    }
}

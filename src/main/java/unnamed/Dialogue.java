/*
 * Plays a scripted conversation one row at a time, where each row holds text, a portrait id and a
 * side. start shows the first row, and each update asks the page-by-page text scroller whether the
 * row is finished before showing the next one. After the last row, release clears all state and
 * Director is told the dialogue ended. release also nulls the singleton, so the next getInstance
 * builds a fresh object with lineIndex 0. showLine sets the static active flag and release clears
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialogue
{
    private String[][] script;
    private FrameSet frameSet;
    private TextScroller textView;
    private int portraitSide;
    private Image portrait;
    private int lineIndex;
    public static boolean active;
    /**
     * Created eagerly; release sets it back to null so that getInstance rebuilds it for the next
     * conversation.
     */
    private static Dialogue instance = new Dialogue();

    public static Dialogue getInstance()
    {
        if (instance == null)
        {
            instance = new Dialogue();
        }

        return instance;
    }

    private Dialogue()
    {
        init();
    }

    private final void init()
    {
        frameSet = new FrameSet();
        textView = new TextScroller(TextScroller.TYPE_BUTTON, GameScreen.canvasWidth - 10, 50, 0xffffffff, 0xffff0000, 0, 0);
        textView.fontSize = Font.SIZE_SMALL;
    }

    public void update()
    {
        if (textView.updateScroll())
        {
            lineIndex++;

            // Going past the final row ends the dialogue: with three rows, finishing row 2 makes
            // lineIndex 3, which is greater than 2.
            if (lineIndex > script.length - 1)
            {
                release();
                Director.getInstance().endDialogue();
            }
            else
            {
                showLine(script[lineIndex][0], Integer.parseInt(script[lineIndex][1]), Integer.parseInt(script[lineIndex][2]));
            }
        }
    }

    private final void release()
    {
        if (instance != null)
        {
            textView.reset();
            frameSet.clear();
            active = false;
            lineIndex = 0;
            script = null;
            instance = null;
        }
    }

    public void start(String[][] scriptRows)
    {
        this.script = scriptRows;
        // Needs at least one row, and columns 1 and 2 of every row must parse as integers or
        // parseInt throws.
        showLine(script[0][0], Integer.parseInt(script[0][1]), Integer.parseInt(script[0][2]));
    }

    public void showLine(String text, int faceId, int side)
    {
        textView.setText(text);

        // Face id 0 keeps whatever portrait was loaded before; other ids are 1-based, so id 3
        // loads pak image 2.
        if (faceId != 0)
        {
            Gfx.loadPak("/photo.pak");
            portrait = Gfx.getImage(faceId - 1);
            Gfx.closePak();
        }

        portraitSide = side;
        active = true;
    }

    public void paint(Graphics g)
    {
        int menuHeight = 0;

        if (Director.hudHidden)
        {
            // With Director.hudHidden set, the panel and the portrait are raised 30 pixels.
            menuHeight = 30;
        }

        // Side 0 draws no portrait, side 1 draws it at the left edge with transform 2, and any
        // other side draws it at the right edge.
        if (portraitSide != 0)
        {
            if (portraitSide == 1)
            {
                Gfx.drawTransformedImage(g, portrait, 0, GameScreen.canvasHeight - portrait.getHeight() - menuHeight, 2);
            }
            else
            {
                Gfx.drawTransformedImage(g, portrait, GameScreen.canvasWidth - portrait.getWidth(), GameScreen.canvasHeight - portrait.getHeight() - menuHeight, 0);
            }
        }

        Gfx.fillRectAlpha(g, 0, GameScreen.canvasHeight - 60 - menuHeight, GameScreen.canvasWidth, 60, 0xaa000000);
        // The panel is 60 pixels high; these four one-pixel lines form its top border.
        Gfx.drawLine(g, 0, GameScreen.canvasHeight - 60 - menuHeight, GameScreen.canvasWidth, GameScreen.canvasHeight - 60 - menuHeight, 0xff060606);
        Gfx.drawLine(g, 0, (GameScreen.canvasHeight - 60 - menuHeight) + 1, GameScreen.canvasWidth, (GameScreen.canvasHeight - 60 - menuHeight) + 1, 0xff808080);
        Gfx.drawLine(g, 0, (GameScreen.canvasHeight - 60 - menuHeight) + 2, GameScreen.canvasWidth, (GameScreen.canvasHeight - 60 - menuHeight) + 2, 0xff717171);
        Gfx.drawLine(g, 0, (GameScreen.canvasHeight - 60 - menuHeight) + 3, GameScreen.canvasWidth, (GameScreen.canvasHeight - 60 - menuHeight) + 3, 0xff060606);
        textView.paintInRect(g, 10, GameScreen.canvasHeight - 60 - menuHeight, GameScreen.canvasWidth - 10, 60, 3);
    }
}

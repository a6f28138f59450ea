/*
 * Holds one quest read from a binary resource, plus the static state for a quest list screen and
 * its detail page. load fills every field in file order. The step codes drive targeting: advance
 * moves stepIndex, and refreshStep turns the current code into either an NPC target or a map
 * target. initLayout must run before handleInput or paint, since it sizes the rows and creates the
 * shared textView. handleInput moves a cursor over the slots of SpriteRegistry.missionsByStage;
 * for an open entry it fills textView and sets detailSlot, which paintDetail then reads.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Mission
{
    public byte stageId;
    public byte giverId;
    public byte receiverId;
    public int[] branchNpcIds;
    public byte[] rewardTypes;
    public short[] rewardCounts;
    /**
     * Each code below 50 names an NPC target, and each code of 50 or more names a map, offset by
     * 50.
     */
    public byte[] stepCodes;
    public byte stepIndex;
    public boolean completed;
    public byte talkedNpcId;
    public byte targetNpcId;
    public byte targetMapId;
    public String title;
    public String summary;
    public String details;
    public String hint;
    /**
     * Rows of three strings, the same shape Dialogue.start reads as text, face id and side;
     * outroLines and each branch use this shape too.
     */
    public String[][] introLines;
    public String[][] outroLines;
    /**
     * Parallel to branchNpcIds: branches[i] holds the rows read after the header that gave NPC
     * branchNpcIds[i].
     */
    public String[][][] branches;
    /**
     * The layout fields below are computed by initLayout from the font height and the canvas size.
     */
    public static int itemHeight;
    public static int listWidth;
    public static int rowPitch;
    public static int visibleRows;
    /**
     * selectedIndex is the chosen slot of SpriteRegistry.missionsByStage, which handleInput keeps
     * within 0 to 20. cursorRow is that slot's screen row, kept within 0 to visibleRows - 1.
     */
    public static int selectedIndex;
    public static int cursorRow;
    /**
     * The slot whose details paintDetail draws; handleInput sets it just before the scene change.
     */
    public static int detailSlot;
    public static TextScroller textView;

    public Mission()
    {
    }

    public static Mission load(String path)
    {
        // On any exception the trace is printed and the partly filled mission is still returned,
        // so later fields may be null or zero.
        Mission mission = new Mission();

        try
        {
            // The resource is read strictly in sequence, so field order here must match the file
            // layout exactly: stage, giver, intro rows, receiver, outro rows, branch headers,
            // branch rows, four texts, rewards, step codes.
            Gfx.stream = Gfx.openStream((new StringBuffer()).append("/").append(path).toString());
            mission.stageId = Gfx.stream.readByte();
            mission.giverId = Gfx.stream.readByte();
            // Counts are signed bytes, so a list holds at most 127 entries; a larger value reads
            // as negative and array creation throws.
            byte lineCount = Gfx.stream.readByte();
            mission.introLines = new String[lineCount][3];

            for (int i = 0; i < lineCount; i++)
            {
                mission.introLines[i][0] = Gfx.stream.readUTF();
                mission.introLines[i][1] = Gfx.stream.readUTF();
                mission.introLines[i][2] = Gfx.stream.readUTF();
            }

            mission.receiverId = Gfx.stream.readByte();
            lineCount = Gfx.stream.readByte();
            mission.outroLines = new String[lineCount][3];

            for (int i = 0; i < lineCount; i++)
            {
                mission.outroLines[i][0] = Gfx.stream.readUTF();
                mission.outroLines[i][1] = Gfx.stream.readUTF();
                mission.outroLines[i][2] = Gfx.stream.readUTF();
            }

            byte branchCount = Gfx.stream.readByte();
            mission.branchNpcIds = new int[branchCount];
            mission.branches = new String[branchCount][][];

            // All branch headers (NPC id and row count) come before any branch text, so rows are
            // read in a second pass.
            for (int i = 0; i < branchCount; i++)
            {
                byte npcId = Gfx.stream.readByte();
                byte rowCount = Gfx.stream.readByte();
                mission.branchNpcIds[i] = npcId;
                mission.branches[i] = new String[rowCount][3];
            }

            for (int i = 0; i < mission.branches.length; i++)
            {
                for (int row = 0; row < mission.branches[i].length; row++)
                {
                    mission.branches[i][row][0] = Gfx.stream.readUTF();
                    mission.branches[i][row][1] = Gfx.stream.readUTF();
                    mission.branches[i][row][2] = Gfx.stream.readUTF();
                }
            }

            mission.title = Gfx.stream.readUTF();
            mission.summary = Gfx.stream.readUTF();
            mission.details = Gfx.stream.readUTF();
            mission.hint = Gfx.stream.readUTF();
            byte rewardCount = Gfx.stream.readByte();
            mission.rewardTypes = new byte[rewardCount];
            mission.rewardCounts = new short[rewardCount];

            for (int i = 0; i < rewardCount; i++)
            {
                // Each reward is a type byte paired with a signed 16-bit amount.
                mission.rewardTypes[i] = Gfx.stream.readByte();
                mission.rewardCounts[i] = Gfx.stream.readShort();
            }

            byte codeCount = Gfx.stream.readByte();
            mission.stepCodes = new byte[codeCount];

            for (int i = 0; i < codeCount; i++)
            {
                mission.stepCodes[i] = Gfx.stream.readByte();
            }

            // This first-step setup matches refreshStep; the targets are already 0 on a new
            // object, so nothing needs clearing.
            mission.stepIndex = 0;

            // Step codes below 50 set targetNpcId directly; codes of 50 or more set targetMapId to
            // the code minus 50, so 53 gives map 3. An empty code list throws here.
            if (mission.stepCodes[0] < 50)
            {
                mission.targetNpcId = mission.stepCodes[0];
            }
            else
            {
                mission.targetMapId = (byte) (mission.stepCodes[0] - 50);
            }

            Gfx.stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mission;
    }

    public void advance()
    {
        // Nothing limits stepIndex here, so advancing past the last code makes refreshStep throw
        // an index exception.
        stepIndex++;
        refreshStep();
    }

    public void refreshStep()
    {
        // Both targets are cleared first so that the one not chosen by the current code reads 0;
        // for example, code 7 gives NPC 7 and map 0.
        targetNpcId = 0;
        targetMapId = 0;

        if (stepCodes[stepIndex] < 50)
        {
            targetNpcId = stepCodes[stepIndex];
        }
        else
        {
            targetMapId = (byte) (stepCodes[stepIndex] - 50);
        }
    }

    public static void initLayout()
    {
        Gfx.setFont(Font.SIZE_SMALL);
        // Example with a 12-pixel font: itemHeight is 16 and rowPitch is 20. On a 320-pixel canvas
        // with a 20-pixel images[2], visibleRows = (320 - 60 - 20) / 20 = 12.
        itemHeight = Gfx.fontHeight + 4;
        rowPitch = itemHeight + 4;
        listWidth = GameScreen.canvasWidth - 40;
        visibleRows = (GameScreen.canvasHeight - 60 - Director.getInstance().images[2].getHeight()) / (itemHeight + 4);

        // The detail scroller is made once and reused for every entry shown.
        if (textView == null)
        {
            textView = new TextScroller(TextScroller.TYPE_TRANSIENT, GameScreen.screenWidth - 30, GameScreen.canvasHeight - 105 - 40, -1, -65536, 0, 0);
            textView.fontSize = Font.SIZE_SMALL;
        }
    }

    public static void handleInput()
    {
        // While a Director message is still counting down, all list input is ignored.
        if (Director.getInstance().messageTimer > 0)
        {
            return;
        }

        if (GameScreen.wasPressed(65536) || GameScreen.wasPressed(262176))
        {
            // A null slot shows the same locked message as an entry that has several codes, is
            // still on its first step, and whose targetNpcId equals giverId.
            if (SpriteRegistry.missionsByStage[selectedIndex] != null)
            {
                if (SpriteRegistry.missionsByStage[selectedIndex] == null)
                {
                    Director.getInstance().addMessage("\u4efb\u52a1\u672a\u5f00\u542f!");
                }
                else if ((SpriteRegistry.missionsByStage[selectedIndex].stepCodes.length > 1) && (SpriteRegistry.missionsByStage[selectedIndex].stepIndex == 0) && (SpriteRegistry.missionsByStage[selectedIndex].targetNpcId == SpriteRegistry.missionsByStage[selectedIndex].giverId))
                {
                    Director.getInstance().addMessage("\u4efb\u52a1\u672a\u5f00\u542f!");
                }
                else
                {
                    textView.setText((new StringBuffer()).append(SpriteRegistry.missionsByStage[selectedIndex].summary).append("\n\n").append(SpriteRegistry.missionsByStage[selectedIndex].details).append("\n\n").append(SpriteRegistry.missionsByStage[selectedIndex].hint).toString());
                    // detailSlot is set together with the text, so the detail page shows the same
                    // entry whose summary, details and hint were just loaded.
                    detailSlot = selectedIndex;
                    GameScreen.setPendingScene(15);
                }
            }
            else
            {
                Director.getInstance().addMessage("\u4efb\u52a1\u672a\u5f00\u542f!");
            }
        }
        else if (GameScreen.wasPressed(1179648))
        {
            GameScreen.setPendingScene(14);
        }
        else if (GameScreen.wasPressed(TextScroller.KEY_UP))
        {
            // cursorRow is the cursor row on screen and selectedIndex the slot; both move
            // together and are clamped separately.
            cursorRow--;

            if (cursorRow < 0)
            {
                cursorRow = 0;
            }

            selectedIndex--;

            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
        }
        else if (GameScreen.wasPressed(TextScroller.KEY_DOWN))
        {
            cursorRow++;

            if (cursorRow > visibleRows - 1)
            {
                cursorRow = visibleRows - 1;
            }

            selectedIndex++;

            // Slots run from 0 to 20, matching the count of 21 passed to the scroll bar in paint.
            if (selectedIndex > 20)
            {
                selectedIndex = 20;
            }
        }
    }

    public static void paint(Graphics g)
    {
        g.setColor(0xa0e1a);
        g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
        g.setColor(0xdadada);
        g.drawRect(8, 20, GameScreen.canvasWidth - 16, (GameScreen.canvasHeight - 40) - Director.getInstance().images[2].getHeight());
        g.drawImage(Director.getInstance().images[19], 15, 10, 20);
        // The scroll bar spans 21 slots, with selectedIndex as its position.
        Gfx.drawScrollBar(g, GameScreen.canvasWidth - 20, 40, 6, (visibleRows * rowPitch) - 4, visibleRows, 21, selectedIndex, 0xdadada);

        // Empty frames for every visible row are drawn first, and the second loop draws the titles
        // over them.
        for (int row = 0; row < visibleRows; row++)
        {
            g.drawRect(15, 40 + (row * rowPitch), listWidth, itemHeight);
        }

        // The cursor image sits on cursorRow, five pixels into that row's frame.
        g.drawImage(Director.getInstance().images[18], 20, 45 + (cursorRow * rowPitch), 20);
        Gfx.setFont(Font.SIZE_SMALL);

        for (int row = 0; row < visibleRows; row++)
        {
            // The slot shown in a row is row + selectedIndex - cursorRow, so the cursor row
            // always shows selectedIndex; for example selectedIndex 5, offset 2 puts slot 3 in row
            // 0.
            if (SpriteRegistry.missionsByStage[(row + selectedIndex) - cursorRow] == null)
            {
                // Empty slots and locked entries both show "????" in place of the title.
                Gfx.drawText(g, "????", 25 + Director.getInstance().images[18].getWidth(), 40 + (row * rowPitch) + ((rowPitch - Gfx.fontHeight) >> 1), 0xffffff, 0xffffff, 0);
            }
            else if ((SpriteRegistry.missionsByStage[(row + selectedIndex) - cursorRow].stepCodes.length > 1) && (SpriteRegistry.missionsByStage[(row + selectedIndex) - cursorRow].stepIndex == 0) && (SpriteRegistry.missionsByStage[(row + selectedIndex) - cursorRow].targetNpcId == SpriteRegistry.missionsByStage[(row + selectedIndex) - cursorRow].giverId))
            {
                Gfx.drawText(g, "????", 25 + Director.getInstance().images[18].getWidth(), 40 + (row * rowPitch) + ((rowPitch - Gfx.fontHeight) >> 1), 0xffffff, 0xffffff, 0);
            }
            else
            {
                Gfx.drawText(g, SpriteRegistry.missionsByStage[(row + selectedIndex) - cursorRow].title, 25 + Director.getInstance().images[18].getWidth(), 40 + (row * rowPitch) + ((rowPitch - Gfx.fontHeight) >> 1), 0xffffff, 0xffffff, 0);
            }
        }
    }

    public static void paintDetail(Graphics g)
    {
        g.setColor(0xa0e1a);
        g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
        g.setColor(0xffffff);
        g.drawRect(10, 10, GameScreen.canvasWidth - 20, 75);
        g.drawLine(15, 35, GameScreen.canvasWidth - 15, 35);
        g.drawRect(10, 95, GameScreen.canvasWidth - 20, (GameScreen.canvasHeight - 105) - Director.getInstance().images[2].getHeight());
        Gfx.setFont(Font.SIZE_SMALL);
        // Each header band is 25 pixels high and its text is centred: a 12-pixel font gives an
        // offset of (25 - 12) >> 1 = 6.
        Gfx.drawText(g, SpriteRegistry.missionsByStage[detailSlot].title, 15, 10 + ((25 - Gfx.fontHeight) >> 1), 0xffffff, 0, 0);
        // giverId is used here as an index into Director.npcNames.
        Gfx.drawText(g, (new StringBuffer()).append("\u53d1\u5e03\u4eba:  ").append(Director.npcNames[SpriteRegistry.missionsByStage[detailSlot].giverId]).toString(), 15, 35 + ((25 - Gfx.fontHeight) >> 1), 0xffffff, 0, 0);
        // receiverId indexes npcNames in the same way.
        Gfx.drawText(g, (new StringBuffer()).append("\u63a5\u6536\u4eba:  ").append(Director.npcNames[SpriteRegistry.missionsByStage[detailSlot].receiverId]).toString(), 15, 60 + ((25 - Gfx.fontHeight) >> 1), 0xffffff, 0, 0);

        if (SpriteRegistry.missionsByStage[detailSlot].completed)
        {
            final String COMPLETED = "[\u5df2\u5b8c\u6210]";
            // Right-aligned: x is the canvas width minus a 15-pixel margin minus the width of the
            // tag.
            Gfx.drawText(g, COMPLETED, GameScreen.canvasWidth - 15 - Gfx.stringWidth(COMPLETED), 35 + ((25 - Gfx.fontHeight) >> 1), 0x71ff24, 0x71ff24, 0);
        }

        // Draws the text that handleInput built from summary, details and hint, inside the lower
        // box.
        textView.paint(g, 15, 105);
    }
}

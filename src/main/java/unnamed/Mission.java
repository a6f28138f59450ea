package unnamed;

import javax.microedition.lcdui.Graphics;

public class Mission
{
    public byte stageId;
    public byte stepTotal;
    public byte receiverId;
    public int[] levelIds;
    public byte[] stepTypes;
    public short[] stepArgs;
    public byte[] stepCodes;
    public byte stepIndex;
    public boolean completed;
    public byte level;
    public byte progress;
    public byte bonus;
    public String title;
    public String summary;
    public String details;
    public String hint;
    public String[][] introLines;
    public String[][] outroLines;
    public String[][][] branches;
    public static int itemHeight;
    public static int listWidth;
    public static int rowPitch;
    public static int visibleRows;
    public static int selectedIndex;
    public static int scrollOffset;
    public static int s_selectedIndex;
    public static TextScroller textView;

    public Mission()
    {
    }

    public static Mission load(String path)
    {
        Mission mission = new Mission();

        try
        {
            // The resource is read strictly in sequence, so field order here must match the file
            // layout exactly: stage, step total, intro rows, receiver, outro rows, branch headers,
            // branch rows, four texts, steps, codes.
            Util.stream = Util.openStream((new StringBuffer()).append("/").append(path).toString());
            mission.stageId = Util.stream.readByte();
            mission.stepTotal = Util.stream.readByte();
            // Counts are signed bytes; a count above 127 reads as negative and the array
            // allocation throws, which the catch below swallows.
            byte lineCount = Util.stream.readByte();
            mission.introLines = new String[lineCount][3];

            for (int i = 0; i < lineCount; i++)
            {
                mission.introLines[i][0] = Util.stream.readUTF();
                mission.introLines[i][1] = Util.stream.readUTF();
                mission.introLines[i][2] = Util.stream.readUTF();
            }

            mission.receiverId = Util.stream.readByte();
            lineCount = Util.stream.readByte();
            mission.outroLines = new String[lineCount][3];

            for (int i = 0; i < lineCount; i++)
            {
                mission.outroLines[i][0] = Util.stream.readUTF();
                mission.outroLines[i][1] = Util.stream.readUTF();
                mission.outroLines[i][2] = Util.stream.readUTF();
            }

            byte branchCount = Util.stream.readByte();
            mission.levelIds = new int[branchCount];
            mission.branches = new String[branchCount][][];

            // All branch headers (level id and row count) come before any branch text, so rows are
            // read in a second pass.
            for (int i = 0; i < branchCount; i++)
            {
                byte levelId = Util.stream.readByte();
                byte rowCount = Util.stream.readByte();
                mission.levelIds[i] = levelId;
                mission.branches[i] = new String[rowCount][3];
            }

            for (int i = 0; i < mission.branches.length; i++)
            {
                for (int row = 0; row < mission.branches[i].length; row++)
                {
                    mission.branches[i][row][0] = Util.stream.readUTF();
                    mission.branches[i][row][1] = Util.stream.readUTF();
                    mission.branches[i][row][2] = Util.stream.readUTF();
                }
            }

            mission.title = Util.stream.readUTF();
            mission.summary = Util.stream.readUTF();
            mission.details = Util.stream.readUTF();
            mission.hint = Util.stream.readUTF();
            byte stepCount = Util.stream.readByte();
            mission.stepTypes = new byte[stepCount];
            mission.stepArgs = new short[stepCount];

            for (int i = 0; i < stepCount; i++)
            {
                mission.stepTypes[i] = Util.stream.readByte();
                mission.stepArgs[i] = Util.stream.readShort();
            }

            byte codeCount = Util.stream.readByte();
            mission.stepCodes = new byte[codeCount];

            for (int i = 0; i < codeCount; i++)
            {
                mission.stepCodes[i] = Util.stream.readByte();
            }

            mission.stepIndex = 0;

            // Step codes below 50 set progress directly; codes of 50 or more set bonus as the code
            // minus 50, so 53 gives a bonus of 3. An empty code list throws here.
            if (mission.stepCodes[0] < 50)
            {
                mission.progress = mission.stepCodes[0];
            }
            else
            {
                mission.bonus = (byte) (mission.stepCodes[0] - 50);
            }

            Util.stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return mission;
    }

    /**
     * Callers must keep stepIndex inside stepCodes; refreshStep indexes it without a bound check.
     */
    public void advance()
    {
        stepIndex++;
        refreshStep();
    }

    public void refreshStep()
    {
        // Both values are cleared first so only the one chosen by the current code is nonzero.
        progress = 0;
        bonus = 0;

        if (stepCodes[stepIndex] < 50)
        {
            progress = stepCodes[stepIndex];
        }
        else
        {
            bonus = (byte) (stepCodes[stepIndex] - 50);
        }
    }

    public static void initLayout()
    {
        Util.setFont(8);
        itemHeight = Util.fontHeight + 4;
        rowPitch = itemHeight + 4;
        listWidth = MainCanvas.canvasWidth - 40;
        // Rows that fit between the top frame and the image at index 2, each taking itemHeight
        // plus a 4 pixel gap.
        visibleRows = (MainCanvas.canvasHeight - 60 - Game.getInstance().images[2].getHeight()) / (itemHeight + 4);

        if (textView == null)
        {
            textView = new TextScroller(0, MainCanvas.screenWidth - 30, MainCanvas.canvasHeight - 105 - 40, -1, -65536, 0, 0);
            textView.fontStyle = 8;
        }
    }

    public static void handleInput()
    {
        // Input is ignored while health is above zero.
        if (Game.getInstance().health > 0)
        {
            return;
        }

        if (MainCanvas.wasPressed(65536) || MainCanvas.wasPressed(262176))
        {
            // A null slot shows the same locked message as an entry that has several codes, is
            // still on its first step, and has progress equal to stepTotal.
            if (MissionBook.entriesBySlot[selectedIndex] != null)
            {
                if (MissionBook.entriesBySlot[selectedIndex] == null)
                {
                    Game.getInstance().showMessage("\u4efb\u52a1\u672a\u5f00\u542f!");
                }
                else if ((MissionBook.entriesBySlot[selectedIndex].stepCodes.length > 1) && (MissionBook.entriesBySlot[selectedIndex].stepIndex == 0) && (MissionBook.entriesBySlot[selectedIndex].progress == MissionBook.entriesBySlot[selectedIndex].stepTotal))
                {
                    Game.getInstance().showMessage("\u4efb\u52a1\u672a\u5f00\u542f!");
                }
                else
                {
                    textView.setText((new StringBuffer()).append(MissionBook.entriesBySlot[selectedIndex].summary).append("\n\n").append(MissionBook.entriesBySlot[selectedIndex].details).append("\n\n").append(MissionBook.entriesBySlot[selectedIndex].hint).toString());
                    // Remembered separately so the detail screen keeps showing this entry.
                    s_selectedIndex = selectedIndex;
                    MainCanvas.setPendingScene(15);
                }
            }
            else
            {
                Game.getInstance().showMessage("\u4efb\u52a1\u672a\u5f00\u542f!");
            }
        }
        else if (MainCanvas.wasPressed(1179648))
        {
            MainCanvas.setPendingScene(14);
        }
        else if (MainCanvas.wasPressed(4100))
        {
            // scrollOffset is the cursor row on screen and selectedIndex the slot; both move
            // together and are clamped separately.
            scrollOffset--;

            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }

            selectedIndex--;

            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
        }
        else if (MainCanvas.wasPressed(8448))
        {
            scrollOffset++;

            if (scrollOffset > visibleRows - 1)
            {
                scrollOffset = visibleRows - 1;
            }

            selectedIndex++;

            // Slots run from 0 to 20, matching the 21 items passed to the scroll bar in paint.
            if (selectedIndex > 20)
            {
                selectedIndex = 20;
            }
        }
    }

    public static void paint(Graphics g)
    {
        g.setColor(0xa0e1a);
        g.fillRect(0, 0, MainCanvas.canvasWidth, MainCanvas.canvasHeight);
        g.setColor(0xdadada);
        g.drawRect(8, 20, MainCanvas.canvasWidth - 16, (MainCanvas.canvasHeight - 40) - Game.getInstance().images[2].getHeight());
        g.drawImage(Game.getInstance().images[19], 15, 10, 20);
        Util.drawScrollBar(g, MainCanvas.canvasWidth - 20, 40, 6, (visibleRows * rowPitch) - 4, visibleRows, 21, selectedIndex, 0xdadada);

        for (int row = 0; row < visibleRows; row++)
        {
            g.drawRect(15, 40 + (row * rowPitch), listWidth, itemHeight);
        }

        g.drawImage(Game.getInstance().images[18], 20, 45 + (scrollOffset * rowPitch), 20);
        Util.setFont(8);

        for (int row = 0; row < visibleRows; row++)
        {
            // The slot shown in a row is row + selectedIndex - scrollOffset, so the cursor row
            // always shows selectedIndex; for example selectedIndex 5, offset 2 puts slot 3 in row
            // 0.
            if (MissionBook.entriesBySlot[(row + selectedIndex) - scrollOffset] == null)
            {
                Util.drawText(g, "????", 25 + Game.getInstance().images[18].getWidth(), 40 + (row * rowPitch) + ((rowPitch - Util.fontHeight) >> 1), 0xffffff, 0xffffff, 0);
            }
            else if ((MissionBook.entriesBySlot[(row + selectedIndex) - scrollOffset].stepCodes.length > 1) && (MissionBook.entriesBySlot[(row + selectedIndex) - scrollOffset].stepIndex == 0) && (MissionBook.entriesBySlot[(row + selectedIndex) - scrollOffset].progress == MissionBook.entriesBySlot[(row + selectedIndex) - scrollOffset].stepTotal))
            {
                Util.drawText(g, "????", 25 + Game.getInstance().images[18].getWidth(), 40 + (row * rowPitch) + ((rowPitch - Util.fontHeight) >> 1), 0xffffff, 0xffffff, 0);
            }
            else
            {
                Util.drawText(g, MissionBook.entriesBySlot[(row + selectedIndex) - scrollOffset].title, 25 + Game.getInstance().images[18].getWidth(), 40 + (row * rowPitch) + ((rowPitch - Util.fontHeight) >> 1), 0xffffff, 0xffffff, 0);
            }
        }
    }

    public static void paintDetail(Graphics g)
    {
        g.setColor(0xa0e1a);
        g.fillRect(0, 0, MainCanvas.canvasWidth, MainCanvas.canvasHeight);
        g.setColor(0xffffff);
        g.drawRect(10, 10, MainCanvas.canvasWidth - 20, 75);
        g.drawLine(15, 35, MainCanvas.canvasWidth - 15, 35);
        g.drawRect(10, 95, MainCanvas.canvasWidth - 20, (MainCanvas.canvasHeight - 105) - Game.getInstance().images[2].getHeight());
        Util.setFont(8);
        Util.drawText(g, MissionBook.entriesBySlot[s_selectedIndex].title, 15, 10 + ((25 - Util.fontHeight) >> 1), 0xffffff, 0, 0);
        // stepTotal is used here as an index into Game.names.
        Util.drawText(g, (new StringBuffer()).append("\u53d1\u5e03\u4eba:  ").append(Game.names[MissionBook.entriesBySlot[s_selectedIndex].stepTotal]).toString(), 15, 35 + ((25 - Util.fontHeight) >> 1), 0xffffff, 0, 0);
        Util.drawText(g, (new StringBuffer()).append("\u63a5\u6536\u4eba:  ").append(Game.names[MissionBook.entriesBySlot[s_selectedIndex].receiverId]).toString(), 15, 60 + ((25 - Util.fontHeight) >> 1), 0xffffff, 0, 0);

        if (MissionBook.entriesBySlot[s_selectedIndex].completed)
        {
            final String COMPLETED = "[\u5df2\u5b8c\u6210]";
            Util.drawText(g, COMPLETED, MainCanvas.canvasWidth - 15 - Util.stringWidth(COMPLETED), 35 + ((25 - Util.fontHeight) >> 1), 0x71ff24, 0x71ff24, 0);
        }

        textView.paint(g, 15, 105);
    }
}

/*
 * Draws and drives the main menu and the help, high-score and credits screens for the midlet,
 * using drop-shadowed text. A single static layout maps each menu row to a label index in Strings
 * and to an action code. isEnabled, resetSelection and moveSelection keep the selection on usable
 * rows, and select dispatches the chosen code to midlet methods. drawMenu also fetches font and
 * recomputes lineh, and the other draw methods read both values.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {

    /**
     * Starts at 1, so row 3 first reads as sound on.
     */
    public int soundToggle;
    public int flipY;
    /**
     * While 0, select runs no action and drawMenu draws no rows.
     */
    public byte active;
    public byte mode;
    public static final byte act_nothing = 0;
    public static final byte act_continue = 1;
    public static final byte act_newgame = 2;
    public static final byte act_highscores = 3;
    public static final byte act_credits = 4;
    public static final byte act_options = 5;
    public static final byte act_onetwo = 6;
    public static final byte act_9 = 7;
    public static final byte act_exit = 8;
    public Font font;
    public int lineh;
    /**
     * RGB colors; each string is drawn once in the shadow color one pixel down and right, then in
     * its own color on top.
     */
    public int shadow;
    public int normal;
    public int disabled;
    public int selected;
    public byte infoPage;
    /**
     * Rows are Continue, New Game, High Scores, sound, Help, Credits and Exit; the parallel
     * actions hold the codes select dispatches, e.g. row 5 carries code 2, which select sends to
     * openCredits. Row 3's label is never drawn, since drawMenu substitutes the current sound
     * state.
     */
    private static final MenuLayout layouts[] = {
        new MenuLayout(new int[] {
            Strings.LABEL_CONTINUE, Strings.LABEL_NEW_GAME, Strings.LABEL_HIGH_SCORES,
            Strings.LABEL_SOUND_OFF, Strings.LABEL_HELP, Strings.LABEL_CREDITS, Strings.LABEL_EXIT
        }, new byte[] {
            0, 1, 3, 5, 4, 2, 8
        })
    };
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    private final MainMIDlet midlet;
    private MenuLayout layout;
    public int sel;
    public byte menuPage = 0;
    /**
     * Matches the five rows per mode in HighScores, which drawHighScores iterates.
     */
    public static final int ROWS = 5;

    public MenuScreen(MainMIDlet mainmidlet) {
        active = 0;
        mode = 0;
        lineh = 12;
        shadow = 0;
        normal = 0xffffff;
        disabled = 0xcccccc;
        selected = 0xcc33;
        infoPage = 0;
        menuPage = 0;
        midlet = mainmidlet;
        soundToggle = 1;
        flipY = 1;
        // Runs after midlet is assigned, because isEnabled consults midlet.isGameStarted for the
        // Continue row.
        resetSelection();
    }

    /**
     * Out-of-range rows count as disabled; only action 0 depends on game state, and every other
     * row is always enabled.
     */
    private final boolean isEnabled(int i) {
        if (i < 0 || i >= layout.size())
            return false;
        if (layout.actions[i] == 0)
            return midlet.isGameStarted();
        else
            return true;
    }

    public final void resetSelection() {
        layout = layouts[0];
        sel = 0;
        // Stops at row 0 when a game is running and otherwise at row 1, since only row 0 can be
        // disabled.
        for (; !isEnabled(sel); sel++) {
            ;
        }
    }

    /**
     * Direction 1 steps forward and any other value steps backward, both wrapping; the loop
     * repeats until it lands on an enabled row. E.g. with 7 rows and no game started, stepping
     * back from row 1 reaches the disabled row 0 and continues to (0 - 1 + 7) % 7 = 6.
     */
    public final void moveSelection(int i) {
        do
            if (i == 1)
                sel = ++sel % layout.size();
            else
                sel = ((sel - 1) + layout.size()) % layout.size();
        while (!isEnabled(sel));
    }

    public final void select(int i) {
        // The index is stored even when the menu is inactive or the row disabled, so the highlight
        // moves but nothing runs.
        sel = i;
        if (active == 0)
            return;
        if (!isEnabled(i))
            return;
        switch (layout.actions[i]) {
        case 0:
            midlet.continueGame();
            break;

        case 1:
            midlet.newGame();
            break;

        case 2:
            midlet.openCredits();
            break;

        case 3:
            midlet.openHighScores();
            break;

        case 4:
            midlet.openHelp();
            break;

        case 5:
            // soundToggle only alternates between 1 and -1, and drawMenu picks row 3's label from
            // it.
            soundToggle *= -1;
            midlet.applySoundToggle();
            break;

        case 6:
            flipY *= -1;
            break;

        case 7:
            midlet.nextMode();
            break;

        case 8:
            midlet.exitGame();
            break;
        }
    }

    /**
     * Callers pass anchor 17, which is Graphics.HCENTER | Graphics.TOP; the shadow color is read
     * from midlet.menu rather than from this instance's field.
     */
    public final void drawLabel(Graphics g, int x, int y, int color, int flags, int label) {
        g.setColor(midlet.menu.shadow);
        g.drawString(Strings.getLabel(label), x + 1, y + 1, flags);

        g.setColor(color);
        g.drawString(Strings.getLabel(label), x, y, flags);
    }

    public final void drawText(Graphics g, int x, int y, int color, int flags, String s) {
        g.setColor(midlet.menu.shadow);
        g.drawString(s, x + 1, y + 1, flags);

        g.setColor(color);
        g.drawString(s, x, y, flags);
    }

    public final void drawMenu(Graphics g) {
        // The start position uses lineh from before the refresh below, and the centering assumes
        // six lines of text.
        int i = (midlet.screenHeight - 6 * lineh) / 2;
        // The font is fetched on every call but is installed on the Graphics only on
        // 128-pixel-wide screens; lineh follows the small font either way.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineh = font.getHeight();
        if (midlet.screenWidth == 128) {
            g.setFont(font);
            lineh = font.getHeight();
        }
        // Font and line height are refreshed even when the menu is inactive, before this early
        // return.
        if (active == 0)
            return;
        for (int i1 = 0; i1 < layout.size(); i1++) {
            boolean flag3 = i1 == sel;
            // Disabled takes priority over selected, so a disabled row under the cursor still uses
            // the disabled color.
            int j1 = normal;
            if (!isEnabled(i1))
                j1 = disabled;
            else
            if (flag3)
                j1 = selected;
            if (i1 != 3)
                drawLabel(g, midlet.centerX, i, j1, 17, layout.positions[i1]);
            if (i1 == 3)
                // Row 3 shows the sound toggle state
                switch (soundToggle) {
                case 1:
                    drawLabel(g, midlet.centerX, i, j1, 17, Strings.LABEL_SOUND_ON);
                    break;

                case -1:
                    drawLabel(g, midlet.centerX, i, j1, 17, Strings.LABEL_SOUND_OFF);
                    break;
                }
            i += lineh;
        }

        lineh = font.getHeight();
    }

    /**
     * Each help page is a run of consecutive labels starting at its constant: 8 from HELP_PAGE_1,
     * 8 from HELP_PAGE_2 and 6 from HELP_PAGE_3; any other menuPage draws nothing.
     */
    public void drawPage(Graphics g) {
        int i;
        int k;
        int i1;
        if (midlet.screenWidth == 128)
            g.setFont(font);
        if (menuPage == 0) {
            i1 = 8;
            // Centers the block vertically; e.g. a 160-pixel screen with lineh 12 starts 8 lines
            // at (160 - 96) / 2 = 32.
            i = (midlet.screenHeight - i1 * lineh) / 2;
            k = Strings.HELP_PAGE_1;
            for (int i2 = 0; i2 < i1; i2++) {
                midlet.menu.drawLabel(g, midlet.centerX, i, midlet.menu.normal, 17, k++);
                i += midlet.menu.lineh;
            }

        } else
        if (menuPage == 1) {
            i1 = 8;
            i = (midlet.screenHeight - i1 * lineh) / 2;
            k = Strings.HELP_PAGE_2;
            for (int j2 = 0; j2 < i1; j2++) {
                midlet.menu.drawLabel(g, midlet.centerX, i, midlet.menu.normal, 17, k++);
                i += midlet.menu.lineh;
            }

        } else
        if (menuPage == 2) {
            i1 = 6;
            i = (midlet.screenHeight - i1 * lineh) / 2;
            k = Strings.HELP_PAGE_3;
            for (int k2 = 0; k2 < i1; k2++) {
                midlet.menu.drawLabel(g, midlet.centerX, i, midlet.menu.normal, 17, k++);
                i += midlet.menu.lineh;
            }

        }
    }

    /**
     * Shows the table for midlet.selectedSlot, with name, score and level columns at x 7, 55 and
     * 105, shifted 24 pixels right on screens wider than 128.
     */
    public void drawHighScores(Graphics g) {
        HighScores hiscores = midlet.gameData;
        int i = 7;
        int j = 55;
        int k = 105;
        int k1 = 0;
        if (midlet.screenWidth == 128) {
            g.setFont(font);
            // Overrides lineh with 16 on 128-wide screens until drawMenu recomputes it.
            lineh = 16;
        }
        if (midlet.screenWidth > 128) {
            i += 24;
            j += 24;
            k += 24;
        }
        // Centers six lines, the header plus five rows, and then adds an extra 6-pixel gap after
        // the header.
        k1 = (midlet.screenHeight - 6 * lineh) / 2 + 3;
        drawLabel(g, i, k1, normal, 0, Strings.LABEL_NAME);
        // Raw indices 10 and 11 are the Score and Lv. labels.
        drawLabel(g, j, k1, normal, 0, 10);
        drawLabel(g, k, k1, normal, 0, 11);
        k1 += lineh + 6;
        for (int i2 = 0; i2 < ROWS; i2++) {
            // The entry row is matched by row alone, against the row addScore last recorded.
            if (midlet.isHighScore && i2 == hiscores.currentRow) {
                // Name being entered: draw letter by letter, highlighting the cursor
                for (int k2 = 0; k2 < 3; k2++) {
                    // Needs playerName to have at least three characters; each letter sits 8
                    // pixels after the previous one, and the letter at the canvas cursor uses the
                    // selected color.
                    String s = hiscores.playerName.substring(k2, k2 + 1);
                    if (k2 == midlet.gameCanvas.cursor)
                        midlet.menu.drawText(g, i + k2 * 8, k1, midlet.menu.selected, 0, s);
                    else
                        midlet.menu.drawText(g, i + k2 * 8, k1, midlet.menu.normal, 0, s);
                }

            } else {
                midlet.menu.drawText(g, i, k1, midlet.menu.normal, 0, hiscores.getName(midlet.selectedSlot, i2));
            }

            midlet.menu.drawText(g, j, k1, midlet.menu.normal, 0, Integer.toString(hiscores.scores[midlet.selectedSlot][i2][0]));

            midlet.menu.drawText(g, k, k1, midlet.menu.normal, 0, Integer.toString(hiscores.getLevel(midlet.selectedSlot, i2)));

            k1 += lineh;
        }

    }

    /**
     * Three credit pages of five consecutive labels each, starting at 13, 18 and 23, drawn from
     * gameWorld.introSpare plus two line heights; any other infoPage draws nothing.
     */
    public void drawCredits(Graphics g) {
        int j1 = 0;
        byte byte0;
        int k1;
        if (midlet.screenWidth == 128)
            g.setFont(font);
        if (infoPage == 0) {
            k1 = 5;
            byte0 = Strings.LABEL_DEVELOPED_BY;
            j1 += midlet.gameWorld.introSpare + midlet.menu.lineh * 2;
            for (int i2 = 0; i2 < k1; i2++) {
                midlet.menu.drawLabel(g, midlet.centerX, j1, midlet.menu.normal, 17, byte0++);
                j1 += midlet.menu.lineh;
            }

        } else
        if (infoPage == 1) {
            k1 = 5;
            byte0 = 18;
            j1 += midlet.gameWorld.introSpare + midlet.menu.lineh * 2;
            for (int j2 = 0; j2 < k1; j2++) {
                midlet.menu.drawLabel(g, midlet.centerX, j1, midlet.menu.normal, 17, byte0++);
                j1 += midlet.menu.lineh;
            }

        } else
        if (infoPage == 2) {
            k1 = 5;
            byte0 = 23;
            j1 += midlet.gameWorld.introSpare + midlet.menu.lineh * 2;
            for (int k2 = 0; k2 < k1; k2++) {
                midlet.menu.drawLabel(g, midlet.centerX, j1, midlet.menu.normal, 17, byte0++);
                j1 += midlet.menu.lineh;
            }

        }
    }

    /**
     * Pairs label indices with action codes by position; size counts labels, so both arrays need
     * the same length.
     */
    private static final class MenuLayout {

        final int positions[];
        final byte actions[];

        public int size() {
            return positions.length;
        }

        public MenuLayout(int ai[], byte abyte0[]) {
            positions = ai;
            actions = abyte0;
        }
    }

}

/**
 * Holds every piece of on-screen text in one array addressed by index, with named constants for
 * the indices other classes use. getLabel returns the entry directly, so an index outside the
 * array throws ArrayIndexOutOfBoundsException. Help and credits pages are runs of consecutive
 * entries, read by incrementing the index.
 */
public class Strings {

    public static final String labels[] = {
        "Continue", "New Game", "High Scores", "Sound: ON", "<Normal>", "Help", "Credits", "Sound: OFF", "<Hard>", "Name", "Score", "Lv.", "Exit", "Developed by", "Studio Nimbus", "", "Executive Producer:", "Jan Nowak", "Programming:", "Piotr Lis", 
        "", "Graphics:", "Adam Wrona", "Audio:", "Echo Valley", "", "", "All Rights Reserved", "", "Mode: Normal", "Mode: Hard", "", "", "", 
        "", "To finish each level you", "should make requested", "amount of tricks. Take a", "care about the obstacles.", "You need to jump over", "them. You can't use", "tricks to jump over", "obstacles.", "CONTROLS", 
        "", "To move your", "character use:", "", "2 - up", "8 - down", "5 - jump", "4 - trick 1", "6 - trick 2", "7 - trick 3", 
        "9 - trick 4", "", "Or use cursor keys"
    };
    public static final int LABEL_CONTINUE = 0;
    public static final int LABEL_NEW_GAME = 1;
    public static final int LABEL_HIGH_SCORES = 2;
    public static final int LABEL_SOUND_ON = 3;
    public static final int LABEL_NORMAL = 4;
    public static final int LABEL_HELP = 5;
    public static final int LABEL_CREDITS = 6;
    public static final int LABEL_SOUND_OFF = 7;
    public static final int LABEL_HARD = 8;
    public static final int LABEL_NAME = 9;
    public static final int LABEL_EXIT = 12;
    public static final int LABEL_DEVELOPED_BY = 13;
    public static final int LABEL_MODE_NORMAL = 29;
    /**
     * Help text runs from 35 to 56: MenuScreen reads 8 lines from each of the first two constants
     * and 6 from the third, ending at the last entry.
     */
    public static final int HELP_PAGE_1 = 35;
    public static final int HELP_PAGE_2 = 43;
    public static final int HELP_PAGE_3 = 51;
    public static final int CONTROLS_PAGE = 58;
    public static final int OR_CURSOR_PAGE = 65;
    private static final String labelTable[][] = { labels };

    public static String getLabel(int index) {
        return labels[index];
    }

}

/*
 * Runs a side-scrolling skateboard game screen for a MIDlet. It loads the images, fills four lanes
 * of obstacle tiles, reads the key bitmask held by midlet.gameCanvas, steps the skater through an
 * animation state machine, scrolls the track, tests for collisions and keeps score, lives and the
 * trick count. drawGame is the per-frame driver: unless a crash is playing it calls handleInput
 * and checkCollision, then drawTrack, which draws the lanes top to bottom and calls drawSkater
 * between them, then the HUD and the end-of-track checks. loadResources must run before startGame
 * or resetLevel, because generateObstacles writes into the lane arrays that initLanes allocates.
 * drawIntro needs updateTimer to run each frame to supply frameDelta, and several methods hand
 * control back by setting midlet.state.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkateScreen
{
    MainMIDlet midlet;
    /**
     * Set once images and lanes have loaded, so loadResources does the work only once; an
     * IOException leaves it false, so a later call retries.
     */
    public boolean loaded = false;
    public Image fontImage;
    /**
     * Size of one digit cell in fontImage; drawNumber steps across by charWidth and down the strip
     * by charHeight.
     */
    public byte charWidth = 8;
    public byte charHeight = 12;
    public Image logoImage;
    //Menu position
    public int logoWidth = 170;
    public int logoY = 58;
    public Image backgroundImage;
    //Intro
    public long introTime = 0;
    public byte introSpare = 20;
    //Gui
    public Image skaterImage;
    public int skaterX = 150;
    public int skaterY = 0;
    public Image boardImage;
    public int boardX = 80;
    public int boardY = 5;
    public int score = 0;
    public int scoreX = 5;
    public Random random = new Random();
    public Image animImage;
    public int offsetX = 0;
    public int frameWidth = 60;
    public int frameHeight = 72;
    /**
     * Hitbox probes ahead of the scroll position. checkCollision divides these by tileWidth /
     * scrollDivisor, so 20 becomes 3 steps and 50 becomes 8 steps.
     */
    public int lookAhead = 20;
    public int farLookAhead = 50;
    public int bounceOffset = 0;
    public Image obstacleImage;
    public int tileWidth = 18;
    public int tileHeight = 18;
    public int obstacleY = 0;
    /**
     * Track position in sub-tile steps. scrollPos / scrollDivisor is the tile column at the left
     * edge, and each step moves the track tileWidth / scrollDivisor = 6 pixels.
     */
    public int scrollPos = 0;
    public int obstacleOffsetA = 6;
    public int obstacleOffsetB = 6;
    public int skaterHeight = 12;
    public int scrollDivisor = 3;
    public int minGap = 8;
    public int maxGap = 21;
    public Image extraImage;
    public int backgroundScroll = 0;
    public int backgroundWidth = 176;
    public boolean crashed = false;
    public boolean gameOver = false;
    public int pendingScore = 0;
    /**
     * One byte per tile column for each lane, top lane first; 4 marks an empty cell and 0 to 3
     * select a column of obstacleImage.
     */
    public byte[] firstLane;
    public byte[] secondLane;
    public byte[] thirdLane;
    public byte[] fourthLane;
    public int trackLength = 250;
    public static final byte STATE_LOGO = 0;
    public static final byte STATE_INTRO = 1;
    public static final byte STATE_GAME = 2;
    public static final byte STATE_OVER = 3;
    public static final byte STATE_HIGH = 4;
    /**
     * Lane the skater rides in, from 0 for the top row to 3 for the bottom. checkCollision derives
     * it from skaterOffset, and drawTrack uses it to draw the skater between the right rows.
     */
    public int visibleLane = 3;
    public int spareY = 0;
    /**
     * Vertical pixel position of the skater frame. handleInput keeps it between the bottom lane at
     * screenHeight - frameHeight - skaterHeight / 2 and three lane heights above that.
     */
    public int skaterOffset = 0;
    public int baseTricks = 5;
    public static final int ANIM_CRASH = 10;
    public static final int ANIM_END = 11;
    public static final int ANIM_IDLE = 0;
    public static final int ANIM_ONE = 1;
    public static final int ANIM_JUMP = 2;
    public static final int ANIM_TRICK_2 = 3;
    public static final int ANIM_TRICK_1 = 4;
    public static final int ANIM_TRICK_3 = 5;
    public static final int ANIM_TRICK_4 = 6;
    public static final int ANIM_SEVEN = 7;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_TWO_B = 2;
    public static final int FLAG_TWO_C = 2;
    public static final int FLAG_EIGHT = 8;
    public static final int FLAG_TWO_D = 2;
    public static final int FLAG_TEN = 10;
    public static final int FLAG_TWO_E = 2;
    public int idleFrames = 9;
    /**
     * -1 means the level is waiting for a first key press; otherwise it holds one of the ANIM_
     * values that drawSkater switches on.
     */
    public int animState = -1;
    public int animFrame = 0;
    public int animCycles = 0;
    public int holdCounter = 0;
    public int holdLimit = 9;
    public int spareCount = 7;
    /**
     * Frame indexes into animImage, one entry per drawn frame. They serve the tricks started by
     * the left key, the trick 3 key and the trick 4 key, in that order.
     */
    public int jumpFrames[] = {0, 1, 1, 2, 2, 2, 1, 1, 0};
    public int flipFrames[] = {0, 2, 2, 2, 1, 1, 1, 2, 2};
    public int landFrames[] = {0, 1, 1, 1, 1, 2, 2, 2, 2};
    public int lives = 3;
    public int targetTricks = 3;
    public int trickCount = 0;
    /**
     * Frames a crash stays on screen before drawGame rewinds the track and clears the crashed
     * flag; it is reset to 10 after each recovery.
     */
    public int crashTimer = 10;
    /**
     * Tile count used as a margin. Tricks need scrollPos past startOffset * scrollDivisor, input
     * stops once the left column passes trackLength - startOffset, and crash recovery rewinds and
     * clears in terms of it.
     */
    public int startOffset = 10;
    public boolean levelComplete = false;
    public boolean missedTricks = false;
    public boolean gameOverPending = false;
    public int level = 1;
    public boolean introTwoLoaded = false;
    public long lastTime = 0;
    public long frameDelta = 0;

    /**
     * Only the intro picture loads here, so drawIntro can show it at once; the other images wait
     * for loadResources, and a missing file makes the constructor throw.
     */
    public SkateScreen(MainMIDlet m) throws IOException {
        midlet = m;
        backgroundImage = Image.createImage("/gfx/intro.png");
    }

    public int randomBetween(int lower_bound, int higher_bound) {
        // Returns a value from lower_bound up to higher_bound - 1. The remainder of nextInt lies
        // strictly between -range and range, so its absolute value falls in 0..range-1. For (8,
        // 21) range is 13 and results run from 8 to 20; equal bounds make range 0, and the % then
        // throws ArithmeticException.
        int range = higher_bound - lower_bound;
        return lower_bound + Math.abs(random.nextInt() % (range));
    }

    public void loadResources() {
        try {
            if (!loaded) {
                loadImages(); //Load images
                initLanes(); // Populate obstacle arrays
            }
            loaded = true;
        } catch (IOException ex) {
            loaded = false;
        }
    }

    /**
     * Any missing image throws out to loadResources, which then leaves loaded false; images
     * created before the failure stay assigned.
     */
    public void loadImages() throws IOException {
       logoImage = Image.createImage("/gfx/logos.png");
       animImage = Image.createImage("/gfx/anim_1.png");
       obstacleImage = Image.createImage("/gfx/przeszkody.png");
       fontImage = Image.createImage("/gfx/fonts.png");
       skaterImage = Image.createImage("/gfx/skate.png");
       boardImage = Image.createImage("/gfx/deska.png");
    }
    //Reset track to starting state and initialise difficulty
    public void resetLevel() {
        gameOverPending = false;
        midlet.sounds.playSound(SoundManager.SND_READY);
        missedTricks = false;
        animState = -1;
        animFrame = 1;
        // Places the skater on the bottom lane. With frameHeight 72 and skaterHeight 12, the frame
        // top sits 78 pixels above the screen bottom.
        skaterOffset = midlet.screenHeight - frameHeight - skaterHeight / 2;
        scrollPos = 0;
        levelComplete = false;
        crashed = false;
        gameOver = false;
        trickCount = 0;
        targetTricks = baseTricks;
        // Required tricks grow by one per level from baseTricks and are capped at 20. With
        // baseTricks 5, level 1 needs 5 and level 3 needs 7, while the case below sets level 4 to
        // 6.
        targetTricks = (level - 1) + baseTricks;
        if (targetTricks > 20) {
            targetTricks = 20;
        }
        // Higher levels narrow the random gap range handed to generateObstacles, packing obstacles
        // closer; from level 5 on, gaps run from 5 to 14 tiles.
        switch (level) {
            case 1:
                minGap = 8; //Minimum gap
                maxGap = 21; //Maximum gap
                break;
            case 2:
                minGap = 7;
                maxGap = 20;
                break;
            case 3:
                minGap = 7;
                maxGap = 20;
                break;
            case 4:
                targetTricks = 6;
                minGap = 6;
                maxGap = 18;
                break;
            default:
                minGap = 5;
                maxGap = 15;
        }
        // Rebuilds all four lanes before play starts, so each retry and each new level gets a
        // fresh random layout.
        generateObstacles();
        // Handing the MIDlet STATE_PLAY is the last step, after every field above has been reset.
        midlet.state = MainMIDlet.STATE_PLAY;
    }

    /**
     * Begins a new run from level 1 with three lives and zero score, then uses resetLevel for the
     * per-level setup.
     */
    public void startGame() {
        level = 1;
        visibleLane = 3;
        score = 0;
        lives = 3;
        resetLevel();
    }

    //Detect button presses and act accordingly, also checks for finish conditions
    public void handleInput() {
        int i = 0;
        // Stops all input once the left column passes trackLength - startOffset, which is 240 with
        // the defaults. No moves start in the last stretch before the level ends at column 248.
        if (scrollPos / scrollDivisor > (trackLength - startOffset)) {
            return;
        }
        //Wait for the first key press before starting to ride
        if (animState == -1) {
            // Any key starts the ride by entering ANIM_ONE, which also makes drawGame begin
            // scrolling. The mask is cleared so that the same press is not also read as a move.
            if (midlet.gameCanvas.keyMask != 0) animState = 1;
            midlet.gameCanvas.keyMask = 0;
            return;
        }

        // Bits are checked in a fixed order and keyMask is cleared after each accepted move, so at
        // most one move starts per frame. The animState < ANIM_JUMP guards allow new moves only
        // from idle or ANIM_ONE.
        if ((midlet.gameCanvas.keyMask & GameCanvas.KEY_JUMP) != 0) {
            if (animState < ANIM_JUMP) {
                animState = ANIM_JUMP;
                animFrame = 0;
                holdCounter = 0;
                midlet.sounds.playSound(SoundManager.SND_JUMP_SOUND);
                score += 5;
            }
            // The mask is cleared even when the jump is refused, so a jump pressed mid-trick is
            // dropped rather than kept for later; an accepted jump scores 5.
            midlet.gameCanvas.keyMask = 0;
        }

        // Up and down do not clear keyMask, so a set bit moves the skater one pixel on each frame
        // until something clears it. The limit stops skaterOffset at the top lane, 36 pixels above
        // the bottom position with the default sizes.
        if (((midlet.gameCanvas.keyMask & GameCanvas.KEY_UP) != 0) && animState < ANIM_JUMP) { /* Up */
            if (skaterOffset > midlet.screenHeight - frameHeight - (4 * skaterHeight) + (skaterHeight / 2)) skaterOffset--;
        }

        if ((midlet.gameCanvas.keyMask & GameCanvas.KEY_DOWN) != 0 && animState < ANIM_JUMP) { /* Down */
            if (skaterOffset < midlet.screenHeight - frameHeight - (skaterHeight / 2)) skaterOffset++;
        }

        // Tricks unlock only after scrollPos passes startOffset * scrollDivisor, which is 30 steps
        // or ten tiles with the defaults. The right key scores 20 and the other three trick keys
        // score 50, and every accepted trick raises trickCount, which drawGame compares with
        // targetTricks at the end of the track.
        if (scrollPos > (startOffset * scrollDivisor)) {
            if (((midlet.gameCanvas.keyMask & GameCanvas.KEY_RIGHT) != 0) && animState < ANIM_JUMP) {
                midlet.gameCanvas.keyMask = 0;
                trickCount++;
                animState = ANIM_TRICK_2;
                score += 20;
                midlet.sounds.playSound(SoundManager.SND_BONUS3);
            }

            if (!((midlet.gameCanvas.keyMask & GameCanvas.KEY_LEFT) == 0) && animState < ANIM_JUMP) {
                midlet.gameCanvas.keyMask = 0;
                trickCount++;
                animState = ANIM_TRICK_1;
                score += 50;
                midlet.sounds.playSound(SoundManager.SND_BONUS2);
            }

            if (!((midlet.gameCanvas.keyMask & GameCanvas.KEY_TRICK_3) == 0) && animState < ANIM_JUMP) {
                midlet.gameCanvas.keyMask = 0;
                trickCount++;
                animState = ANIM_TRICK_3;
                score += 50;
                midlet.sounds.playSound(SoundManager.SND_BONUS3);
            }

            if (!((midlet.gameCanvas.keyMask & GameCanvas.KEY_TRICK_4) == 0) && animState < ANIM_JUMP) {
                midlet.gameCanvas.keyMask = 0;
                trickCount++;
                animState = ANIM_TRICK_4;
                score += 50;
                midlet.sounds.playSound(SoundManager.SND_BONUS2);
            }
        }
    }

    // Render numeric text with the fontImage tiles
    public void drawNumber(Graphics g, int start_x, int start_y, String number_text) {
        byte digit = 0;
        // Digits are mapped by subtracting the ASCII code of '0' (48). drawGame clamps lives,
        // remaining tricks and score at zero before calling, so no minus sign reaches this method
        // from there.
        byte[] digits = number_text.getBytes();

        int i = 0;
        for (i = 0; i < number_text.length(); ++i) {
            digit = (byte) (digits[i] - 48);
            // fontImage is a vertical strip of digits. The clip shows one charWidth by charHeight
            // cell, and the image is raised by charHeight * digit so that digit lands in it. For
            // "42", the 4 is drawn 48 pixels up at start_x and the 2 is drawn 24 pixels up at
            // start_x + 8.
            g.setClip(start_x + (i * charWidth), start_y, charWidth, charHeight);
            g.drawImage(this.fontImage, start_x + (i * charWidth), start_y - (charHeight * digit), 0);
        }

        // Restores the full-screen clip, which the later draws depend on.
        g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
    }

    // Render the skater at the proper position and play the corresponding animation
    public void drawSkater(Graphics g, int animState) {
        int length = 0;
        int rise = 0;

        // animImage is a horizontal strip of frameWidth-wide frames; drawing it at -(n *
        // frameWidth) under this clip shows frame n at the left edge, at row skaterOffset.
        g.setClip(0, skaterOffset, frameWidth, frameHeight);

        // Only ANIM_JUMP resets animFrame, so the other moves start at the frame left by the
        // previous state (0..2).
        switch (animState) {
            case ANIM_TRICK_3:
                // Plays through the flipFrames entries from the current animFrame, then returns to
                // ANIM_ONE.
                length = flipFrames.length;

                g.drawImage(this.animImage, -(flipFrames[animFrame] * frameWidth), skaterOffset, 0);

                ++animFrame;

                if (animFrame >= length) {
                    animFrame = 0;
                    this.animState = ANIM_ONE;
                }
                break;
            case ANIM_TRICK_1:
                length = this.jumpFrames.length;
                rise = 0; // 0 = no movement
                // Lifts the figure 5 pixels on entries 3 to 5 of jumpFrames.
                if (animFrame > 2 && animFrame < 6) {
                    rise = 5; // height of rise (subtract from offset)
                }
                g.drawImage(this.animImage, -(jumpFrames[animFrame] * frameWidth), skaterOffset - rise, 0);

                ++animFrame;

                if (animFrame >= length) {
                    animFrame = 0;
                    this.animState = ANIM_ONE;
                }

                break;
            case ANIM_TRICK_4:
                length = this.landFrames.length;

                g.drawImage(this.animImage, -(landFrames[animFrame] * frameWidth), skaterOffset, 0);

                ++animFrame;

                if (animFrame >= length) {
                    animFrame = 0;
                    this.animState = ANIM_ONE;
                }

                break;

            case ANIM_CRASH:
                // Crash frames start at 8. From animFrame 0 this shows frames 8, 9 and 10 and then
                // moves to ANIM_END; a crash from mid-trick, with a larger animFrame, moves to
                // ANIM_END after one frame.
                g.drawImage(this.animImage, -((8 + animFrame) * frameWidth), skaterOffset, 0);

                ++animFrame;

                if (animFrame > 2) {
                    animFrame = 0;
                    this.animState = ANIM_END;
                }
                break;
                      
            case ANIM_END:
                // ANIM_END has no transition of its own. It holds frame 10 after a crash, or frame
                // 5 at the end of the track, until other code changes animState.
                if(crashed == true){
                    g.drawImage(this.animImage, -(10 * this.frameWidth), skaterOffset, 0);
                } else{
                    g.drawImage(this.animImage, -(5 * this.frameWidth), skaterOffset, 0);
                }                
                break;  
                
            case ANIM_ONE:
                // Shows frames 5, 4 and 3 for animFrame 0 to 2, then drops to ANIM_IDLE. drawGame
                // scrolls in every state except -1, ANIM_END and ANIM_CRASH, so riding continues
                // through this.
                g.drawImage(this.animImage, -((5 - animFrame) * frameWidth), skaterOffset, 0);

                animFrame++;

                if (animFrame > 2) {
                    animFrame = 0;
                    this.animState = ANIM_IDLE;
                }
                break;
                
            case ANIM_JUMP:
                // Shows frames 2, 1 and 0, holding frame 1 while holdCounter counts from 0 to
                // holdLimit. With holdLimit 9 and animFrame starting at 0, the jump lasts 12
                // frames: one on frame 2, ten on frame 1 and one on frame 0. checkCollision
                // ignores obstacles throughout.
                g.drawImage(this.animImage, -((2 - animFrame) * frameWidth), skaterOffset, 0);

                if (animFrame == 1) {
                    if (holdCounter < holdLimit) {
                        ++holdCounter;
                    } else {
                        ++animFrame;
                        holdCounter = 0;
                    }
                } else {
                    ++animFrame;
                }

                if (animFrame > 2) {
                    animFrame = 0;
                    this.animState = ANIM_ONE;
                }
                break;
                
            case ANIM_IDLE:
                // Alternates frames 7 and 6. After four such pairs, animCycles returns to 0 and
                // the skater goes back through ANIM_ONE, so riding cycles between the two states.
                g.drawImage(this.animImage, -((7 - animFrame) * frameWidth), skaterOffset, 0);

                ++animFrame;

                if (animFrame > 1) {
                    animFrame = 0;
                    ++animCycles;
                    if (animCycles == 4) {
                        animCycles = 0;
                        this.animState = ANIM_ONE;
                    }
                }
                
                break;
                
            case ANIM_TRICK_2:
                // Holds frame 2 until animFrame passes idleFrames, which takes ten frames when
                // started from 0.
                g.drawImage(this.animImage, -((2) * frameWidth), skaterOffset, 0);

                ++animFrame;

                if (animFrame > idleFrames) {
                    animFrame = 0;
                    this.animState = ANIM_ONE;
                }
                
                break;
                
            default:
                // Reached while animState is -1 before the first key press, showing frame 5.
                g.drawImage(this.animImage, -(5 * this.frameWidth), skaterOffset, 0);
        }

        g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
    }

    /**
     * Allocates the four lane arrays once. The fill with 4 here is repeated by generateObstacles,
     * which fills them again.
     */
    public void initLanes() {
        int i = 0;
        firstLane = new byte[trackLength];
        secondLane = new byte[trackLength];
        thirdLane = new byte[trackLength];
        fourthLane = new byte[trackLength];
        for (i = 0; i < trackLength; ++i) {
            firstLane[i] = 4;
            secondLane[i] = 4;
            thirdLane[i] = 4;
            fourthLane[i] = 4;
        }

        generateObstacles();
    }

    // Randomly distribute obstacle tiles across the four lanes, within minimum/maximum gap constraints
    public void generateObstacles() {
        int i = 0;        
        int random_position = 0;
        // Columns 0 to 9 and the tail stay empty. The placement test below widens the empty tail
        // to the last 15 columns, 235 to 249 with trackLength 250.
        int distance_from_finish = 10;
        int distance_from_start = 10;
        for (i = 0; i < trackLength; ++i) {
            firstLane[i] = 4;
            secondLane[i] = 4;
            thirdLane[i] = 4;
            fourthLane[i] = 4;
        }

    //First lane calculated
        for (i = distance_from_start; i < (trackLength - distance_from_finish); ) {
            int safe_distance = randomBetween(minGap, maxGap);
            byte obstacle_type = (byte) randomBetween(0, 4);
            i = i + safe_distance;
            if ((i) < trackLength - distance_from_finish - 5) {
                firstLane[i] = obstacle_type;
            }
        }
    //Second lane calculated
        for (i = distance_from_start; i < (trackLength - distance_from_finish); ) {
            int safe_distance = randomBetween(minGap, maxGap);
            byte obstacle_type = (byte) randomBetween(0, 4);
            i = i + safe_distance;            
            if ((i) < trackLength - distance_from_finish - 5) {
               secondLane[i] = obstacle_type;
            }
        }
    //Third lane calculated
        for (i = distance_from_start; i < (trackLength - distance_from_finish); ) {
            int safe_distance = randomBetween(minGap, maxGap);
            byte obstacle_type = (byte) randomBetween(0, 4);
            i = i + safe_distance;
            if ((i) < trackLength - distance_from_finish - 5) {
               thirdLane[i] = obstacle_type;
            }
        }
    //Fourth lane calculated
        for (i = distance_from_start; i < (trackLength - distance_from_finish); ) {
            int safe_distance = randomBetween(minGap, maxGap);
            byte obstacle_type = (byte) randomBetween(0, 4);
            i = i + safe_distance;
            if ((i) < trackLength - distance_from_finish - 5) {
               fourthLane[i] = obstacle_type;
            }
        }
    }   

    //Draw track and obstacles. Create an impression of constant movement by drawing additional columns
    //on the trail end (right side of the screen), wrapping around to the start of the track

    public void drawTrack(Graphics g) {
       
        int i = 0;
        int j = 0;
        byte element = 0;

        int lane = 0;
        int trail_x = 0;

        // Covers the screen width plus two columns, so a partly scrolled column shows at each
        // edge.
        int visible_sectors = midlet.screenWidth / tileWidth + 2;
        int lane_count = 4;

        j = 0;
        // Row top for the first lane: four tile heights above the bottom, lowered by 2 *
        // obstacleOffsetB, giving screenHeight - 60. Each later lane is skaterHeight lower, so
        // with 18-pixel tiles on a 12-pixel pitch the rows overlap and are drawn top to bottom.
        obstacleY = midlet.screenHeight - (tileHeight * lane_count) + (2 * obstacleOffsetB);
        int global_start = scrollPos / scrollDivisor;
        // Sub-tile offset: the remainder of scrollPos in scroll steps, times 6 pixels per step.
        // With scrollPos 7, the first column is tile 2, drawn from x = -6.
        int shifted_start = -(scrollPos - (global_start * scrollDivisor)) * (tileWidth / scrollDivisor);
        i = global_start;
        trail_x = shifted_start;

        // drawSkater runs just before the row of the skater's own lane. Rows above it end up
        // behind the figure, and its own and lower rows are drawn over it.
        if (visibleLane == 0) {
            this.drawSkater(g, this.animState);
        }

        for (j = 0; j < visible_sectors; j = j + 1) {
            // Indexes past the end wrap to column 0, so the start of the track fills the screen
            // beyond the finish.
            if (i >= this.trackLength) {
                i = 0;
            }

            element = this.firstLane[i];
            i = i + 1;
            if (element != 4) {
                g.setClip(trail_x, obstacleY, tileWidth, tileHeight);
                // Shifting the strip left by element * tileWidth under a one-tile clip selects
                // obstacle tile element.
                g.drawImage(this.obstacleImage, trail_x - (element * tileWidth), obstacleY, 0);
            }

            trail_x = trail_x + tileWidth;
        }

        if (this.visibleLane == 1) {
            this.drawSkater(g, this.animState);
        }

        lane = lane + 1;
        // Lanes 1 to 3 start one column earlier. Their x is recomputed from that earlier column
        // and then pushed right by lane * obstacleOffsetA, so the rows slant. With scrollPos 7,
        // lane 2 starts at tile 1 from x = -(7 - 3) * 6 + 12 = -12.
        i = scrollPos / scrollDivisor;
        if (i > 0) {
            i = i - 1;
        }

        trail_x = ((-(scrollPos - (i * scrollDivisor)) * (tileWidth / scrollDivisor)) + 
                +(lane * obstacleOffsetA));
        obstacleY = (obstacleY + skaterHeight);
        for (j = 0; j < visible_sectors; j = j + 1) {
            if (i >= this.trackLength) {
                i = 0;
            }

            element = this.secondLane[i];
            i = i + 1;
            if (element != 4) {
                g.setClip(trail_x, obstacleY, tileWidth, tileHeight);
                g.drawImage(this.obstacleImage, trail_x - (element * tileWidth), obstacleY, 0);
            }

            trail_x = (trail_x + tileWidth);
        }

        if (this.visibleLane == 2) {
            this.drawSkater(g, this.animState);
        }

        lane = lane + 1;
        obstacleY = (obstacleY + skaterHeight);
        i = scrollPos / scrollDivisor;
        if (i > 0) {
            i = i - 1;
        }

        // Uses the same start column as the second lane, one pitch lower and one more
        // obstacleOffsetA to the right.
        trail_x = ((-(scrollPos - (i * scrollDivisor)) * (tileWidth / scrollDivisor)) + 
                (lane * obstacleOffsetA));
        for (j = 0; j < visible_sectors; j = j + 1) {
            if (i >= this.trackLength) {
                i = 0;
            }

            element = this.thirdLane[i];
            i = i + 1;
            if (element != 4) {
                g.setClip(trail_x, obstacleY, tileWidth, tileHeight);
                g.drawImage(this.obstacleImage, trail_x - (element * tileWidth), obstacleY, 0);
            }

            trail_x = (trail_x + tileWidth);
        }

        if (this.visibleLane == 3) {
            this.drawSkater(g, this.animState);
        }

        lane = lane + 1;
        i = scrollPos / scrollDivisor;
        if (i > 0) {
            i = i - 1;
        }

        // The fourth lane repeats the pattern with the largest shift, 3 * obstacleOffsetA.
        trail_x = ((-(scrollPos - (i * scrollDivisor)) * (tileWidth / scrollDivisor)) + 
                +(lane * obstacleOffsetA));
        obstacleY = (obstacleY + skaterHeight);
        for (j = 0; j < visible_sectors; j = j + 1) {
            if (i >= this.trackLength) {
                i = 0;
            }

            element = this.fourthLane[i];
            i = i + 1;
            if (element != 4) {
                g.setClip(trail_x, obstacleY, tileWidth, tileHeight);
                g.drawImage(this.obstacleImage, trail_x - (element * tileWidth), obstacleY, 0);
            }

            trail_x = (trail_x + tileWidth);
        }

        // Restores the full-screen clip for the HUD drawn after the track.
        g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
    }

    //Detect collision by comparing position of the player's 'blob' (invisible area representing the hitbox) with current column's tiles
    public void checkCollision() {
        byte[] laneA = null;
        int emptyCell = 4;
        // Both probes are in scroll steps: blob_x sits 3 steps ahead of scrollPos and blob_y 8
        // steps ahead. Dividing by scrollDivisor later turns each into a tile column.
        int blob_x = scrollPos + (this.lookAhead / (this.tileWidth / this.scrollDivisor));
        int blob_y = scrollPos + (this.farLookAhead / (this.tileWidth / this.scrollDivisor));
        // Maps skaterOffset to a lane in twelve-pixel bands measured up from the bottom position.
        // At screenHeight - 78 the quotient is 0, giving lane 3; at the top limit, screenHeight -
        // 114, it is 3, giving lane 0.
        visibleLane = 3 - ((midlet.screenHeight - skaterOffset - frameHeight) / skaterHeight);
        switch (this.visibleLane) {
            // Each lane moves both probes back one step per lane index, so lower lanes test
            // columns slightly behind those of the top lane. For example, scrollPos 30 in lane 3
            // probes columns 35 / 3 = 11 and 30 / 3 = 10.
            case 0:
                laneA = this.firstLane;
                break;
            case 1:
                laneA = this.secondLane;
                blob_y = blob_y - 1;
                blob_x = blob_x - 1;
                break;
            case 2:
                laneA = this.thirdLane;
                blob_y = blob_y - 2;
                blob_x = blob_x - 2;
                break;
            case 3:
                laneA = this.fourthLane;
                blob_y = blob_y - 3;
                blob_x = blob_x - 3;
                break;
            default:
                laneA = this.firstLane;
        }

        // ANIM_JUMP is the move started by KEY_JUMP, and nothing is hit while it
        // plays. In any other state, a probed cell other than 4 is a crash.
        if (this.animState != ANIM_JUMP) {

            // The far probe is tested first and wraps with % trackLength, while the near probe
            // indexes without wrapping. Either hit costs a life, and only a drop below zero ends
            // the game, so starting from three lives, three crashes let play continue and the
            // fourth ends it.
            if (laneA[blob_y / this.scrollDivisor % trackLength] != emptyCell) {
                this.crashed = true;
                this.lives = this.lives - 1;
                if (this.lives < 0) {
                    this.lives = 0;
                    this.gameOver = true;
                    gameOverPending = true;
                } else {
                    midlet.sounds.playSound(SoundManager.SND_FALL_SOUND);
                }

                // ANIM_CRASH plays the crash frames. crashed makes drawGame skip input and
                // collision checks until the crash timer runs out.
                this.animState = ANIM_CRASH;
                return;
            } else if (laneA[blob_x / this.scrollDivisor] != emptyCell) {
                this.crashed = true;
                this.lives = this.lives - 1;
                if (this.lives < 0) {
                    this.lives = 0;
                    this.gameOver = true;
                    gameOverPending = true;
                } else {
                    midlet.sounds.playSound(SoundManager.SND_FALL_SOUND);
                }
                this.animState = ANIM_CRASH;
                return;
            }
        }
    }
    //Render game
    public void drawGame(Graphics g) {
        int remaining = 0;
        // The background is drawn twice, backgroundWidth apart, so the scrolled copy and the one
        // after it cover the screen.
        g.drawImage(backgroundImage, backgroundScroll, 0, 0);
        g.drawImage(backgroundImage, backgroundScroll + backgroundWidth, 0, 0);
        // While crashed, neither input nor collisions are processed. The scroll block below is
        // also skipped, because animState is then ANIM_CRASH or ANIM_END.
        if (crashed == false) {
            handleInput(); //Detect button press
            checkCollision(); //Detect collision with currently consumed column
        } else {
            if ((gameOver != true) && (levelComplete != true) && (missedTricks != true)) {
                // The countdown only runs for an ordinary crash; once the game is over or the
                // level has ended, the screen stays as it is.
                crashTimer--;
                if (crashTimer == 0) {
                    score = score - 50; // Score penalty
                    // final_offset is taken before the rewind, so it is the column where the crash
                    // happened. The rewind is (startOffset - 5) * scrollDivisor, which is 15 steps
                    // or five tiles with the defaults. The loop then empties 15 columns from the
                    // crash column in all lanes, giving a clear run on restart.
                    int final_offset = scrollPos / scrollDivisor;
                    scrollPos = scrollPos - ((startOffset - 5) * scrollDivisor);

                    int i4 = 0;

                    for (i4 = 0; i4 < (startOffset + 5); i4 = i4 + 1) {
                        firstLane[final_offset + i4] = 4;
                        secondLane[final_offset + i4] = 4;
                        thirdLane[final_offset + i4] = 4;
                        fourthLane[final_offset + i4] = 4;
                    }

                    crashTimer = 10;
                    crashed = false;
                    // Returns to waiting for a key, as at level start; the return skips drawing
                    // for this one frame.
                    animState = -1;
                    midlet.gameCanvas.keyMask = 0;
                    return;
                }
            }
        }

        drawTrack(g); //Render track
        g.drawImage(this.skaterImage, skaterX, skaterY, 0);
        drawNumber(g, skaterX - charWidth, skaterY, Integer.toString(this.lives));
        // The remaining-trick count stops at zero once the target is met.
        remaining = targetTricks - this.trickCount;
        if (remaining < 0) {
            remaining = 0;
        }

        g.drawImage(this.boardImage, boardX, boardY, 0);
        drawNumber(g, boardX - charWidth - 2, skaterY, Integer.toString(remaining)); //Number of tricks
        //Score
        if (score > 65535) {
            score = 65535;
        }

        if (score < 0) {
            score = 0;
        }

        drawNumber(g, scoreX, skaterY, Integer.toString(this.score));
        if (this.gameOver == true) {
            g.setFont(midlet.menu.font);
            g.setColor(0xffff00);
            g.drawString("GAME OVER", (midlet.screenWidth / 2), (midlet.screenHeight / 2) - midlet.menu.lineh, Graphics.TOP | Graphics.HCENTER);
            // Clearing the flag after the call keeps midlet.endGame from running again while
            // GAME OVER is still shown.
            if (gameOverPending == true) {
                midlet.endGame();
                gameOverPending = false;
            }
        }
        if (animState == ANIM_END) {                    
            // level was already advanced when the track ended, so level - 1 is the level just
            // finished. The state change happens here, one frame after ANIM_END is set.
            if (levelComplete == true) {
                midlet.state = MainMIDlet.STATE_LEVEL_END;
                midlet.gameCanvas.keyMask = 0;
                g.setFont(midlet.menu.font);
                g.setColor(0xffff00);
                g.drawString("CONGRATULATIONS", (midlet.screenWidth / 2), (midlet.screenHeight / 2) - (2 * midlet.menu.lineh), Graphics.TOP | Graphics.HCENTER);
                g.drawString("LEVEL "+Integer.toString(level - 1), (midlet.screenWidth / 2), (midlet.screenHeight / 2) - (1 * midlet.menu.lineh), Graphics.TOP | Graphics.HCENTER);                
                g.drawString("FINISHED", (midlet.screenWidth / 2), (midlet.screenHeight / 2), Graphics.TOP | Graphics.HCENTER);
                
            } else if (missedTricks == true) {
                g.setFont(midlet.menu.font);
                g.setColor(0xffff00);
                // missed counts the tricks still short of the target; level is not advanced on
                // this path.
                int missed = (this.targetTricks - trickCount);
                if(missed == 1){
                    g.drawString("You've missed "+ Integer.toString(missed) +" trick", (midlet.screenWidth / 2), (midlet.screenHeight / 2) - (2 * midlet.menu.lineh), Graphics.TOP | Graphics.HCENTER);
                } else{
                    g.drawString("You've missed "+ Integer.toString(missed) +" tricks", (midlet.screenWidth / 2), (midlet.screenHeight / 2) - (2 * midlet.menu.lineh), Graphics.TOP | Graphics.HCENTER);
                }   
                g.drawString("to finish "+ Integer.toString(level) +" level", (midlet.screenWidth / 2), (midlet.screenHeight / 2) - (1 * midlet.menu.lineh), Graphics.TOP | Graphics.HCENTER);
            } 
        }

        //Perform the rushing effect by moving background, track and obstacles every frame 
        if (animState != -1 && animState != ANIM_END && animState != ANIM_CRASH) {
            scrollPos++;
            score++;
            if (scrollPos >= (trackLength - 2) * scrollDivisor) {
                this.animState = ANIM_END;
                // Meeting the target advances the level; falling short costs a life. The game ends
                // only when lives would go below zero; otherwise the MIDlet moves at once to
                // STATE_LEVEL_END with the missed-tricks message.
                if(trickCount >= targetTricks) {
                    levelComplete = true;
                    level = level + 1;
                } else {
                    lives = lives - 1;
                    if (lives < 0) {
                        lives = 0;
                        gameOver = true;
                        gameOverPending = true;
                    } else {
                        this.missedTricks = true;
                        midlet.state = MainMIDlet.STATE_LEVEL_END;
                        midlet.gameCanvas.keyMask = 0;
                    }
                }
            }
            // The background moves 6 pixels per frame and jumps back by screenWidth once it passes
            // -screenWidth.
            backgroundScroll = backgroundScroll - (tileWidth / scrollDivisor);
            if (backgroundScroll < (-midlet.screenWidth)) {
                backgroundScroll = backgroundScroll + midlet.screenWidth;
            }
        }
    }

    public void drawMenu(Graphics g) {
        g.drawImage(this.backgroundImage, 0, 0, 0);
        // Centres the logo: on a 176-pixel screen it starts at x = 3.
        g.drawImage(this.logoImage, ((midlet.screenWidth - this.logoWidth) / 2), this.logoY, 0);
    }

    //Handle switching between intro and game menu
    public void drawIntro(Graphics g) {
        // frameDelta comes from updateTimer, so the intro timing depends on that method running
        // each frame.
        introTime = introTime + frameDelta;
        if (introTime >= 3000) {
            try {
                // The flag makes the second intro picture load once. A failed load leaves the flag
                // false, keeps the previous picture and retries on the next call.
                if (!introTwoLoaded) {
                    backgroundImage = Image.createImage("/gfx/intro2.png");
                    introTwoLoaded = true;
                }
            } catch (IOException ioe) {
            }
        }
        // A failure to load background.png is swallowed, so drawMenu then draws whichever intro
        // picture is current.
        if (introTime >= 6000) {
            try {
                // After 6 seconds the game background replaces the intro and the state moves to
                // the menu.
                backgroundImage = Image.createImage("/gfx/background.png");
            } catch (IOException ioe) {
            }
            midlet.state = MainMIDlet.STATE_MENU;
            midlet.sounds.playSound(SoundManager.SND_TITLE);
        }
        g.drawImage(this.backgroundImage, 0, 0, 0);
    }
    //Update delta time
    public void updateTimer() {
        // The first call only records the time and leaves frameDelta unchanged. After that,
        // frameDelta is the gap between calls: 40 for calls at 1000 and 1040 milliseconds.
        if (lastTime != 0)
        {
            long current_time = System.currentTimeMillis();
            //Calculate difference
            frameDelta = current_time - lastTime;
            //Update
            lastTime = current_time;
        }
        else
        {
            //Initialise
            lastTime = System.currentTimeMillis();
        }        
    }

}

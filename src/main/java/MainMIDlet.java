/*
 * Application entry point that holds the state shared by the canvas, game world, menu, sounds and
 * high score table, and moves the game between the STATE_ screens. The constructor builds those
 * parts, enters STATE_LOADING and restores settings from the Settings record store; startApp then
 * shows the canvas and starts or resumes its loop, and pauseApp pauses it. Game-flow methods such
 * as newGame, continueGame and endGame only set fields and state, which the canvas reads on its
 * next paint and key press. destroyApp saves settings and scores before ending the application.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MainMIDlet extends MIDlet{
	// state definitions
	public static final byte STATE_PLAY = 0;
	public static final byte STATE_MENU = 1;
	public static final byte STATE_CREDITS = 2;
	public static final byte STATE_HIGH_SCORES = 3;
	public static final byte STATE_HELP = 4;
	public static final byte STATE_NAME_ENTRY = 5;

	public static final byte STATE_GAME_OVER = 6;
	public static final byte STATE_LOADING = 7;
	public static final byte STATE_LEVEL_END = 8;

	public GameCanvas gameCanvas;
	public SkateScreen gameWorld;
	public MenuScreen menu;
	public SoundManager sounds;

	public byte state = STATE_PLAY;

	public int screenWidth = 0;
	public int screenHeight = 0;
	public int centerX = 0;
	public int centerY = 0;

	public boolean gameStarted = false;

	// high score stuff
	public HighScores gameData;
	public int selectedSlot = 0;
	public boolean isHighScore = false;

	private static final String saveGameName = "SaveGame";
	private static final String settingsName = "Settings";

	public boolean soundEnabled = true;

	private boolean initialized = true;

	/**
	 * Set at start-up when the saved settings show a game under way; continueGame then rebuilds
	 * the level once and clears it.
	 */
	public boolean needsReload = false;

	public final void onIdle() {
	}

	public MainMIDlet() throws IOException {

		// Order matters: GameCanvas writes the screen size into this object, loadSettings writes
		// into gameWorld, and menu must exist before soundToggle is set below.
		sounds = new SoundManager(this);
		gameWorld = new SkateScreen(this);
		gameCanvas = new GameCanvas(this);
		menu = new MenuScreen(this);
		gameData = new HighScores();
		
		state = STATE_LOADING;

		loadSettings();

		// menu.soundToggle mirrors the sound flag for applySoundToggle: -1 is off and 1 is on.
		if (!soundEnabled) {
			menu.soundToggle = -1;
		}

		if (gameStarted) {
			needsReload = true;

		}
		// Sets device light 0 to level 100.
		DeviceControl.setLights(0, 100);
	}

	public void applySoundToggle() {

		switch (menu.soundToggle) {
		case -1:

			soundEnabled = false;
			sounds.stopAll();
			break;

		case 1:

			soundEnabled = true;
			sounds.playSound(SoundManager.SND_TITLE);
			break;
		}

	}

	public void endGame() {
		state = STATE_GAME_OVER;
		sounds.playSound(SoundManager.SND_GAME_OVER);
		gameStarted = false;

		// A high score must beat entry 4 of the table selected by menu.mode, and goes to that table.
		if (gameData.scores[menu.mode][4][0] < gameWorld.score) {
			isHighScore = true;
		} else {
			isHighScore = false;
		}

		// Name entry replaces the game-over state; the score is added and both stores are saved
		// now, before a name is entered, with gameStarted already false.
		if (isHighScore) {
			state = STATE_NAME_ENTRY;
			gameData.addScore(
					menu.mode, gameWorld.score, gameWorld.level);
			saveSettings();
			gameData.save();
		}
	}

	public void nextMode() {
		gameStarted = false;

		// menu.mode alternates between 0 and 1.
		if (menu.mode < 1) {
			menu.mode++;
		} else {
			menu.mode = 0;
		}
	}

	public void openHelp() {
		state = STATE_HELP;
		menu.menuPage = 0;
	}

	public void openHighScores() {
		state = STATE_HIGH_SCORES;
	}

	public void openCredits() {
		state = STATE_CREDITS;
		menu.infoPage = 0;
	}

	public void continueGame() {
		if (gameStarted) {
			//if needed reload level and restore game state

			if (needsReload) {
				// The level is rebuilt, then the trick count that loadSettings read from settings
				// byte 5 into pendingScore is put back.
				gameWorld.resetLevel();
				
				gameWorld.trickCount= gameWorld.pendingScore;
				needsReload = false;
			}

			state = STATE_PLAY;

			sounds.stopAll();
		} else {

			state = STATE_MENU;
		}
	}

	public boolean isGameStarted() {
		return gameStarted;
	}

	public void newGame() {
		sounds.stopAll();
		gameStarted = true;
		state = STATE_PLAY;
		gameWorld.startGame();
	}

	public void destroyApp(boolean unconditional) {
		saveSettings();
		gameData.save();
		notifyDestroyed();
	}

	public void pauseApp() {

	 if (gameCanvas != null) {
	 gameCanvas.pause();
	 }
	 }

	public void startApp() {

		// No current screen means a first start, so the loop thread is started; later calls follow
		// pauseApp and only wake the paused loop.
		if (Display.getDisplay(this).getCurrent() == null) {
			Display.getDisplay(this).setCurrent(gameCanvas);
			try {
				gameCanvas.start();
			} catch (IOException ex) {
				exitGame();
			}
		} else {
			Display.getDisplay(this).setCurrent(gameCanvas);
			gameCanvas.resume();
		}
	}

	public void exitGame() {
		destroyApp(false);
		
	}

	public final void saveSettings() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(settingsName, true);
			byte b[] = new byte[10];

			// Seven of the ten bytes are used: two flags, level, score as high and low byte, trick
			// count and lives. A score of 1000 is stored as 3 and 232, since 3 * 256 + 232 = 1000;
			// level, trick count and lives keep only their low 8 bits.
			b[0] = (byte) (gameStarted ? 1 : 0);
			b[1] = (byte) (soundEnabled ? 1 : 0);
			b[2] = (byte) gameWorld.level;

			int scoreshort = 0;

			if (gameWorld.score > 255) {
				scoreshort = gameWorld.score / 256;
				b[3] = (byte) (scoreshort);
				b[4] = (byte) (gameWorld.score - (scoreshort) * 256);

			} else {
				b[3] = 0;
				b[4] = (byte) gameWorld.score;
			}

			b[5] = (byte) gameWorld.trickCount;
			
			b[6] = (byte) gameWorld.lives;
			
			// The settings live in record 1, overwritten once it exists.
			if (rs.getNumRecords() >= 1) {
				rs.setRecord(1, b, 0, b.length);
			} else {
				rs.addRecord(b, 0, b.length);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
	}

	// LOAD SETTINGS
	public final void loadSettings() {
		RecordStore rs = null;
		try {
			// Opened without creating, so on a first run the missing store leaves every field at
			// its default.
			rs = RecordStore.openRecordStore(settingsName, false);
			byte[] b = rs.getRecord(1);

			gameStarted = b[0] == 0 ? false : true;
			soundEnabled = b[1] == 0 ? false : true;
			gameWorld.level = b[2];

			int scorereal = 0;

			// Bytes are signed, so negative ones are shifted back to 0..255: stored 3 and -24 give
			// 3 * 256 + 232 = 1000.
			if (b[3] < 0) {
				scorereal = 256 + b[3];
			} else {
				scorereal = b[3];
			}

			if (b[4] < 0) {
				scorereal = scorereal * 256 + (256 + b[4]);
			} else {
				scorereal = scorereal * 256 + b[4];
			}

			gameWorld.score = scorereal;
			
			// Byte 5 was written from trickCount but is loaded into pendingScore; continueGame
			// copies it back when resuming.
			gameWorld.pendingScore = b[5];
			gameWorld.lives = b[6];
			

		} catch (RecordStoreNotFoundException e) {

		} catch (Exception ex) {
			 ex.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
	}

}

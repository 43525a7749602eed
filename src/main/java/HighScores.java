/*
 * Keeps a five-row high-score table for each of three modes, where each row holds a name, a score
 * and a level, plus one best score per mode, and persists all of it as a single record in the MIDP
 * record store. The constructor loads the table or fills in defaults. addScore inserts a row and
 * remembers where it went, the caller edits playerName, and saveName then stores that name and
 * writes everything back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class HighScores {

    private static final String STORE_NAME = "HighScores";
    private static final int RECORD_INDEX_0 = 0;
    private static final int RECORD_INDEX_1 = 1;
    private static final int ROWS = 5;
    /**
     * Indexed by mode; raised only through updateBest and written after the table in the stored
     * record.
     */
    private int bestScores[] = new int[3];
    private String names[][] = new String[3][ROWS];
    /**
     * scores[mode][row][0] is the score and [1] the level; row 0 holds the highest score and row 4
     * the lowest.
     */
    public int scores[][][] = new int[3][ROWS][2];
    /**
     * currentMode and currentRow remember where addScore last inserted, so saveName knows which
     * name slot to fill.
     */
    private int currentMode;
    int currentRow;
    /**
     * Edited outside this class while a name is being entered; MenuScreen reads its first three
     * characters.
     */
    String playerName = "AAA";

    public HighScores() {
        load();
    }

    /**
     * The long is cast to int before the comparison, so a value beyond the int range wraps rather
     * than clamps.
     */
    public final void updateBest(int i, long l) {
        bestScores[i] = Math.max(bestScores[i], (int) l);
    }

    public final String getName(int i, int j) {
        return names[i][j];
    }

    public final int getLevel(int i, int j) {
        return scores[i][j][1];
    }

    /**
     * Must follow addScore, since it writes into the row that call recorded; it then rewrites the
     * whole table, not just the name.
     */
    public final void saveName() {
        names[currentMode][currentRow] = playerName;
        save();
    }
    /**
     * Finds the first row whose score is strictly lower, so an equal score ranks below the
     * existing one; e.g. with 2000, 1700, 1400, 1100, 800 a score of 1400 lands in row 3.
     */
    public void addScore(int i, long l, int j) {
        int k;
        for (k = 0; k < ROWS; k++)
            if (scores[i][k][0] < l)
                break;

        // No lower row means the score does not qualify and nothing changes.
        if (k >= ROWS) {
            return;
        } else {
            // Shifts rows k..3 down one place, working from the bottom up, which overwrites and
            // drops row 4.
            for (int i1 = 4; i1 > k; i1--) {
                names[i][i1] = names[i][i1 - 1];
                scores[i][i1][0] = scores[i][i1 - 1][0];
                scores[i][i1][1] = scores[i][i1 - 1][1];
            }

            currentMode = i;
            currentRow = k;
            // The new row starts with a placeholder name and is not persisted until saveName.
            playerName = "AAA";
            names[i][k] = playerName;
            scores[i][k][0] = (int) l;
            scores[i][k][1] = j;
            return;
        }
    }

    private final void load() {
        RecordStore recordstore = null;
        boolean loaded = false;
        try {
            // false means the store is not created here; a missing store skips straight to the
            // defaults.
            recordstore = RecordStore.openRecordStore(STORE_NAME, false);
            // Record IDs in a record store start at 1, so the whole table lives in the first
            // record.
            byte abyte0[] = recordstore.getRecord(RECORD_INDEX_1);
            // Reads in exactly the order save writes: for each mode and row a UTF name, then the
            // score, then the level, followed by the three best scores.
            DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0, 0, abyte0.length));
            for (int i = 0; i < 3; i++)
                for (int k = 0; k < ROWS; k++) {
                    names[i][k] = datainputstream.readUTF();
                    scores[i][k][0] = datainputstream.readInt();
                    scores[i][k][1] = datainputstream.readInt();
                }

            for (int j = 0; j < 3; j++)
                bestScores[j] = datainputstream.readInt();

            datainputstream.close();
            loaded = true;
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (recordstore != null)
                try {
                    recordstore.closeRecordStore();
                } catch (Exception exception2) {
                }
        }
        // Reached when the store is missing or any read failed; names, scores and levels are all
        // overwritten, but bestScores keeps its initial zeros or whatever was read before the
        // failure.
        if (!loaded) {
            for (int l = 0; l < 3; l++)
                for (int l1 = 0; l1 < ROWS; l1++) {
                    switch (l1) {
                    case 0:
                        names[l][l1] = "ABC";
                        break;

                    case 1:
                        names[l][l1] = "CDN";
                        break;

                    case 2:
                        names[l][l1] = "HTT";
                        break;

                    case 3:
                        names[l][l1] = "DAB";
                        break;

                    case 4:
                        names[l][l1] = "ACR";
                        break;
                    }
                    // E.g. mode 1, row 2 gets 2000 - 600 + 20 = 1420 points and level 7, so each
                    // mode's defaults descend by 300 per row.
                    scores[l][l1][0] = 2000 - l1 * 300 + l * 20;
                    scores[l][l1][1] = 9 - l1;
                }

        }
    }

    public final void save() {
        RecordStore recordstore = null;
        try {
            // true creates the store on the first save.
            recordstore = RecordStore.openRecordStore(STORE_NAME, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for (int i = 0; i < 3; i++) {
                for (int k = 0; k < ROWS; k++) {
                    dataoutputstream.writeUTF(names[i][k]);
                    dataoutputstream.writeInt(scores[i][k][0]);
                    dataoutputstream.writeInt(scores[i][k][1]);
                }

            }

            for (int j = 0; j < 3; j++)
                dataoutputstream.writeInt(bestScores[j]);

            dataoutputstream.close();
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            // An existing store has record 1 overwritten; an empty one gets the table added, which
            // in a freshly created store becomes record 1.
            if (recordstore.getNumRecords() >= 1)
                recordstore.setRecord(RECORD_INDEX_1, abyte0, 0, abyte0.length);
            else
                recordstore.addRecord(abyte0, 0, abyte0.length);
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
            // On any failure the store is closed and then deleted, so the next load finds no store
            // and falls back to the defaults instead of reading a half-written record.
            if (recordstore != null)
                try {
                    recordstore.closeRecordStore();
                } catch (Exception exception1) {
                }
            try {
                RecordStore.deleteRecordStore(STORE_NAME);
            } catch (Exception exception2) {
            }
        }
    }

}

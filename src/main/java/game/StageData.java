/*
 * Static tables for the arcade stages: one disk type and one achievement string resource per
 * stage, plus the starting boards. The first three boards are BoardLayouts entries 0, 1 and 3; the
 * other seven are written inline, and each inline board gives both sides the same number of disks
 * (2, or 6 in the fifth one), placed so that a half turn of the board maps each side's disks onto
 * its own. With ten disk types and ten boards, stage 10 plays board 9 with disk type 109, and
 * stage 11 wraps back to board 0 with disk type 100.
 */
package game;

import app.model.BoardLayouts;

import com.quavatia.babara.ataxx.R;

/**
 * The Ataxx arcade stages. Stage n plays layouts[(n - 1) % layouts.length] against the disk type
 * diskTypes[(n - 1) % diskTypes.length]; clearing one of the first diskTypes.length stages unlocks
 * the achievement with the same index.
 */
public final class StageData {
    /**
     * One entry per stage from 1 to 10, indexed by (stage - 1) % 10; the values are used as given.
     */
    public static final int[] diskTypes = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109};

    /**
     * Holds as many entries as diskTypes, so index i belongs to stage i + 1; the entries are
     * string resource ids from R.string.
     */
    public static final int[] achievementIds = {
        R.string.achievement_stage_1, R.string.achievement_stage_2, R.string.achievement_stage_3,
        R.string.achievement_stage_4, R.string.achievement_stage_5, R.string.achievement_stage_6,
        R.string.achievement_stage_7, R.string.achievement_stage_8, R.string.achievement_stage_9,
        R.string.achievement_stage_10,
    };

    /**
     * 49 cells row by row in the Board's values: -1 empty, -2 block, 0 the player, 1 the computer.
     */
    public static final int[][] layouts = {
        BoardLayouts.layouts[0],
        BoardLayouts.layouts[1],
        BoardLayouts.layouts[3],
        {
             0, -1, -1, -1, -1, -1,  1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -2, -1, -1, -1,
            -1, -1, -2, -2, -2, -1, -1,
            -1, -1, -1, -2, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1,
             1, -1, -1, -1, -1, -1,  0,
        },
        {
             0, -1, -1, -2, -1, -1,  1,
            -1, -1, -1, -2, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1,
            -2, -2, -1, -1, -1, -2, -2,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -2, -1, -1, -1,
             1, -1, -1, -2, -1, -1,  0,
        },
        {
            -1, -1, -1,  0, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1,
             1, -1, -1, -1, -1, -1,  1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1,  0, -1, -1, -1,
        },
        {
             0, -1, -2, -1, -2, -1,  1,
            -1, -1, -1, -1, -1, -1, -1,
            -2, -1, -1, -1, -1, -1, -2,
            -1, -1, -1, -1, -1, -1, -1,
            -2, -1, -1, -1, -1, -1, -2,
            -1, -1, -1, -1, -1, -1, -1,
             1, -1, -2, -1, -2, -1,  0,
        },
        {
             0,  0, -1, -1, -1,  1,  1,
             0, -1, -1, -1, -1, -1,  1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -2, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1,
             1, -1, -1, -1, -1, -1,  0,
             1,  1, -1, -1, -1,  0,  0,
        },
        {
             0, -1, -1, -1, -1, -1,  1,
            -1, -2, -2, -2, -2, -2, -1,
            -1, -2, -1, -1, -1, -2, -1,
            -1, -2, -1, -1, -1, -2, -1,
            -1, -2, -1, -1, -1, -2, -1,
            -1, -2, -2, -2, -2, -2, -1,
             1, -1, -1, -1, -1, -1,  0,
        },
        {
             1, -1, -1, -1, -1, -1,  0,
            -1, -2, -1, -2, -1, -2, -1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -2, -1, -2, -1, -2, -1,
            -1, -1, -1, -1, -1, -1, -1,
            -1, -2, -1, -2, -1, -2, -1,
             0, -1, -1, -1, -1, -1,  1,
        },
    };

    /**
     * Private, so the class is never instantiated and serves only as a holder for its static
     * tables.
     */
    private StageData() {
    }
}

/*
 * Builds an options screen: a centered column of tap-to-cycle rows for music and sound, optional
 * rows for difficulty, board type and first move, optional grids for picking each player's disk,
 * and a back button below them. The constructor's flag mask decides which parts exist, and unbuilt
 * parts stay null and are skipped everywhere by null checks. Layout runs in a fixed order:
 * measureHeight sizes the whole column, layoutRows centers it vertically and places rows top-down,
 * and layoutBackButton hangs the button below the last row. On touch release, changed controls are
 * written straight into the GameSettings singleton with sound feedback. initValues pulls the
 * stored settings back into the controls on enter and on show.
 */
package app.ui2;

import android.view.MotionEvent;

import app.action.DelayAction;
import app.actions.FadeToAction;
import app.action.Sequence;
import app.appinfo.TextureCache;
import app.device.ScreenMetrics;
import app.game2.GameSettings;
import app.game2.SoundManager;
import app.action.CallFunc;
import app.scene.BaseLayer;
import app.menu.MenuButton;
import app.menu.MenuHelper;
import app.node.Node;
import app.node.Sprite;
import app.scene.ColorLayer;
import app.types.ColorRgba;
import app.geom.Point;
import app.geom.Rect;

public class OptionsScene extends BaseLayer {

    // Option flags selecting which parts of the scene are shown
    private static final int OPTION_FADE_PANEL = 0x02;
    /**
     * Each of these three flags adds one row of height step in both measureHeight and layoutRows,
     * placed in this order below the sound row.
     */
    private static final int OPTION_DIFFICULTY = 0x04;
    private static final int OPTION_BOARD_TYPE = 0x08;
    private static final int OPTION_FIRST_MOVE = 0x10;
    /**
     * Each disk flag adds a title image plus a two-row grid of selectable cells built by
     * layoutDiskRow.
     */
    private static final int OPTION_PLAYER1_DISK = 0x20;
    private static final int OPTION_PLAYER2_DISK = 0x40;

    private final OptionsSceneListener mBackListener;

    private final int mNumOfTrays = 3;

    /**
     * Ten disk types, laid out by layoutDiskRow as two rows of five; the player 2 grid adds 100 to
     * each type.
     */
    private final int[] mDiskTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Bitmask of the OPTION_ flags given to the constructor.
     */
    private final int mOptions;

    /**
     * Called from onBack, which both the back button and the system back key reach.
     */
    public interface OptionsSceneListener {
        void onOptionSceneBack();
    }

    /**
     * The button's tag doubles as its pressed state in handleButtonTouch: 0 means idle and 1 means
     * pressed.
     */
    private MenuButton m_goBackButton = null;
    private CyclingSelector m_bgmToggle = null;
    private CyclingSelector m_sfxToggle = null;
    private CyclingSelector m_difficultyToggle = null;
    private CyclingSelector m_boardTypeToggle = null;
    private CyclingSelector m_firstMoveToggle = null;
    /**
     * Each array holds one cell per entry of mDiskTypes and stays null when its player's disk flag
     * is absent.
     */
    private SelectableCell[] m_player1Chips = null;
    private SelectableCell[] m_player2Chips = null;

    private FadePanel m_fadePanel = null;

    public OptionsScene(OptionsSceneListener backListener, int options) {
        // With the fade panel the base layer gets 0, otherwise 2. The back button's placement and
        // the onExit and onSceneShowActionCompleted hooks branch on showActionType being 0 or
        // not.
        super((options & OPTION_FADE_PANEL) == OPTION_FADE_PANEL ? 0 : 2);
        // The panel is added before every other child.
        if ((options & OPTION_FADE_PANEL) == OPTION_FADE_PANEL) {
            m_fadePanel = new FadePanel();
            super.addChild(m_fadePanel);
        }

        // Must be assigned before layoutRows, because measureHeight and layoutRows both read the
        // flags.
        mOptions = options;
        mBackListener = backListener;

        MenuHelper.setupMenuTitle(this, "button_options.png");

        // layoutRows returns the Y just below the last placed row, and the back button is
        // positioned from it.
        final float contentBottomY = layoutRows();
        layoutBackButton(contentBottomY);
    }

    /**
     * Predicts the column height so layoutRows can center it. Row height comes from a throwaway
     * selector built with the music label, and step is 4/3 of it. For example, a row height of 60
     * gives spacing 20 and step 80, so three base rows plus the difficulty flag give 320.
     */
    private float measureHeight() {
        CyclingSelector sample = new CyclingSelector();
        sample.setLabel("option_bgm.png");
        sample.init();

        final float rowHeight = sample.getContentScaledHeight();
        final float spacing = rowHeight / 3.0f;
        final float step = rowHeight + spacing;

        // Base row count is 2 on tiny screens and 3 otherwise.
        int rows = ScreenMetrics.isTinyScreen() ? 2 : 3;
        float height = rows * step;
        if ((mOptions & OPTION_DIFFICULTY) == OPTION_DIFFICULTY) {
            height += step;
        }
        if ((mOptions & OPTION_BOARD_TYPE) == OPTION_BOARD_TYPE) {
            height += step;
        }
        if ((mOptions & OPTION_FIRST_MOVE) == OPTION_FIRST_MOVE) {
            height += step;
        }
        int diskBlockCount = 0;
        // Created only to read the size of one disk cell.
        Node sample_disk = new SelectableCell(mDiskTypes[0]);
        if ((mOptions & OPTION_PLAYER1_DISK) == OPTION_PLAYER1_DISK) {
            diskBlockCount ++;

            // The first disk block counts its title step plus three cell-heights-plus-spacing.
            height += step+ (sample_disk.getContentScaledHeight()  + spacing) * 3;
        }
        if ((mOptions & OPTION_PLAYER2_DISK) == OPTION_PLAYER2_DISK) {
            diskBlockCount ++;

            // If player 1's block was already counted, diskBlockCount is 2 and this block adds two
            // cell-heights-plus-spacing; on its own it adds three.
            height += step + (sample_disk.getContentScaledHeight()  + spacing) * (diskBlockCount == 1? 3 : 2);
        }

        return height;
    }

    private float layoutRows() {
        final float centerX = ScreenMetrics.getDeviceHalfWidth();
        // Adding half the measured height to the screen's half height puts the column's top edge
        // so that the block is centered. Rows then move down by decreasing Y.
        final float contentTop = ScreenMetrics.getDeviceHalfHeight() + measureHeight() / 2.0f;

        m_bgmToggle = new CyclingSelector();
        m_bgmToggle.setLabel("option_bgm.png");
        m_bgmToggle.addValue("option_value_off.png", 0);
        m_bgmToggle.addValue("option_value_on.png",  1);
        m_bgmToggle.init();

        m_sfxToggle = new CyclingSelector();
        m_sfxToggle.setLabel("option_sound.png");
        m_sfxToggle.addValue("option_value_off.png", 0);
        m_sfxToggle.addValue("option_value_on.png",  1);
        m_sfxToggle.init();

        // Step is recomputed from the real music toggle, so it matches the sample used in
        // measureHeight.
        final float rowHeight = m_bgmToggle.getContentScaledHeight();
        final float spacing = rowHeight / 3.0f;
        final float step = rowHeight + spacing;

        float rowY = contentTop;
        // The top-center anchor makes each row's Y its top edge.
        m_bgmToggle.setAnchorPoint(0.5f, 1.0f);
        m_bgmToggle.setPosition(centerX, rowY);
        super.addChild(m_bgmToggle);

        rowY -= step;
        m_sfxToggle.setAnchorPoint(0.5f, 1.0f);
        m_sfxToggle.setPosition(centerX, rowY);
        super.addChild(m_sfxToggle);

        if ((mOptions & OPTION_DIFFICULTY) == OPTION_DIFFICULTY) {
            rowY -= step;
            m_difficultyToggle = new CyclingSelector();
            m_difficultyToggle.setLabel("option_difficulty.png");
            m_difficultyToggle.addValue("option_value_easy.png", 0);
            m_difficultyToggle.addValue("option_value_normal.png", 1);
            m_difficultyToggle.addValue("option_value_hard.png", 2);
            m_difficultyToggle.init();
            m_difficultyToggle.setAnchorPoint(0.5f, 1.0f);
            m_difficultyToggle.setPosition(centerX, rowY);
            super.addChild(m_difficultyToggle);
        }

        if ((mOptions & OPTION_BOARD_TYPE) == OPTION_BOARD_TYPE) {
            rowY -= step;
            m_boardTypeToggle = new CyclingSelector();
            m_boardTypeToggle.setLabel("option_board_type.png");
            m_boardTypeToggle.addValue("option_value_classic.png", 0);
            m_boardTypeToggle.addValue("option_value_random.png", 1);
            m_boardTypeToggle.init();
            m_boardTypeToggle.setAnchorPoint(0.5f, 1.0f);
            m_boardTypeToggle.setPosition(centerX, rowY);
            super.addChild(m_boardTypeToggle);
        }

        if ((mOptions & OPTION_FIRST_MOVE) == OPTION_FIRST_MOVE) {
            rowY -= step;
            m_firstMoveToggle = new CyclingSelector();
            m_firstMoveToggle.setLabel("option_first_move.png");
            m_firstMoveToggle.addValue("option_value_1p.png", 0);
            m_firstMoveToggle.addValue("option_value_2p.png", 1);
            m_firstMoveToggle.init();
            m_firstMoveToggle.setAnchorPoint(0.5f, 1.0f);
            m_firstMoveToggle.setPosition(centerX, rowY);
            super.addChild(m_firstMoveToggle);
        }

        boolean player1Active = false;
        if ((mOptions & OPTION_PLAYER1_DISK) == OPTION_PLAYER1_DISK) {
            player1Active = true;
            // Player 1's block begins one step below the last toggle row.
            rowY = layoutDiskRow(spacing, rowY - step, true);
        }
        if ((mOptions & OPTION_PLAYER2_DISK) == OPTION_PLAYER2_DISK) {
            // When player 1's block exists, player 2's starts directly at the Y it returned, which
            // already includes a full spacing gap. Otherwise the usual step is skipped first.
            if (!player1Active) {
                rowY -= step;
            }
            rowY = layoutDiskRow(spacing, rowY, false);
        }

        return rowY;
    }

    /**
     * Places a title image, then two rows of cells centered horizontally, marks the cell matching
     * the stored disk type, stores the array in the player's field and returns the Y below the
     * grid. For example, with cell width 40 and localSpacing 10, five cells span 200 + 4·10 = 240,
     * so on a 480-wide screen startX is 120.
     */
    private float layoutDiskRow(float spacing, float rowTop, boolean playerOne) {
        // Cells and the two grid rows sit half a spacing apart, tighter than the gap between
        // blocks.
        final float localSpacing = spacing / 2.0f;

        final String label = playerOne ? "option_1p_character.png" : "option_2p_character.png";
        GameSettings settings = GameSettings.getInstance();
        int selectedDisk = playerOne ? settings.getPlayer1DiskType() : settings.getPlayer2DiskType();

        Sprite title = Sprite.sprite(TextureCache.getInstance().get(label));
        title.setAnchorPoint(0.5f, 1.0f);
        title.setPosition(ScreenMetrics.getDeviceHalfWidth(), rowTop);
        super.addChild(title);

        // The grid starts one title height plus a full spacing below the title's top.
        float rowY = rowTop - (title.getContentScaledHeight() + spacing);

        Node sample_disk = new SelectableCell(mDiskTypes[0]);

        // With ten types this is 5, and the second loop covers indexes 5 to 9; with an odd count
        // the extra cell would land in the second row.
        int piecesPerRow = mDiskTypes.length / 2;
        float rowWidth = sample_disk.getContentScaledWidth() * piecesPerRow + (piecesPerRow - 1) * localSpacing;
        float startX = (ScreenMetrics.getDeviceWidth() - rowWidth) / 2f;

        // player 2 disk types are offset by 100
        int typeoffset = playerOne ? 0 : 100;

        SelectableCell[] items = new SelectableCell[mDiskTypes.length];
        float posX = startX;
        for (int i = 0; i < piecesPerRow; i++) {
            items[i] = new SelectableCell(mDiskTypes[i]+typeoffset);
            items[i].setAnchorPoint(0, 1f);
            items[i].setPosition(posX, rowY);
            // Both this comparison and the value saved by selectDiskAt use the cell's getType(),
            // so what is saved is what gets reselected.
            items[i].setSelected(selectedDisk == items[i].getType());
            super.addChild(items[i]);
            posX += items[i].getContentScaledWidth() + localSpacing;
        }

        rowY -= (sample_disk.getContentScaledHeight() + localSpacing);
        posX = startX;
        for (int i = piecesPerRow; i < mDiskTypes.length; i++) {
            items[i] = new SelectableCell(mDiskTypes[i]+typeoffset);
            items[i].setAnchorPoint(0, 1f);
            items[i].setPosition(posX, rowY);
            items[i].setSelected(selectedDisk == items[i].getType());
            super.addChild(items[i]);
            posX += items[i].getContentScaledWidth() + localSpacing;
        }

        if (playerOne) {
            m_player1Chips = items;
        } else {
            m_player2Chips = items;
        }

        // Leaves a full spacing gap below the grid's second row for whatever follows.
        rowY -= (sample_disk.getContentScaledHeight() + spacing);
        return rowY;
    }

    /**
     * Scaling is applied before the button's height and width are read below. With the top anchor,
     * y puts the button's top edge half its height below the last row.
     */
    private void layoutBackButton(float layoutTop) {
        TextureCache cache = TextureCache.getInstance();

        m_goBackButton = new MenuButton(cache.get("button_back.png"), cache.get("button_back_on.png"), this, "onBack");
        m_goBackButton.setAnchorPoint(0.5f, 1.0f);
        m_goBackButton.setTag(0);
        if (ScreenMetrics.isSmallScreen() ) {
            m_goBackButton.setScale( 0.8f );
        }

        float y = layoutTop - (m_goBackButton.getContentScaledHeight() / 2f);
        // In fade-panel mode the button just sits at the center. Otherwise it starts right-aligned
        // to the screen edge, and show() in onSceneShowActionCompleted moves it toward its
        // destination.
        if (showActionType == 0) {
            m_goBackButton.setInitPosition(ScreenMetrics.getDeviceHalfWidth(), y);
        } else {
            // the button slides in from the right edge to the center
            float x = ScreenMetrics.getDeviceWidth() - (m_goBackButton.getContentScaledWidth() / 2f);
            m_goBackButton.setInitPosition(x, y);
            m_goBackButton.setDestPosition(ScreenMetrics.getDeviceHalfWidth(), y);
        }

        super.addChild(m_goBackButton);
    }

    /**
     * Tracks a press through the tag. A down inside marks it pressed, and an up inside while
     * pressed activates it. A cancel inside, or any event landing outside, clears the press
     * without activating, so dragging off and releasing does nothing. Returns true whenever the
     * point lies inside, whatever the event.
     */
    private boolean handleButtonTouch(MenuButton button, int event, Point touch) {
        boolean handled = false;

        if (Rect.containsPoint(button.getBoundingBox(), touch)) {
            handled = true;
            switch (event) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (button.getTag() == 0) {
                        button.setTag(1);
                        button.selected();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (button.getTag() == 1) {
                        button.setTag(0);
                        button.unselected();
                        button.activate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (button.getTag() == 1) {
                        button.setTag(0);
                        button.unselected();
                    }
                    break;
            }
        } else {
            if (button.getTag() == 1) {
                button.setTag(0);
                button.unselected();
            }
        }
        return handled;
    }

    /**
     * The first cell whose bounds contain the touch wins. Only that cell ends up selected, and its
     * type is returned. A miss returns -1 and leaves the current selection untouched.
     */
    private int selectDiskAt(SelectableCell[] chips, Point touch) {
        int target = -1;
        for (int i = 0, length = chips.length; i < length; i++) {
            if (Rect.containsPoint(chips[i].getBoundingBox(), touch)) {
                target = i;
                break;
            }
        }

        int selectedType = -1;
        if (target != -1) {
            for (int i = 0, length = chips.length; i < length; i++) {
                if (target == i) {
                    chips[i].setSelected(true);
                    selectedType = chips[i].getType();
                } else {
                    chips[i].setSelected(false);
                }
            }
        }

        return selectedType;
    }

    /**
     * Each control is set only if it was built. The chip loops run over mDiskTypes.length, which
     * equals the length of both chip arrays.
     */
    public void initValues() {
        GameSettings settings = GameSettings.getInstance();
        if (m_bgmToggle != null) {
            m_bgmToggle.setValue(settings.getBgmEnabled());
        }
        if (m_sfxToggle != null) {
            m_sfxToggle.setValue(settings.getSfxEnabled());
        }
        if (m_difficultyToggle != null) {
            m_difficultyToggle.setValue(settings.getDifficulty());
        }
        if (m_boardTypeToggle != null) {
            m_boardTypeToggle.setValue(settings.getBoardType());
        }
        if (m_firstMoveToggle != null) {
            m_firstMoveToggle.setValue(settings.getFirstMovePlayer());
        }
        if (m_player1Chips != null) {
            int disktype = settings.getPlayer1DiskType();
            for (int i = 0, length = mDiskTypes.length; i < length; i++) {
                m_player1Chips[i].setSelected(m_player1Chips[i].getType() == disktype);
            }
        }
        if (m_player2Chips != null) {
            int disktype = settings.getPlayer2DiskType();
            for (int i = 0, length = mDiskTypes.length; i < length; i++) {
                m_player2Chips[i].setSelected(m_player2Chips[i].getType() == disktype);
            }
        }
    }

    public void lazyHide() {
        // onHide is referenced here only by its name as a string, after a 0.1 second delay.
        super.runAction(Sequence.actions(DelayAction.action(0.1f), CallFunc.action(this, "onHide")));
    }

    /**
     * The button is created with the string "onBack" as its handler name. The click sound plays
     * even when no listener was given.
     */
    public void onBack(Object sender) {
        if (mBackListener != null) {
            mBackListener.onOptionSceneBack();
        }
        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public boolean onBackPressed() {
        // Sends the system back key through the same path as the button, with a null sender.
        onBack(null);
        return true;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // Refreshes every control from GameSettings each time the layer enters, so it shows
        // current values rather than those from construction time.
        initValues();
        if (m_fadePanel != null) {
            m_fadePanel.fadeIn();
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        // This is paired with show() in onSceneShowActionCompleted, and both apply only when
        // showActionType is not 0.
        if (showActionType != 0) {
            m_goBackButton.init();
        }
    }

    public void onHide() {
        setVisible(false);
    }

    @Override
    public boolean onProcessingTouchEvent(int event, Point touch) {
        if (super.getVisible()) {
            SoundManager soundManager = SoundManager.getInstance();
            GameSettings settings = GameSettings.getInstance();

            switch (event) {
                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_POINTER_UP:
                    if (m_bgmToggle != null && m_bgmToggle.onProcessingTouchEvent(event, touch)) {
                        // A value of 1 turns music on and starts it; any other value turns it off
                        // and pauses it.
                        if (m_bgmToggle.getValue() == 1) {
                            settings.enableBgm(true);
                            soundManager.playBgm();
                        } else {
                            settings.enableBgm(false);
                            soundManager.pauseBgm();
                        }
                        soundManager.playButtonClick();
                        return true;
                    }
                    if (m_sfxToggle != null && m_sfxToggle.onProcessingTouchEvent(event, touch)) {
                        // The toggle's int value is passed to enableSfx as it is.
                        settings.enableSfx(m_sfxToggle.getValue());
                        soundManager.playButtonClick();
                        return true;
                    }
                    if (m_difficultyToggle != null && m_difficultyToggle.onProcessingTouchEvent(event, touch)) {
                        settings.setDifficulty(m_difficultyToggle.getValue());
                        soundManager.playButtonClick();
                        return true;
                    }
                    if (m_boardTypeToggle != null && m_boardTypeToggle.onProcessingTouchEvent(event, touch)) {
                        settings.setBoardType(m_boardTypeToggle.getValue());
                        soundManager.playButtonClick();
                        return true;
                    }
                    if (m_firstMoveToggle != null && m_firstMoveToggle.onProcessingTouchEvent(event, touch)) {
                        settings.setFirstMovePlayer(m_firstMoveToggle.getValue());
                        soundManager.playButtonClick();
                        return true;
                    }
                    if (m_player1Chips != null) {
                        // A disk tap plays that disk's own sound instead of the button click.
                        int selectedType = selectDiskAt(m_player1Chips, touch);
                        if (selectedType != -1) {
                            settings.setPlayer1DiskType(selectedType);
                            soundManager.playDisk(selectedType);
                        }
                    }
                    if (m_player2Chips != null) {
                        int selectedType = selectDiskAt(m_player2Chips, touch);
                        if (selectedType != -1) {
                            settings.setPlayer2DiskType(selectedType);
                            soundManager.playDisk(selectedType);
                        }
                    }
                    break;
            }

            // Runs for every event, including downs and cancels, so the back button's press state
            // follows the finger. After a disk tap, this call's result is what gets returned.
            return handleButtonTouch(m_goBackButton, event, touch);
        }

        return false;
    }

    @Override
    public void onSceneShowActionCompleted() {
        super.onSceneShowActionCompleted();

        if (showActionType != 0) {
            m_goBackButton.show();
        }
    }

    @Override
    public void onSceneShowActionStarted() {
        super.onSceneShowActionStarted();

        // The sliding sound plays at the start of every show action, in both modes.
        SoundManager.getInstance().playSliding();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (m_fadePanel != null) {
            if (visible) {
                initValues();
                m_fadePanel.fadeIn();
            } else {
                m_fadePanel.init();
            }
        }
    }

    /**
     * A black full-screen layer anchored at the origin. It starts at opacity 90, and fadeIn
     * animates it to targetOpacity 190 over fadeInDuration 0.2 seconds.
     */
    private static class FadePanel extends ColorLayer {

        private final int targetOpacity = 190;
        private final float fadeInDuration = 0.2f;

        private FadePanel() {
            super(new ColorRgba(0, 0, 0, 90));

            super.setAnchorPoint(0f, 0f);
            super.setPosition(0f, 0f);
        }

        private void init() {
            // Returns to the construction opacity so every fadeIn starts from the same level.
            super.setOpacity(90);
        }

        private void fadeIn() {
            FadeToAction action = FadeToAction.action(fadeInDuration, targetOpacity);
            super.runAction(action);
        }

    }

}

/*
 * Builds an options screen whose rows depend on a flag bitmask: BGM and sound selectors always
 * appear, then difficulty, board type, first move and one or two disk pickers if their bits are
 * set. The constructor first measures the height of the enabled rows so the stack is centred
 * vertically. It then places the rows from the top down, lowering a running Y at each step, and
 * puts the back button under the last row. On a touch release, the selectors are tried in order
 * and the first that takes the touch writes its value into settings and plays a click; the disk
 * grids update both their selection and the stored disk type. initValues copies stored settings
 * back into the widgets on enter, and whenever a layer with a dim overlay is made visible.
 */
package scene;

import app.node.Node;
import app.node.Sprite;

import app.appinfo.TextureCache;

import app.types.ColorRgba;
import app.geom.Point;
import app.geom.Rect;

import app.device.ScreenMetrics;

import app.game2.SoundManager;

import app.scene.ColorLayer;

import app.ui2.CyclingSelector;
import app.ui2.OptionsScene;
import app.ui2.SelectableCell;

import app.scene.BaseLayer;

import app.menu.MenuButton;
import app.menu.MenuHelper;

import reversi.GameSettings;

import app.action.CallFunc;

import app.action.DelayAction;
import app.actions.FadeToAction;
import app.action.Sequence;

//====================================================================
// 옵션 메뉴
//====================================================================
public class OptionsMenuLayer extends BaseLayer {

  private final int maxPerRow = 3;
  private final float gap = 6f;
  private final int indexOff = 0; // 벨류 인덱스
  private final int indexOn = 1;

  private final int flags;
  /**
   * Ten disk ids; layoutDiskRow splits them into two rows of five, and player 2 cells add 100 to
   * each id.
   */
  private final int[] diskIds = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

  private MenuButton backButton = null; // 메뉴 백 버튼
  // BGM온오프
  private CyclingSelector bgmToggle = null; // 배경음악 토글 버튼
  // 효과음온오프
  private CyclingSelector sfxToggle = null; // 소리  조절 설정
  private CyclingSelector difficultyToggle = null; // 난이도 조절 토글 버튼
  private CyclingSelector boardToggle = null; // 보드 타입 토글 버튼
  // 선후공 선택
  private CyclingSelector firstMoveToggle = null;
  /**
   * Each array has diskIds.length cells, or is null when its flag bit is unset, which is how touch
   * handling and initValues skip the grid.
   */
  private SelectableCell[] player1Disks = null; // 1p 돌 셀 토글 버튼
  private SelectableCell[] player2Disks = null; // 2p 돌 셀 토글 버튼
  private final OptionsScene.OptionsSceneListener listener; // 뒤로 버튼 리스너
  private DimOverlay dimOverlay = null; // 필터층

  //============================================================================
  // 옵션 메뉴 생성자
  // flags: 0x2 필터층, 0x4 난이도, 0x8 보드 타입, 0x10 선공, 0x20 1p 캐릭터, 0x40 2p 캐릭터
  //============================================================================
  public OptionsMenuLayer(OptionsScene.OptionsSceneListener listener, int flags) {
    // The base class gets 0 when bit 0x2 is set and 2 otherwise, so flags 0x06 passes 0 and flags
    // 0x04 passes 2.
    super((flags & 2) == 2 ? 0 : 2);
    if ((flags & 2) == 2) {
      // The overlay is added before the title and rows, so it is the first child.
      addChild(dimOverlay = new DimOverlay()); // 필터층
    }
    // Flags must be stored before layoutOptions runs, because calculateSectionHeight reads them to
    // size the stack.
    this.flags = flags;
    this.listener = listener;
    // 메뉴 타이틀 셋업
    MenuHelper.setupMenuTitle(this, "button_options.png");
    // layoutOptions returns the Y just below the last row, and the back button is hung from that
    // value.
    float layoutBottom = layoutOptions();
    layoutBackButton(layoutBottom);
  }

  //---------------------------------------------------------------------------
  // 옵션 섹션 높이 계산
  //---------------------------------------------------------------------------
  private float calculateSectionHeight() {

    // This selector is only measured and never added. It uses the same label and init call as the
    // real BGM selector, so the heights agree.
    CyclingSelector probe = new CyclingSelector();
    probe.setLabel("option_bgm.png"); // 버튼 이미지
    probe.init();

    float labelHeight = probe.getContentScaledHeight();

    // The gap is a third of the label height; a 60-unit label gives a gap of 20 and a row step of
    // 80.
    float toggleGap = labelHeight / 3f;
    // The stack starts at two rows on tiny screens (BGM and sound) and three otherwise; each
    // enabled option bit then adds one more rowHeight.
    float rowHeight = labelHeight + toggleGap;

    // BGM, 효과음 (+ 작은 화면이 아니면 한 줄 여유)
    float totalHeight = rowHeight * (ScreenMetrics.isTinyScreen() ? 2 : 3);

    if ((flags & 4) == 4) {
      totalHeight += rowHeight; // 난이도
    }

    if ((flags & 8) == 8) {
      totalHeight += rowHeight; // 보드 설정 메뉴
    }

    if ((flags & 0x10) == 16) {
      totalHeight += rowHeight; // 선공 설정
    }

    // A sample cell gives the disk row height used in the estimate.
    Node diskProbe = new SelectableCell(diskIds[0]);
    float diskRowHeight = diskProbe.getContentScaledHeight() + toggleGap;
    int diskRows = 0;

    if ((flags & 0x20) == 32) { // 1p 캐릭터
      // The first disk section counts a heading row plus three disk rows. With rowHeight 80 and
      // diskRowHeight 50, it adds 80 + 150 = 230.
      totalHeight = totalHeight + rowHeight + diskRowHeight * 3;
      diskRows++;
    }

    if ((flags & 0x40) == 64) { // 2p 캐릭터
      // If the player 1 section was already counted, player 2 adds its heading plus only two disk
      // rows (80 + 100 = 180 in the example above); alone, it adds three like player 1.
      totalHeight = totalHeight + rowHeight + diskRowHeight * (diskRows == 0 ? 3 : 2);
    }

    return totalHeight;
  }

  //---------------------------------------------------------------------------
  // 옵션 배치
  //---------------------------------------------------------------------------
  private float layoutOptions() {

    final float centerX = ScreenMetrics.getDeviceHalfWidth();
    // Adding half the section height centres the stack on the screen middle; a half height of 400
    // with a 480 section gives topY 640.
    final float topY = ScreenMetrics.getDeviceHalfHeight() + // 화면 중앙 높이 + 섹션 높이의 절반
                                                                 calculateSectionHeight() / 2f;
    /*
     BGM
     */
    bgmToggle = new CyclingSelector();
    bgmToggle.setLabel("option_bgm.png");
    bgmToggle.addValue("option_value_off.png",
                       0);
    bgmToggle.addValue("option_value_on.png",
                       1);
    // init runs after all values are added, as on the probe, so the height read below matches the
    // estimate.
    bgmToggle.init();

    /*
     SOUND
     */
    sfxToggle = new CyclingSelector();
    sfxToggle.setLabel("option_sound.png");
    sfxToggle.addValue("option_value_off.png", 0);
    sfxToggle.addValue("option_value_on.png",  1);
    sfxToggle.init();

    float labelHeight = bgmToggle.getContentScaledHeight();
    float toggleGap = labelHeight / 3f;
    float rowHeight = labelHeight + toggleGap;
    // With an anchor Y of 1, each position is the top edge of its row.
    float topEdge = 1f;

    bgmToggle.setAnchorPoint(0.5f, topEdge);
    bgmToggle.setPosition(centerX, topY);
    addChild(bgmToggle);

    // Each later row's top edge is one rowHeight below the previous one.
    float currentY = topY - rowHeight;
    //sound
    sfxToggle.setAnchorPoint(0.5f,topEdge);
    sfxToggle.setPosition(centerX,currentY);
    addChild(sfxToggle);

    /*
     DIFFICULTY
     */
    if ((flags & 4) == 4) {
      // The decrement comes before placement, so each optional row sits one step below whatever
      // was placed last.
      currentY -= rowHeight;

      difficultyToggle = new CyclingSelector();
      difficultyToggle.setLabel("option_difficulty.png");
      difficultyToggle.addValue("option_value_easy.png", 0);
      difficultyToggle.addValue("option_value_normal.png", 1);
      difficultyToggle.addValue("option_value_hard.png", 2);

      difficultyToggle.init();
      difficultyToggle.setAnchorPoint(0.5f, topEdge);
      difficultyToggle.setPosition(centerX, currentY);
      addChild(difficultyToggle);
    }

     /*
     BOARD
     */
    if ((flags & 8) == 8) {
      currentY -= rowHeight;

      boardToggle = new CyclingSelector();
      boardToggle.setLabel("option_board_type.png");

      boardToggle.addValue("option_value_classic.png", 0);
      boardToggle.addValue("option_value_random.png", 1);

      boardToggle.init();
      boardToggle.setAnchorPoint(0.5f, topEdge);
      boardToggle.setPosition(centerX, currentY);
      addChild(boardToggle);
    }

     /*
     FIRST MOVE
     */
    if ((flags & 0x10) == 16) {
      currentY -= rowHeight;

      firstMoveToggle = new CyclingSelector();
      firstMoveToggle.setLabel("option_first_move.png");

      // The first-move values are -1 for player 1 and 1 for player 2, and setFirstMovePlayer
      // stores them as they are.
      firstMoveToggle.addValue("option_value_1p.png", -1);
      firstMoveToggle.addValue("option_value_2p.png", 1);

      firstMoveToggle.init();
      firstMoveToggle.setAnchorPoint(0.5f, topEdge);
      firstMoveToggle.setPosition(centerX, currentY);
      addChild(firstMoveToggle);
    }

    /*
     PLAYER CHARACTER
     */
    if ((flags & 0x20) == 32) {
      // The player 1 grid starts one row below the previous selector; layoutDiskRow returns the Y
      // under its grid, gap included.
      currentY = layoutDiskRow(
          toggleGap,
          currentY - rowHeight,
          true);
    }

    /*
     OPPONENT CHARACTER
     */
    if ((flags & 0x40) == 64) {
      // After a player 1 grid, currentY is already below it, so no extra step is taken; otherwise
      // player 2 steps down one row like the other sections.
      if ((flags & 0x20) != 32) {
        currentY -= rowHeight;
      }
      currentY = layoutDiskRow(
          toggleGap,
          currentY,
          false);
    }

    return currentY;
  }

  /* 캐릭터(디스크) 선택 영역 배치: 제목 + 디스크 2줄, 다음 배치 위치를 반환 */
  private float layoutDiskRow(float toggleGap,
                              float startY,
                              boolean isPlayer1) {
    // Cells are spaced by half the row gap, for example 10 when toggleGap is 20.
    final float cellGap = toggleGap / 2f; // 아이템 간격
    final String heading =
        (isPlayer1) ? "option_1p_character.png" :
                      "option_2p_character.png";

    int selectedDisk;
    if (isPlayer1) {
      // The stored type is compared with each cell's getType, and a touch stores that same getType
      // value back, so stored values and cell types share one numbering, including the +100 for
      // player 2.
      selectedDisk = GameSettings.getInstance().getPlayer1DiskType(); // 사용자가 선택한 id 가 들어옴
    } else {
      selectedDisk = GameSettings.getInstance().getPlayer2DiskType();
    }
    // #1 label
    Sprite characterGuideLine = Sprite.sprite(
        TextureCache.getInstance().get(heading));// 캐릭터 가이드라인 헤드 스프라이트
    characterGuideLine.setAnchorPoint(0.5f, 1f);
    characterGuideLine.setPosition(ScreenMetrics.getDeviceHalfWidth(), // 디바이스 센터를 찾아
                                   startY);
    addChild(characterGuideLine);

    // #2 Cells
    float diskStartY = startY - (characterGuideLine.getContentScaledHeight() +
                       toggleGap);
    Node sample = new SelectableCell(diskIds[0]);
    // The first row takes half the ids (5 of 10) and the second row takes the rest.
    int row1Count = diskIds.length / 2; // 디스크 아이디 10/2 = 5

    // Five cells of width 50 with four gaps of 10 give 290; on a 480-wide screen the row starts at
    // (480 - 290) / 2 = 95.
    float row1Width = sample.getContentScaledWidth() * row1Count +
                      cellGap * (row1Count - 1);
    float row1StartX = (ScreenMetrics.getDeviceWidth() - row1Width) /
                       2f;  // 가운데 정렬

    int idOffset; // 2p 디스크 id는 100부터
    if (isPlayer1) {
      idOffset = 0;
    } else {
      idOffset = 100;
    }
    SelectableCell[] cells = new SelectableCell[diskIds.length];

    // accX advances by one cell width plus cellGap for each cell in the first row.
    float accX = row1StartX;
    for (int i = 0; i < row1Count; ++i) {
      cells[i] = new SelectableCell(diskIds[i] + idOffset);
      cells[i].setAnchorPoint(0, 1f);
      cells[i].setPosition(accX, diskStartY);
      cells[i].setSelected(selectedDisk == cells[i].getType());
      addChild(cells[i]);// ui로 넣기
      accX += cellGap + cells[i].getContentScaledWidth();
    }

    // The second row sits one cell height plus cellGap below the first.
    float row2StartY = diskStartY - (sample.getContentScaledHeight() + cellGap);

    for (int i = row1Count; i < diskIds.length; ++i) {
      cells[i] = new SelectableCell(diskIds[i] + idOffset);
      cells[i].setAnchorPoint(0f, 1f);
      // row1StartX was left unchanged by the first loop, so the second row starts at the same left
      // edge; it then serves as this row's cursor.
      cells[i].setPosition(row1StartX, row2StartY);
      cells[i].setSelected(selectedDisk == cells[i].getType());
      addChild(cells[i]);
      row1StartX += cellGap + cells[i].getContentScaledWidth();
    }

    if (isPlayer1) {
      player1Disks = cells; // 디스크 객체 할당
    } else {
      player2Disks = cells;
    }

    // The next section starts one cell height plus a full row gap below the second row's top.
    return row2StartY - sample.getContentScaledHeight() - toggleGap;
  }

  /* 뒤로 버튼 배치 */
  private void layoutBackButton(float bottomY) {
    final TextureCache cache = TextureCache.getInstance();

    backButton = new MenuButton(
        cache.get("button_back.png"), cache.get("button_back_on.png"),
        this, "onBack");
    backButton.setAnchorPoint(0.5f, 1f);
    // Tag 0 marks the button as not pressed; handleButtonTouch sets it to 1 while a press is held.
    backButton.setTag(0);
    // Scaling happens before the height is read, so the offset below uses the scaled size.
    if (ScreenMetrics.isSmallScreen()) {
      backButton.setScale(0.8f);
    }

    bottomY = bottomY - backButton.getContentScaledHeight() / 2f;

    // With showActionType 0 the button sits centred. Otherwise it starts at the right edge with
    // the centre as its destination; onSceneShowActionCompleted shows it and onExit resets it.
    if (showActionType == 0) {
      backButton.setInitPosition(ScreenMetrics.getDeviceHalfWidth(), bottomY);
    } else {
      backButton.setInitPosition(
          ScreenMetrics.getDeviceWidth() -
              backButton.getContentScaledWidth() / 2f, bottomY);
      backButton.setDestPosition(ScreenMetrics.getDeviceHalfWidth(), bottomY);
    }

    addChild(backButton);
  }

  //---------------------------------------------------------------------------
  // 내부 메소드
  //---------------------------------------------------------------------------

  private boolean handleButtonTouch(MenuButton button,
                                    int action,
                                    Point touchPoint) {
    // Returns true if the button was touched.
    boolean result = false;
    // Inside the box: a down press selects the button, and an up activates it only if it was
    // pressed first. Every action inside returns true.
    if (Rect.containsPoint(button.getBoundingBox(), touchPoint)) { // 터치 범위내
      switch (action) {
      case 0: // ACTION_DOWN
      case 5: // ACTION_POINTER_DOWN
        if (button.getTag() == 0) {
          button.setTag(1);
          button.selected(); // 버튼 선택후
        }
        result = true;
        break;
      case 1: // ACTION_UP
      case 6: // ACTION_POINTER_UP
        if (button.getTag() == 1) {
          button.setTag(0);
          button.unselected(); // 버튼 해제
          button.activate(); // 버튼 동작
        }
        result = true;
        break;
      case 3: // ACTION_CANCEL
        if (button.getTag() == 1) {
          button.setTag(0);
          button.unselected();
        }
        result = true;
        break;
      default:
        result = true;
        break;
      }
    } else {
      // A touch outside releases a held press without activating it and returns false, so dragging
      // off the button cancels it.
      if (button.getTag() == 1) { // 터치 범위 밖
        button.setTag(0);
        button.unselected();
      }
      result = false;
    }

    return result;
  }

  // 터치 좌표의 디스크를 선택하고 그 타입을 반환 (없으면 -1)
  private int selectDiskUnderTouch(SelectableCell[] cells, Point touchPoint) {
    // The first pass finds the first cell containing the point; the second selects only that cell.
    // If no cell is hit, the selection is untouched and -1 is returned.
    int result = -1;
    int itemCount = cells.length;
    int i = 0;
    int touchIndex = -1;
    for (i = 0; i < itemCount; ++i) {
      if (Rect.containsPoint(cells[i].getBoundingBox(), touchPoint)) {
        break;
      }
    }
    // i equals itemCount only when the loop finished without a break.
    if (i != itemCount) {
      touchIndex = i;
    }
    if (touchIndex != -1) {
      for (i = 0; i < itemCount; ++i) {
        if (touchIndex == i) {
          cells[i].setSelected(true);
          result = cells[i].getType();
        } else {
          cells[i].setSelected(false);
        }
      }
    }

    return result;
  }

  //---------------------------------------------------------------------------
  // 오버라이딩
  //---------------------------------------------------------------------------

  @Override
  public void onSceneShowActionStarted() {
    super.onSceneShowActionStarted();
    SoundManager.getInstance().playSliding();
  }

  @Override
  public void onSceneShowActionCompleted() {
    super.onSceneShowActionCompleted();
    // The back button is shown here only in the animated case, where it started off centre.
    if (showActionType != 0) {
      backButton.show();
    }
  }

  @Override
  public void onEnter() {
    super.onEnter();
    // Values are reloaded on every enter, so the widgets reflect settings changed elsewhere.
    initValues();

    if (dimOverlay != null) {
      dimOverlay.fadeIn(); // 필터층 페이드인
    }
  }

  @Override
  public void onExit() {
    super.onExit();
    if (showActionType != 0) {
      backButton.init();
    }
  }

  @Override
  public boolean onProcessingTouchEvent(int action, Point touchPoint) {
    // A hidden layer consumes no touches.
    if (!super.getVisible()) {
      return false;
    }
    boolean result = false;
    SoundManager soundManager = SoundManager.getInstance();
    // ACTION_UP(1) / ACTION_POINTER_UP(6)
    if (action == 1 ||
        action == 6) {
      // BGM
      if (bgmToggle != null &&
          bgmToggle.onProcessingTouchEvent(action, touchPoint)) {
        // BGM value 1 enables and plays music, and any other value disables and pauses it. Sound
        // settings live in app.game2.GameSettings, while gameplay settings use
        // reversi.GameSettings.
        if (bgmToggle.getValue() == 1) {
          app.game2.GameSettings.getInstance().enableBgm(true);
          soundManager.playBgm(); // bgm 재생
        } else {
          app.game2.GameSettings.getInstance().enableBgm(false);
          soundManager.pauseBgm(); // bgm 플레이 정지
        }
        soundManager.playButtonClick(); //소리
        // The early return means one release changes at most one selector and skips the back
        // button.
        return true;
      }

      // SOUND
      if (sfxToggle != null &&
          sfxToggle.onProcessingTouchEvent(action,
                                               touchPoint)) {
        // The selector's int value (0 or 1) is passed to enableSfx as it is.
        app.game2.GameSettings.getInstance().enableSfx(sfxToggle.getValue());
        soundManager.playButtonClick();
        return true;
      }
      // DIFFICULTY
      if (difficultyToggle != null &&
          difficultyToggle.onProcessingTouchEvent(action,
                                                      touchPoint)) {
        GameSettings.getInstance().setDifficulty(difficultyToggle.getValue(
        ));
        soundManager.playButtonClick();
        return true;
      }

      // BOARD TYPE
      if (boardToggle != null &&
          boardToggle.onProcessingTouchEvent(action, touchPoint)) {
        GameSettings.getInstance().setBoardType(boardToggle.getValue());
        soundManager.playButtonClick();
        return true;
      }

      // FIRST MOVE
      if (firstMoveToggle != null &&
          firstMoveToggle.onProcessingTouchEvent(action, touchPoint)) {
        GameSettings.getInstance().setFirstMovePlayer(firstMoveToggle
                                                          .getValue());
        soundManager.playButtonClick();
        return true;
      }

      // PLAYER1
      if (player1Disks != null) {
        // The disk grids do not return early. After a grid takes a touch, the back button still
        // sees the event, and its handleButtonTouch result becomes the return value, so a disk tap
        // reports false.
        int diskType = selectDiskUnderTouch(player1Disks, touchPoint); // 선택한 디스크 타입
        if (diskType != -1) {
          GameSettings.getInstance().setPlayer1DiskType(diskType);
          // The chosen disk type is played as an audible preview.
          soundManager.playDisk(diskType);
        }
      }
      // PLAYER2
      if (player2Disks != null) {
        int diskType = selectDiskUnderTouch(player2Disks, touchPoint);
        if (diskType != -1) {
          GameSettings.getInstance().setPlayer2DiskType(diskType);
          soundManager.playDisk(diskType);
        }
      }
    }

    // Back button
    result = handleButtonTouch(backButton, action, touchPoint);

    return result;
  }

  @Override
  public boolean onBackPressed() {
    // The hardware back key follows the same path as the back button with a null sender, and it is
    // always reported as handled.
    onBack(null);
    return true;
  }

  public void onBack(Object sender) {
    // The listener is notified only if one was given, but the click plays in either case.
    if (listener != null) {
      listener.onOptionSceneBack();
    }
    SoundManager.getInstance().playButtonClick();
  }

  public void lazyHide() {
    // After a 100 ms delay, onHide runs through CallFunc, which names it by string, so that name
    // must match the method.
    super.runAction(Sequence.actions(DelayAction.action(0.100f),
                                     CallFunc.action(this, "onHide")));
  }

  /**
   * This goes through the overridden setVisible, so the dim overlay is reset as well.
   */
  public void onHide() { setVisible(false); }

  /* 저장된 설정값으로 UI 초기화 */
  public void initValues() {
    GameSettings gameSettings = GameSettings.getInstance();
    // Sound flags come from a different settings object than difficulty, board, first move and
    // disks.
    app.game2.GameSettings soundSettings = app.game2.GameSettings.getInstance();

    if (bgmToggle != null) {
      bgmToggle.setValue(soundSettings.getBgmEnabled());
    }

    if (sfxToggle != null) {
      sfxToggle.setValue(soundSettings.getSfxEnabled());
    }

    if (difficultyToggle != null) {
      difficultyToggle.setValue(gameSettings.getDifficulty());
    }

    if (boardToggle != null) {
      boardToggle.setValue(gameSettings.getBoardType());
    }

    if (firstMoveToggle != null) {
      firstMoveToggle.setValue(gameSettings.getFirstMovePlayer());
    }

    if (player1Disks != null) {
      int disk1Type = gameSettings.getPlayer1DiskType();
      for (int i = 0; i < diskIds.length; ++i) {
        // A cell is selected only if its type equals the stored type; if the stored value matches
        // no cell, none is selected.
        player1Disks[i].setSelected(player1Disks[i].getType() == disk1Type);
      }
    }

    if (player2Disks != null) {
      int disk2Type = gameSettings.getPlayer2DiskType();
      for (int i = 0; i < diskIds.length; ++i) {
        player2Disks[i].setSelected(player2Disks[i].getType() == disk2Type);
      }
    }
  }

  @Override
  public void setVisible(boolean visible) {
    // When there is an overlay, showing reloads the values and fades it in, and hiding resets it
    // to the starting opacity so the next fade starts fresh. Without an overlay, only base
    // visibility changes.
    super.setVisible(visible);
    if (dimOverlay != null) {
      if (visible) {
        initValues();
        dimOverlay.fadeIn();
      } else {
        dimOverlay.init();
      }
    }
  }

  //---------------------------------------------------------------------------
  // DimOverlay : 필터층
  private static class DimOverlay extends ColorLayer {
    private final float fadeDuration = 0.2f; // 지속시간
    private final int targetOpacity = 190; // 필터 층 투명도

    private DimOverlay() {
      // The overlay starts as black at alpha 90 and fadeIn takes it to 190 over 0.2 seconds.
      super(new ColorRgba(0, 0, 0, 90));
      super.setAnchorPoint(0, 0);
      super.setPosition(0, 0);
    }

    /**
     * Resetting to 90 matches the constructor's starting alpha.
     */
    private void init() { super.setOpacity(90); }

    private void fadeIn() {
      super.runAction(FadeToAction.action(fadeDuration, targetOpacity));
    }
  }
}

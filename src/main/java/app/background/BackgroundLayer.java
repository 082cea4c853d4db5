/*
 * Builds a full-screen backdrop with two mode backgrounds, a ground strip and two pairs of
 * planets, and switches between a normal and a reversi look by sliding one pair of planets
 * off-screen before sliding the other pair in. The constructor creates every planet hidden and
 * parked at its off-screen point. onEnter shows the normal set and starts a repeating
 * shooting-star spawner, and onExit stops that spawner. change() starts the hide animation of the
 * outgoing pair, and the large planet's completion callback hides that pair and shows the other,
 * so each switch runs hide then show in that order. Shooting stars fly from above the top edge to
 * below the bottom edge and remove themselves when their move ends.
 */
package app.background;

import app.device.ScreenMetrics;

import app.scene.Layer;

import app.node.Node;
import app.node.Sprite;

import app.geom.Point;

import java.util.Locale;

import app.action.Sequence;
import app.action.MoveTo;
import app.action.CallFunc;
import actions.CallFuncWithArgs;
import app.util.MathUtil;

/**
 * 배경 레이어.
 */
public class BackgroundLayer extends Layer {

    /** 운석 스프라이트 종류 갯수. */
    private final int starVariantCount = 3;
    /** 운석 최소 이동 시간. */
    private final float starMinDuration = 5f;
    /** 운석 최대 이동 시간. */
    private final float starMaxDuration = 10f;
    /** 운석 최소 크기. */
    private final float starMinScale = 0.4f;
    /** 운석 최대 크기. */
    private final float starMaxScale = 2f;

    /**
     * 운석 생성 간격.
     */
    private final float starInterval = 8f;
    /** 행성 이동 시간. */
    private final float planetAnimDuration = 0.2f;

    /** 일반 모드. */
    private final int modeNormalIndex = 0;
    /** 리버시 모드. */
    private final int modeReversiIndex = 1;

    /** 일반 모드 행성 레이어. */
    private final int planetLayerIndex = 2;
    private final int planetLayerReversiIndex = 3;

    /**
     * Full-screen backgrounds for the two modes. At most one is made visible, by the show methods,
     * and both start hidden.
     */
    private Sprite bgSprite;
    private Sprite bgReversiSprite;

    /**
     * The normal pair and the reversi pair of planets. Each stays invisible until its show method
     * runs, and is hidden again only in a hide-completed callback.
     */
    private Sprite smallPlanetSprite = null;
    private Sprite largePlanetSprite = null;
    private Sprite smallReversiPlanetSprite = null;
    private Sprite largeReversiPlanetSprite = null;

    /**
     * Target points computed once in the create methods. Show and hide actions only move sprites
     * between these points, so they must be set before onEnter or change() runs.
     */
    private Point largePlanetShownPos = null;
    private Point largePlanetHiddenPos = null;
    private Point smallPlanetShownPos = null;
    private Point smallPlanetHiddenPos = null;
    private Point largeReversiShownPos = null;
    private Point largeReversiHiddenPos = null;
    private Point smallReversiShownPos = null;
    private Point smallReversiHiddenPos = null;

    /**
     * 생성자.
     */
    public BackgroundLayer() {
        // The layer is decorative, so tilt and touch input are turned off.
        super.setIsAccelerometerEnabled(false);
        super.setIsTouchEnabled(false);
        super.setAnchorPoint(0, 0);
        createBackgrounds();

        Sprite groundSprite = Sprite.sprite("images/bg_ground.png");
        groundSprite.setAnchorPoint(0, 0);
        groundSprite.setPosition(0, 0);
        // Scales uniformly to the device width, so the ground's height grows by the same factor.
        // For example, a 720-wide image on a 1080-wide screen gets scale 1.5.
        groundSprite.setScale(ScreenMetrics.getDeviceWidth() / groundSprite.getContentSizeRef().width);

        // Z order 3 draws the ground above the planets (2), the shooting stars (1) and the
        // backgrounds (0).
        super.addChild(groundSprite, 3);

        // Scaled ground height, used as the baseline that the large planets rest on.
        float screenFloor = groundSprite.getContentScaledHeight();

        createSmallPlanet();
        createSmallReversiPlanet();
        // The large planets need screenFloor, so they must be created after the ground sprite.
        createLargePlanet(screenFloor);
        createLargeReversiPlanet(screenFloor);
    }

    /**
     * 노말 모드 행성 사라지게 한다.
     */
    private void hideNormalPlanets() {
        MoveTo toSmallPlanetHiddenAct = MoveTo.action(this.planetAnimDuration, this.smallPlanetHiddenPos);
        // Only the large planet's sequence carries the completion callback. Both moves use the
        // same duration, so the small planet arrives at the same moment. The callback is looked up
        // by its method name, so renaming onPlanetHideCompleted breaks the switch.
        Sequence largePlanetActSeq = Sequence.actions(
                MoveTo.action(this.planetAnimDuration, this.largePlanetHiddenPos),
                CallFunc.action(this, "onPlanetHideCompleted")
        );

        this.smallPlanetSprite.runAction(toSmallPlanetHiddenAct);
        this.largePlanetSprite.runAction(largePlanetActSeq);
    }

    /**
     * 리버시 모드 행성 사라지게 한다.
     */
    private void hideReversiPlanets() {
        MoveTo toSmallReversiHiddenAct = MoveTo.action(this.planetAnimDuration, this.smallReversiHiddenPos);
        Sequence largeReversiActSeq = Sequence.actions(
                MoveTo.action(this.planetAnimDuration, this.largeReversiHiddenPos),
                CallFunc.action(this, "onPlanetHideCompletedReversi")
        );

        this.smallReversiPlanetSprite.runAction(toSmallReversiHiddenAct);
        this.largeReversiPlanetSprite.runAction(largeReversiActSeq);
    }

    /**
     * 배경을 생성한다.
     */
    private void createBackgrounds() {
        this.bgSprite = Sprite.sprite("images/bg.png");
        this.bgSprite.setAnchorPoint(0, 0);
        this.bgSprite.setPosition(0, 0);
        // X and Y are scaled separately, so the image is stretched to fill the device exactly,
        // even if the aspect ratio differs.
        this.bgSprite.setScaleX(ScreenMetrics.getDeviceWidth() / this.bgSprite.getContentSizeRef().width);
        this.bgSprite.setScaleY(ScreenMetrics.getDeviceHeight() / this.bgSprite.getContentSizeRef().height);
        this.bgSprite.setVisible(false);

        this.addChild(this.bgSprite, 0);

        this.bgReversiSprite = Sprite.sprite("images/bg_reversi.png");
        this.bgReversiSprite.setAnchorPoint(0, 0);
        this.bgReversiSprite.setPosition(0, 0);
        this.bgReversiSprite.setScaleX(ScreenMetrics.getDeviceWidth() / this.bgReversiSprite.getContentSizeRef().width);
        this.bgReversiSprite.setScaleY(ScreenMetrics.getDeviceHeight() / this.bgReversiSprite.getContentSizeRef().height);
        this.bgReversiSprite.setVisible(false);

        this.addChild(this.bgReversiSprite, 0);
    }

    /**
     * 노말 모드 큰 행성을 생성한다.
     *
     * @param screenFloor   바닥선 높이
     */
    private void createLargePlanet(float screenFloor) {
        this.largePlanetSprite = Sprite.sprite("images/bg_planet_large.png");
        // Anchor at the bottom-right corner, so the position is that corner.
        this.largePlanetSprite.setAnchorPoint(1, 0);
        this.largePlanetSprite.setScale(ScreenMetrics.getScaleRatio());
        this.largePlanetSprite.setVisible(false);

        // Gap kept between the planet and the screen edge, set at one sixteenth of the scaled
        // width.
        final float padd = this.largePlanetSprite.getContentScaledWidth() / 16;

        // Right edge sits padd inside the screen, and the bottom sits one twelfth of the height
        // above the floor. For example, a 320x320 scaled sprite on a 1080-wide screen with floor
        // 200 gives padd 20 and the point (1060, 226.67).
        this.largePlanetShownPos = Point.make(
                ScreenMetrics.getDeviceWidth() - padd,
                screenFloor + (this.largePlanetSprite.getContentScaledHeight() / 12)
        );

        // The right edge moves a full width plus padd past the screen edge, so the whole sprite is
        // off to the right, and it drops one fifth of the height, so it slides in diagonally. With
        // the numbers above this gives (1420, 162.67).
        this.largePlanetHiddenPos = Point.make(
                ScreenMetrics.getDeviceWidth() + this.largePlanetSprite.getContentScaledWidth() + padd,
                this.largePlanetShownPos.y - (this.largePlanetSprite.getContentScaledHeight() / 5)
        );

        this.largePlanetSprite.setPosition(this.largePlanetHiddenPos);

        super.addChild(this.largePlanetSprite, this.planetLayerIndex);
    }

    /**
     * 리버시 모드 큰 행성을 생성한다.
     *
     * @param screenFloor   바닥선 높이
     */
    private void createLargeReversiPlanet(float screenFloor) {
        this.largeReversiPlanetSprite = Sprite.sprite("images/bg_planet_large_reversi.png");
        // Bottom-left anchor, with a horizontal flip, mirrors the normal large planet onto the
        // left side.
        this.largeReversiPlanetSprite.setAnchorPoint(0, 0);
        this.largeReversiPlanetSprite.setScale(ScreenMetrics.getScaleRatio());
        this.largeReversiPlanetSprite.setFlipX(true);
        this.largeReversiPlanetSprite.setVisible(false);

        final float padd = this.largeReversiPlanetSprite.getContentScaledWidth() / 16;

        this.largeReversiShownPos = Point.make(
                padd,
                screenFloor + (this.largeReversiPlanetSprite.getContentScaledHeight() / 12)
        );

        // The right edge ends padd left of x = 0, so the sprite is fully off the left edge, one
        // fifth of its height lower than the shown point.
        this.largeReversiHiddenPos = Point.make(
                -(padd + this.largeReversiPlanetSprite.getContentScaledWidth()),
                this.largeReversiShownPos.y - (this.largeReversiPlanetSprite.getContentScaledHeight() / 5)
        );

        this.largeReversiPlanetSprite.setPosition(this.largeReversiHiddenPos);

        super.addChild(this.largeReversiPlanetSprite, this.planetLayerIndex);
    }

    /**
     * 노말 모드 작은 행성을 생성한다.
     */
    private void createSmallPlanet() {
        this.smallPlanetSprite = Sprite.sprite("images/bg_planet_small.png");
        // Anchor at the top-left corner. The shown point keeps one eighth of the width and of the
        // height as margin from the left and top edges.
        this.smallPlanetSprite.setAnchorPoint(0, 1);
        this.smallPlanetSprite.setScale(ScreenMetrics.getScaleRatio());
        this.smallPlanetSprite.setVisible(false);

        this.smallPlanetShownPos = Point.make(
                this.smallPlanetSprite.getContentScaledWidth() / 8,
                ScreenMetrics.getDeviceHeight() - (this.smallPlanetSprite.getContentScaledHeight() / 8)
        );

        // The right edge ends at -shown.x, off the left edge, one sixth of the height lower. For
        // example, a 160x160 sprite on a 1920-high screen is shown at (20, 1900) and hidden at
        // (-180, 1873.33).
        this.smallPlanetHiddenPos = Point.make(
                -(this.smallPlanetShownPos.x + this.smallPlanetSprite.getContentScaledWidth()),
                this.smallPlanetShownPos.y - (this.smallPlanetSprite.getContentScaledHeight() / 6)
        );

        this.smallPlanetSprite.setPosition(this.smallPlanetHiddenPos);

        super.addChild(this.smallPlanetSprite, this.planetLayerIndex);
    }

    /**
     * 리버시 모드 작은 행성을 생성한다.
     */
    private void createSmallReversiPlanet() {
        // Uses the same image as the normal small planet, without a flip. It is anchored at the
        // top-right so it mirrors onto the right side.
        this.smallReversiPlanetSprite = Sprite.sprite("images/bg_planet_small.png");
        this.smallReversiPlanetSprite.setAnchorPoint(1, 1);
        this.smallReversiPlanetSprite.setScale(ScreenMetrics.getScaleRatio());
        this.smallReversiPlanetSprite.setVisible(false);

        final float padd = this.smallReversiPlanetSprite.getContentScaledWidth() / 8;

        this.smallReversiShownPos = Point.make(
                ScreenMetrics.getDeviceWidth() - padd,
                ScreenMetrics.getDeviceHeight() - (this.smallReversiPlanetSprite.getContentScaledHeight() / 8)
        );

        this.smallReversiHiddenPos = Point.make(
                ScreenMetrics.getDeviceWidth() + this.smallReversiPlanetSprite.getContentScaledWidth() + padd,
                this.smallReversiShownPos.y - (this.smallReversiPlanetSprite.getContentScaledHeight() / 6)
        );

        this.smallReversiPlanetSprite.setPosition(this.smallReversiHiddenPos);

        super.addChild(this.smallReversiPlanetSprite, this.planetLayerIndex);
    }

    /**
     * 운석을 생성한다.
     */
    private void spawnShootingStar() {
        Sprite shootingStar;
        int type;
        float starScale;
        float movePosX, movePosY, endPosX;
        float moveDuration;
        Point startPoint, endPoint;

        try {
            // Picks one of the numbered image variants, which is formatted into the file name
            // below.
            type = MathUtil.random(1, this.starVariantCount);
            shootingStar = Sprite.sprite(String.format(
                    Locale.getDefault(),
                    "images/bg_shooting_star_%1$d.png",
                    type
            ));
            // Bottom-centre anchor.
            shootingStar.setAnchorPoint(0.5f, 0f);
            starScale = MathUtil.random(this.starMinScale, this.starMaxScale);
            shootingStar.setScale(starScale);

            // Scaled height, used so that the star starts fully above the top edge and ends fully
            // below the bottom edge.
            float contentHeight = shootingStar.getContentSizeRef().height * shootingStar.getScaleY();
            movePosX = MathUtil.random(-ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics.getDeviceHalfWidth());
            // The start x is at most half the width and the end x is at least half the width, so
            // every star drifts rightward or straight down while falling. For example, with a
            // 1080x1920 screen and a 100-high star, it starts at y 2020 and ends at y -100.
            endPosX = MathUtil.random(ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics.getDeviceWidth() + ScreenMetrics.getDeviceHalfWidth());
            movePosY = ScreenMetrics.getDeviceHeight() + contentHeight;
            startPoint = Point.ccp(movePosX, movePosY);
            endPoint = Point.ccp(endPosX, -contentHeight);
            // Rotation derived from the start and end points, so the sprite is angled along its
            // path.
            shootingStar.setRotation(Point.ccpCalcRotate(endPoint, startPoint));
            shootingStar.setPosition(movePosX, movePosY);
            moveDuration = MathUtil.random(this.starMinDuration, this.starMaxDuration);

            // When the move ends, the star passes itself as the argument to onRemoveShootingStar,
            // which takes it off the layer.
            shootingStar.runAction(Sequence.actions(
                    MoveTo.action(moveDuration, endPoint),
                    CallFuncWithArgs.action(this, "onRemoveShootingStar", shootingStar)
            ));

            this.addChild(shootingStar, 1);
        }
        catch (Exception ex) {
            // If building a star fails, the repeating timer is stopped, so no further spawns are
            // attempted and this star is never added.
            this.unschedule("onScheduleShootingStar");
        }
    }

    /**
     * 노말 모드 행성 나타나게 한다.
     */
    private void showNormalPlanets() {
        MoveTo toSmallPlanetShownAct = MoveTo.action(this.planetAnimDuration, this.smallPlanetShownPos);
        MoveTo toLargePlanetShownAct = MoveTo.action(this.planetAnimDuration, this.largePlanetShownPos);

        // Sprites are made visible before they move, so they are seen sliding in from their hidden
        // points.
        this.smallPlanetSprite.setVisible(true);
        this.smallPlanetSprite.runAction(toSmallPlanetShownAct);
        this.largePlanetSprite.setVisible(true);
        this.largePlanetSprite.runAction(toLargePlanetShownAct);
        // The background swaps at once when the show starts, which is after the previous pair has
        // finished hiding.
        this.bgSprite.setVisible(true);
        this.bgReversiSprite.setVisible(false);
    }

    /**
     * 리버시 모드 행성 나타나게 한다.
     */
    private void showReversiPlanets() {
        MoveTo toSmallReversiShownAct = MoveTo.action(this.planetAnimDuration, this.smallReversiShownPos);
        MoveTo toLargeReversiShownAct = MoveTo.action(this.planetAnimDuration, this.largeReversiShownPos);

        this.smallReversiPlanetSprite.setVisible(true);
        this.smallReversiPlanetSprite.runAction(toSmallReversiShownAct);
        this.largeReversiPlanetSprite.setVisible(true);
        this.largeReversiPlanetSprite.runAction(toLargeReversiShownAct);
        this.bgReversiSprite.setVisible(true);
        this.bgSprite.setVisible(false);
    }

    /**
     * 배경을 변경한다.
     *
     * @param toMode    변경할 모드
     */
    public void change(int toMode) {
        // Any value other than modeNormalIndex is treated as the reversi mode. Calling with the
        // mode already shown still runs hide then show, and the parked pair's move ends where it
        // began.
        if (toMode == this.modeNormalIndex) {
            this.hideReversiPlanets();
        }
        else {
            this.hideNormalPlanets();
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        this.showNormalPlanets();
        // Schedule every 8 seconds, then spawn one star right away so the first one does not wait
        // for the interval.
        this.schedule("onScheduleShootingStar", this.starInterval);
        this.spawnShootingStar();
    }

    @Override
    public void onExit() {
        // Stops the spawner before the base exit, so no new stars are created after the layer
        // leaves.
        this.unschedule("onScheduleShootingStar");
        super.onExit();
    }

    /**
     * 노말 모드 행성이 완전히 사라졌을 때 호출된다.
     */
    public void onPlanetHideCompleted() {
        // Invoked by name through CallFunc once the large planet reaches its hidden point. It
        // parks the normal pair as invisible, then brings in the reversi pair.
        this.smallPlanetSprite.setVisible(false);
        this.largePlanetSprite.setVisible(false);
        this.showReversiPlanets();
    }

    /**
     * 리버시 모드 행성이 완전히 사라졌을 때 호출된다.
     */
    public void onPlanetHideCompletedReversi() {
        // Mirror of onPlanetHideCompleted: hides the reversi pair, then brings in the normal pair.
        this.smallReversiPlanetSprite.setVisible(false);
        this.largeReversiPlanetSprite.setVisible(false);
        this.showNormalPlanets();
    }

    /**
     * 스케줄러에서 호출된다.
     *
     * @param delta 시간 변화량(sec)
     */
    public void onScheduleShootingStar(float delta) {
        // Each tick of the schedule spawns one star.
        this.spawnShootingStar();
    }

    /**
     * 운석을 제거한다.
     *
     * @param sender    호출 객체
     * @param data      파라메타
     */
    public void onRemoveShootingStar(Object sender, Object data) {
        // data is the star sprite handed to CallFuncWithArgs in spawnShootingStar.
        super.removeChild((Node) data, true);
    }
}

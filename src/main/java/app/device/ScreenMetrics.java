/*
 * Holds process-wide screen measurements in static fields, filled by load() from Android
 * DisplayMetrics and read through static getters. load() orients the width and height for the
 * requested orientation and derives the half sizes and the game area. On tablets it replaces the
 * density with a computed one, then sets scaleRatio as device density over basis density and
 * passes both densities to TextureSettings. setBasisDisplay and setPowSizeThresholdRange affect
 * results only if called before load(), because load() reads them. Until load() runs, sizes are
 * zero and scaleRatio is 1.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quavatia.babara.ataxx.R;

import app.node.TextureSettings;

/**
 * 단말 정보 관련.
 */
public class ScreenMetrics {

    private static float scaleRatio = 1f;
    private static int powSizeThreshold = 5;
    /**
     * Reference density and long-side length that scaleRatio, the tablet density and the
     * small-screen test are measured against.
     */
    private static float basisScreenDensity = 2.0f;
    private static float basisScreenLength = 1280;

    private static int deviceWidth;
    private static int deviceHeight;
    private static int deviceHalfWidth;
    private static int deviceHalfHeight;
    private static float deviceDensity;

    /**
     * Game area. It equals the device size after load(), and updateSize later reduces only its
     * height.
     */
    private static float gameWidth;
    private static float gameHeight;
    private static float gameHalfWidth;
    private static float gameHalfHeight;

    private static int adAreaHeight;

    private static boolean smallScreen;
    private static boolean tinyScreen;
    private static boolean tablet;
    /**
     * Stays 1 unless load() sees a tablet.
     */
    private static float tabletDensityFactor = 1f;

    /**
     * DisplayMetrics 정보를 읽어온다.
     *
     * @param context   Application 컨텍스트
     * @param landscape 가로 뷰 여부
     */
    private static void readDisplayMetrics(Context context, boolean landscape) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ScreenMetrics.deviceDensity = displayMetrics.density;

        // Swaps the reported sides so the width is the long side in landscape and the short side
        // in portrait, whatever the current rotation. For example, 1080x1920 reported with
        // landscape true gives width 1920 and height 1080.
        if (landscape) {
            // Landscape.
            if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
                ScreenMetrics.deviceWidth = displayMetrics.heightPixels;
                ScreenMetrics.deviceHeight = displayMetrics.widthPixels;
            }
            else {
                ScreenMetrics.deviceWidth = displayMetrics.widthPixels;
                ScreenMetrics.deviceHeight = displayMetrics.heightPixels;
            }
        }
        else {
            // Portrait.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                ScreenMetrics.deviceWidth = displayMetrics.heightPixels;
                ScreenMetrics.deviceHeight = displayMetrics.widthPixels;
            }
            else {
                ScreenMetrics.deviceWidth = displayMetrics.widthPixels;
                ScreenMetrics.deviceHeight = displayMetrics.heightPixels;
            }
        }
    }

    /**
     * 태블릿 밀도 정보를 계산한다.
     *
     * @param landscape 가로 뷰 여부
     */
    private static void computeTabletDensity(boolean landscape) {
        float density;
        // After readDisplayMetrics, the long side is the width in landscape and the height in
        // portrait.
        float longSide = landscape ? ScreenMetrics.deviceWidth : ScreenMetrics.deviceHeight;

        // Long side over basis length, truncated to one decimal. For example, 2000 / 1280 = 1.5625
        // becomes 1.5, and the density becomes floor(2.0 * 1.5 * 10) / 10 = 3.0, which overwrites
        // the density reported by the system.
        ScreenMetrics.tabletDensityFactor = (float) Math.floor(longSide / basisScreenLength * 10) / 10;
        density = (float) Math.floor(basisScreenDensity * ScreenMetrics.tabletDensityFactor * 10) / 10;
        ScreenMetrics.deviceDensity = density;
    }

    /**
     * Dip 단위를 Pixel 단위로 변환한다.
     *
     * @param dipUnit   Dip 값
     * @return  변환 값
     */
    public static float dipToPixel(float dipUnit) {
        // Adding 0.5 before the int cast rounds positive results half up. For example, 10 dip at
        // density 2.75 gives 28. The integer result is returned as a float.
        return (int) (dipUnit * deviceDensity + 0.5f);
    }

    /**
     * Dip 단위를 Pixel 단위로 변환한다.
     *
     * @param dipUnit   Dip 값
     * @return  변환 값
     */
    public static int dipToPixel(int dipUnit) {
        return (int) (dipUnit * deviceDensity + 0.5f);
    }

    public static int getAdAreaHeight() {
        return adAreaHeight;
    }

    public static float getBasisScreenDensity() {
        return basisScreenDensity;
    }

    public static float getBasisScreenLength() {
        return basisScreenLength;
    }

    public static float getDeviceDensity() {
        return deviceDensity;
    }

    public static int getDeviceHalfHeight() {
        return deviceHalfHeight;
    }

    public static int getDeviceHalfWidth() {
        return deviceHalfWidth;
    }

    public static int getDeviceHeight() {
        return deviceHeight;
    }

    public static int getDeviceWidth() {
        return deviceWidth;
    }

    public static float getGameHalfHeight() {
        return gameHalfHeight;
    }

    public static float getGameHalfWidth() {
        return gameHalfWidth;
    }

    public static float getGameHeight() {
        return gameHeight;
    }

    public static float getGameWidth() {
        return gameWidth;
    }

    public static float getScaleRatio() {
        return scaleRatio;
    }

    public static float getTabletDensityFactor() {
        return tabletDensityFactor;
    }

    public static boolean isSmallScreen() {
        return smallScreen;
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static boolean isTinyScreen() {
        return tinyScreen;
    }

    /**
     * 단말 정보를 초기화한다.
     *
     * @param context   Application 컨텍스트
     */
    public static void load(Context context) {
        load(context, false);
    }

    /**
     * 단말 정보를 초기화한다.
     *
     * @param context   Application 컨텍스트
     * @param landscape 가로 뷰 여부
     */
    public static void load(Context context, boolean landscape) {
        readDisplayMetrics(context, landscape);

        // Integer division drops the odd pixel, so 1081 gives 540.
        ScreenMetrics.deviceHalfWidth = ScreenMetrics.deviceWidth / 2;
        ScreenMetrics.deviceHalfHeight = ScreenMetrics.deviceHeight / 2;

        ScreenMetrics.gameWidth = ScreenMetrics.deviceWidth;
        ScreenMetrics.gameHeight = ScreenMetrics.deviceHeight;
        ScreenMetrics.gameHalfWidth = ScreenMetrics.deviceHalfWidth;
        ScreenMetrics.gameHalfHeight = ScreenMetrics.deviceHalfHeight;
        // The tablet flag comes from a boolean resource, not from the measured size.
        ScreenMetrics.tablet = context.getResources().getBoolean(R.bool.isTablet);

        if (ScreenMetrics.tablet) {
            computeTabletDensity(landscape);
        }

        // For example, a density of 3.0 against a basis of 2.0 gives a scaleRatio of 1.5, which
        // callers use to scale sprites.
        ScreenMetrics.scaleRatio = ScreenMetrics.deviceDensity / ScreenMetrics.basisScreenDensity;
        TextureSettings.setDensity(ScreenMetrics.basisScreenDensity, ScreenMetrics.deviceDensity);
        TextureSettings.setPowSizeThresholdRange(powSizeThreshold);

        // Screens are classed by their long side: small below the basis length, tiny below 500
        // pixels.
        if (landscape) {
            ScreenMetrics.smallScreen = ScreenMetrics.deviceWidth < basisScreenLength;
            ScreenMetrics.tinyScreen = ScreenMetrics.deviceWidth < 500;
        }
        else {
            ScreenMetrics.smallScreen = ScreenMetrics.deviceHeight < basisScreenLength;
            ScreenMetrics.tinyScreen = ScreenMetrics.deviceHeight < 500;
        }
    }

    /**
     * Pixel 단위를 Dip 단위로 변환한다.
     *
     * @param pixelUnit Pixel 값
     * @return  변환 값
     */
    public static int pixelToDip(int pixelUnit) {
        // Same half-up rounding as dipToPixel, in the other direction.
        return (int) (pixelUnit / ScreenMetrics.deviceDensity + 0.5);
    }

    /**
     * 기본 화면 밀도 정보를 변경한다.
     *
     * @param density   기본 밀도
     * @param length    기본 크기
     */
    public static void setBasisDisplay(float density, float length) {
        // Non-positive values are ignored, keeping the previous basis.
        if (density > 0) {
            basisScreenDensity = density;
        }

        if (length > 0) {
            basisScreenLength = length;
        }
    }

    /**
     * pow 사용 범위를 설정한다.
     *
     * @param powSizeThreshold  계산 범위
     */
    public static void setPowSizeThresholdRange(int powSizeThreshold) {
        ScreenMetrics.powSizeThreshold = powSizeThreshold;
    }

    /**
     * 게임 화면 사이즈를 변경한다.
     *
     * @param adHeight  배너 광고 높이
     */
    public static void updateSize(int adHeight) {
        // Only the height changes. For example, 1920 - 150 gives a gameHeight of 1770 and a half
        // height of 885, while the width stays at the device width.
        ScreenMetrics.adAreaHeight = adHeight;
        ScreenMetrics.gameHeight = ScreenMetrics.deviceHeight - ScreenMetrics.adAreaHeight;
        ScreenMetrics.gameHalfHeight = ScreenMetrics.gameHeight / 2;
    }
}

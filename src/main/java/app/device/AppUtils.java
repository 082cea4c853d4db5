package app.device;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 유틸리티 클래스.
 */
public class AppUtils {

    /**
     * Google Play 스토어 URL을 생성한다.
     *
     * @param context   컨텍스트
     * @return  Play 스토어 URL
     */
    public static String getGooglePlayUrl(Context context) {
        return getGooglePlayUrl(context.getPackageName());
    }

    /**
     * Google Play 스토어 URL을 생성한다.
     *
     * @param appPackage    appPackage
     * @return  Play 스토어 URL
     */
    public static String getGooglePlayUrl(String appPackage) {
        // The market scheme opens the store app; the web form is the fallback when no app handles
        // it.
        return "market://details?id=" + appPackage;
    }

    /**
     * Google Play 스토어 URL을 생성한다.
     *
     * @param context   컨텍스트
     * @return  Play 스토어 URL
     */
    public static String getGooglePlayWebUrl(Context context) {
        return getGooglePlayWebUrl(context.getPackageName());
    }

    /**
     * Google Play 스토어 URL을 생성한다.
     *
     * @param appPackage    appPackage
     * @return  Play 스토어 URL
     */
    public static String getGooglePlayWebUrl(String appPackage) {
        return "https://play.google.com/store/apps/details?id=" + appPackage;
    }

    /**
     * 버전 정보를 얻어온다.
     *
     * @param context   컨텍스트
     * @return  버전 정보
     */
    public static String getVersion(Context context) {
        String version = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo;
            // API 33 added the PackageInfoFlags overload; below that level the int-flags version
            // is used.
            if (Build.VERSION.SDK_INT >= 33) {
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.PackageInfoFlags.of(0)
                );
            } else {
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(),
                        0
                );
            }

            if (packageInfo != null) {
                version = "Version " + packageInfo.versionName;
            }
        }
        catch (Exception ignored) {
        }

        // null when the package lookup fails, otherwise "Version " followed by the version name.
        return version;
    }

    /**
     * 현재 App의 Play Store 페이지로 이동한다.
     *
     * @param context   컨텍스트
     */
    public static void goToMarket(Context context) {
        goToMarket(context, context.getPackageName());
    }

    /**
     * App의 Play Store 페이지로 이동한다.
     *
     * @param context       컨텍스트
     * @param appPackage    appPackage
     */
    public static void goToMarket(final Context context, String appPackage) {
        // A null or empty package does nothing.
        if (appPackage != null && appPackage.length() > 0) {
            try {
                Uri uri = Uri.parse(getGooglePlayUrl(appPackage));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                Uri uri = Uri.parse(getGooglePlayWebUrl(appPackage));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 현재 컨텐스트가 Activity인 경우 finish() 여부를 확인한다.
     *
     * @param context   컨텍스트
     * @return  finish() 여부
     */
    public static boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }

        // Contexts that are not an Activity always report false.
        return false;
    }

    /**
     * 잠금 화면 상태인지 확인한다.
     *
     * @param context   컨텍스트
     * @return  확인 여부
     */
    public static boolean isInKeyguardRestrictedInputMode(Context context) {
        KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Reports whether the keyguard is locked.
        return kgm.isKeyguardLocked();
    }

    /**
     * 언어가 한국어인지 확인한다.
     *
     * @return  확인 여부
     */
    public static boolean isKorean() {
        String language = Locale.getDefault().getLanguage();

        // Compares only the language code, so Korean with any region matches.
        return "ko".equalsIgnoreCase(language);
    }

    /**
     * 문자를 Float로 변환한다.
     *
     * @param source            문자
     * @param defaultVal        기본값
     * @return  변환 값
     */
    public static float toFloat(String source, float defaultVal) {
        float result;

        if (source != null && source.length() > 0) {
            try {
                // Float.parseFloat trims surrounding whitespace and returns infinity for
                // out-of-range input such as "1e40" instead of failing.
                result = Float.parseFloat(source);
            }
            catch (NumberFormatException ex) {
                result = defaultVal;
            }
        }
        else {
            result = defaultVal;
        }

        return result;
    }

    /**
     * 문자를 Integer로 변환한다.
     *
     * @param source            문자
     * @param defaultVal        기본값
     * @return  변환 값
     */
    public static int toInteger(String source, int defaultVal) {
        int result;

        if (source != null && source.length() > 0) {
            try {
                // Surrounding whitespace or a value outside the int range, such as "3000000000",
                // throws and yields defaultVal.
                result = Integer.parseInt(source);
            }
            catch (NumberFormatException ex) {
                result = defaultVal;
            }
        }
        else {
            result = defaultVal;
        }

        return result;
    }

    /**
     * 문자를 Long으로 변환한다.
     *
     * @param source            문자
     * @param defaultVal        기본값
     * @return  변환 값
     */
    public static long toLong(String source, long defaultVal) {
        long result;

        if (source != null && source.length() > 0) {
            try {
                result = Long.parseLong(source);
            }
            catch (NumberFormatException ex) {
                result = defaultVal;
            }
        }
        else {
            result = defaultVal;
        }

        return result;
    }

    /**
     * MD5로 변환한다.
     *
     * @param value 문자값
     * @return      MD5 값, 변환 실패시 null
     */
    public static String toMD5(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            // getBytes uses the platform default charset. A null value throws, since only
            // NoSuchAlgorithmException is caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes());

            for (byte b : digest) {
                // OR-ing 0x100 forces three hex digits, and substring drops the leading 1,
                // zero-padding each byte: 0x0A becomes "10a" and then "0a". The result is 32
                // lowercase characters.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }

            return sb.toString();
        }
        catch (NoSuchAlgorithmException ignored) {
        }

        return null;
    }
}

/*
 * Holds app-wide static state: the ad and server lists, preference keys, the user id, a start
 * time, and two shared OkHttp clients built in the static initializer. The nested Access methods
 * read and change this state and SharedPreferences. setStartTime and getElapsedDays measure whole
 * days since a start date. extendAccess and addTimeForReward push a stored end time forward by
 * twelve hours, and isAccessActive and getRemainingTimeText read that end time back. AdBinder
 * reads adModels and UserAgentInterceptor reads userId on every request, so both see whatever was
 * last assigned.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Collections;

import com.google.android.gms.internal.ads.zq1;
import com.belvetec.ang.api.model.AdsModel;
import com.belvetec.ang.api.model.VPNModel;
import com.belvetec.ang.ui.BaseActivity;
import com.belvetec.ang.ui.MainActivity;
import com.wagnervpn.secure.R;

import okhttp3.OkHttpClient;


import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.StandardCharsets;

public final class AppState {
    /**
     * Starts as an empty list, so no ad is bound until a new list is assigned here.
     */
    public static List<AdsModel> adModels;
    public static String lastAdKey;
    public static String lastSessionKey;
    public static String lastVpnKey;
    public static MainActivity mainActivity;
    public static String prefKeyLocale;
    public static String prefKeyOpen;
    public static String prefKeyRegion;
    public static String prefKeyTheme;
    public static String rewardedAdId = zq1.H(-5196832016379L);
    public static boolean ready;
    public static boolean shownFlag;
    /**
     * Milliseconds since the epoch. It is set to the class-load time and is replaced only when
     * setStartTime parses a date.
     */
    public static long startTime;
    public static List<VPNModel> vpnModels;
    /**
     * Has 20-second connect, read and write timeouts and adds HeaderInterceptor's header.
     */
    public static final OkHttpClient timeoutClient;
    /**
     * Keeps OkHttp's default timeouts and adds UserAgentInterceptor's headers.
     */
    public static final OkHttpClient httpClient;
    public static String userId;
    public static String host = zq1.H(-3448780326907L);
    /**
     * Static fields are set in textual order, so host already holds its value here. fullHost is
     * computed once, and later changes to host do not reach it.
     */
    public static String fullHost = host + zq1.H(-3581924313083L);
    public static String prefKeyToken = zq1.H(-5029328291835L);
    public static final String prefix = zq1.H(-3315636340731L);

    public static final class Access {
        // Uses fullHost unless it matches a reserved value; then builds one from prefix.
        public static final String getHost() {
            // Any value other than the reserved one is returned unchanged.
            if (!Intrinsics.areEqual(AppState.fullHost, zq1.H(-107295770619L))) {
                return AppState.fullHost;
            }
            return AppState.prefix + zq1.H(-111590737915L);
        }

        public static final long getElapsedDays() {
            try {
                // The absolute value makes a start time in the future count the same as one in the
                // past. Example: a start 3.5 days ago gives 302400 seconds, and 302400 / 86400 = 3
                // whole days.
                long diff = Math.abs(AppState.startTime - new Date().getTime()) / 1000;
                long secs = diff % 60;
                long min = (diff / 60) % 60;
                long hours = (diff / 3600) % 24;
                return diff / 86400;
            } catch (Exception e) {
                return 0L;
            }
        }

        public static final void setUserId(String userId) {
            AppState.userId = userId;
        }

        public static final void setStartTime(String dateStr) {
            // A null string leaves startTime unchanged.
            if (dateStr != null) {
                try {
                    SimpleDateFormat fmt = new SimpleDateFormat(zq1.H(-1172447660027L), Locale.US);
                    // Text that does not match the pattern throws ParseException, which is caught
                    // below, so startTime keeps its previous value.
                    Date parsed = fmt.parse(dateStr);
                    if (parsed == null) {
                        parsed = new Date();
                    }
                    AppState.startTime = parsed.getTime();
                } catch (Exception ignored) {
                }
            }
        }

        // A reward extends access the same way as extendAccess; the amount is not used.
        public static final void addTimeForReward(BaseActivity baseActivity, int amount) {
            extendAccess(baseActivity);
        }

        // Moves the stored end time twelve hours ahead, starting from now if it has already passed.
        public static final void extendAccess(BaseActivity baseActivity) {
            Date date;
            try {
                SharedPreferences prefs = baseActivity.getSharedPreferences(zq1.H(-906159687675L), 0);
                long time = new Date().getTime();
                // A missing value defaults to now, which falls into the first branch.
                long currentEnd = prefs.getLong(zq1.H(-923339556859L), time);
                // Example: an end three hours away moves to fifteen hours from now, while an end
                // that has passed becomes twelve hours from now. Calendar field 10 is HOUR.
                if (currentEnd <= new Date().getTime()) {
                    date = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(10, 12);
                    date = cal.getTime();
                } else {
                    date = new Date(currentEnd);
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(date);
                    cal2.add(10, 12);
                    date = cal2.getTime();
                }
                long newEnd = date.getTime();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(zq1.H(-1108023150587L), newEnd).apply();
            } catch (Exception e) {
                return;
            }
        }

        public static final String decrypt(String encrypted) {
            String key = zq1.H(-386468644859L);
            try {
                // Input that is not valid Base64 throws IllegalArgumentException, which is caught
                // below.
                byte[] decoded = Base64.decode(encrypted, Base64.DEFAULT);
                Charset charset = StandardCharsets.UTF_8;
                byte[] keyBytes = key.getBytes(charset);
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, zq1.H(-648461649915L));
                Cipher cipher = Cipher.getInstance(zq1.H(-665641519099L));
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                byte[] decryptedBytes = cipher.doFinal(decoded);
                return new String(decryptedBytes, charset);
            } catch (Throwable th) {
                th.printStackTrace();
                return zq1.H(-867504982011L);
            }
        }

        public static final boolean isAccessActive(Context context) {
            boolean z = false;
            try {
                // Once more than two whole days have passed since startTime, the result is false
                // whatever end time is stored.
                if (getElapsedDays() <= 2) {
                    SharedPreferences prefs = context.getSharedPreferences(zq1.H(-1327066482683L), 0);
                    long time = new Date().getTime();
                    // A missing value defaults to now, and now is not greater than now, so with
                    // nothing stored the result is false.
                    if (prefs.getLong(zq1.H(-1344246351867L), time) > new Date().getTime()) {
                        z = true;
                    }
                }
            } catch (Exception ignored) {
            }
            return z;
        }

        public static final String getRemainingTimeText(Context context) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(zq1.H(-1443030599675L), 0);
                long time = new Date().getTime();
                long currentTime = prefs.getLong(zq1.H(-1460210468859L), time);
                // Example: 90,061,000 ms left gives 90061 s, 1501 min and 25 h, which formats as 1
                // day, 1 hour and 1 minute. Once the end has passed, every part is zero or
                // negative.
                long diffMs = currentTime - new Date().getTime();
                long totalSeconds = diffMs / 1000;
                long seconds = totalSeconds % 60;
                long totalMinutes = totalSeconds / 60;
                long diffMinutes = totalMinutes % 60;
                long totalHours = totalMinutes / 60;
                long hours = totalHours % 24;
                long days = totalHours / 24;
                String timeFormat = context.getString(R.string.time_remiaining, new Object[]{Long.valueOf(days), Long.valueOf(hours), Long.valueOf(diffMinutes)});
                return timeFormat;
            } catch (Exception e) {
                return zq1.H(-1743678310395L);
            }
        }
    }

    // Builds the two shared HTTP clients and sets the initial values.
    static {
        zq1.H(-3603399149563L);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.addInterceptor(new UserAgentInterceptor());
        httpClient = builder.build();
        OkHttpClient.Builder timeoutBuilder = new OkHttpClient().newBuilder();
        long millis = TimeUnit.SECONDS.toMillis(20L);
        // 20 seconds is 20000 ms, which passes both checks.
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        } else if (millis == 0) {
            throw new IllegalArgumentException("timeout too small.");
        } else {
            timeoutBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS).readTimeout(millis, TimeUnit.MILLISECONDS).writeTimeout(millis, TimeUnit.MILLISECONDS);
            timeoutBuilder.addInterceptor(new HeaderInterceptor());
            timeoutClient = timeoutBuilder.build();
            // Both lists start empty, so code that reads them before they are assigned sees no
            // entries instead of null.
            vpnModels = Collections.emptyList();
            adModels = Collections.emptyList();
            userId = zq1.H(-3848212285435L);
            zq1.H(-3852507252731L);
            ready = true;
            lastAdKey = zq1.H(-3856802220027L);
            lastVpnKey = zq1.H(-4024305944571L);
            lastSessionKey = zq1.H(-4191809669115L);
            prefKeyOpen = zq1.H(-4359313393659L);
            prefKeyLocale = zq1.H(-4526817118203L);
            prefKeyTheme = zq1.H(-4694320842747L);
            prefKeyRegion = zq1.H(-4861824567291L);
            startTime = new Date().getTime();
        }
    }
}

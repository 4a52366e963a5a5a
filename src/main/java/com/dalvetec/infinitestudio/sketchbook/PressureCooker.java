package com.dalvetec.infinitestudio.sketchbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;
import java.util.TreeSet;

import org.checkerframework.common.value.qual.OFu.gDcubEikp;

/**
 * The pressure manager. Uses a rolling adaptive algorithm to translate between the user's
 * capabilities and how the brush shows the stroke.
 */
public class PressureCooker {

    /**
     * Countdowns are whole numbers of calls to getAdjustedPressure, one per point.
     */
    public static final int PRESSURE_UPDATE_STEPS_NORMAL = 10 * 1000; // how many points to wait for before re-downscaling pressure
    public static final int PRESSURE_UPDATE_STEPS_FIRSTBOOT = 100; // how many points are needed for the first downscale
    public static final float PRESSURE_UPDATE_DECAY = 0.1f; // how much to keep on each downscale (think EWMA <3)

    private static final float DEF_PRESSURE_MIN = 0.1f;
    private static final float DEF_PRESSURE_MAX = 0.8f;

    private static final String PREF_PRESSURE_MIN = "_PRESSURE_MIN";
    private static final String PREF_PRESSURE_MAX = "_PRESSURE_MAX";
    private static final String PREF_FIRST_RUN = "_PRESSURE_FIRST_RUN";

    private static final String PREF_PRESSURE_RECENT_MIN = "_PRESSURE_RECENT_MIN";
    private static final String PREF_PRESSURE_RECENT_MAX = "_PRESSURE_RECENT_MAX";
    private static final String PREF_PRESSURE_TRACKED_MINS = "_PRESSURE_TRACKED_MIN";
    private static final String PREF_PRESSURE_TRACKED_MAXS = "_PRESSURE_TRACKED_MAX";

    private float mPressureMin = DEF_PRESSURE_MIN; // the last recorded statistically adjusted minimum point value for the weakest hand press
    private float mPressureMax = DEF_PRESSURE_MAX; // the last recorded statistically adjusted maximum point value for the hardest hand press
    private int mPressureCountdownStart = PRESSURE_UPDATE_STEPS_NORMAL; // the interval to update on last
    private int mPressureUpdateCountdown = PRESSURE_UPDATE_STEPS_NORMAL; // how many steps until downscaling, see PRESSURE_UPDATE_STEPS_NORMAL
    private float mPressureRecentMin = DEF_PRESSURE_MIN; // a statistic for adjusted min pressure, uses rolling adaptive algo
    private float mPressureRecentMax = DEF_PRESSURE_MAX; // a statistic for adjusted max pressure, uses rolling adaptive algo
    /**
     * Holds at most the three smallest distinct raw pressures. Being a TreeSet, a repeated value
     * does not grow it.
     */
    private TreeSet<Float> mPressureMins = new TreeSet<>();
    /**
     * Holds at most the three largest distinct raw pressures.
     */
    private TreeSet<Float> mPressureMaxs = new TreeSet<>();


    private Context mContext;
    private String root;

    public PressureCooker(Context context, String root) {
        this.mContext = context;
        // Keys already start with "_", so stored keys read root + "__PRESSURE_MIN" and so on.
        this.root = root + "_";
        // Loading here lets a missing first-run flag shorten the first countdown to
        // PRESSURE_UPDATE_STEPS_FIRSTBOOT.
        loadStats();
    }

    private float clamp(float val, float min, float max) {
        return (val < min ? min : (val > max ? max : val));
    }

    /**
     * Formats as "( a b )". An empty set gives "( )".
     */
    private String getSetAsString(Set<String> set) {
        String result = "( ";
        for (String s : set) {
            result += s;
            result += " ";
        }
        result += ")";
        return result;
    }

    /**
     * Floats are stored as strings, so the returned set is ordered as text, not by number.
     */
    private Set<String> getTrackedPressureStrings(TreeSet<Float> src) {

        Set<String> ret = new TreeSet<>();
        for (Float f : src) {
            ret.add(f + "");
        }
        return ret;
    }

    /**
     * Each call counts one point toward the next rescale. The result is always within [0, 1], and
     * is 1 when the recent max is not positive.
     */
    public float getAdjustedPressure(float pressure) {

        // The tracked sets get the raw value, before a negative pressure is raised to 0 below.
        mPressureMins.add(pressure);
        if (mPressureMins.size() > 3) {
            mPressureMins.remove(mPressureMins.last());
        }
        mPressureMaxs.add(pressure);
        if (mPressureMaxs.size() > 3) {
            mPressureMaxs.remove(mPressureMaxs.first());
        }
        if (pressure < 0) {
            pressure = 0;
        }
        // Recent min and max only widen here. Only loadStats sets them back.
        if (pressure < mPressureRecentMin) {
            mPressureRecentMin = pressure;
        }
        if (pressure > mPressureRecentMax) {
            mPressureRecentMax = pressure;
        }

        // countdown to updating the pressure values, we don't wanna update every stroke
        // that would be really weird for settling the scaling
        mPressureUpdateCountdown--;
        if (mPressureUpdateCountdown == 0) {
            // EWMA keeping 90% of the old value. For example, min 0.1 and recent min 0.0 give
            // 0.09.
            mPressureMin = mPressureMin * (1 - PRESSURE_UPDATE_DECAY) + mPressureRecentMin * PRESSURE_UPDATE_DECAY;
            mPressureMax = mPressureMax * (1 - PRESSURE_UPDATE_DECAY) + mPressureRecentMax * PRESSURE_UPDATE_DECAY;
            // exponential updates
            if (mPressureCountdownStart < PRESSURE_UPDATE_STEPS_NORMAL) {
                // Compound assignment truncates to int: 100, 150, 225, 337, ... until capped at
                // PRESSURE_UPDATE_STEPS_NORMAL.
                mPressureCountdownStart *= 1.5f; // normalize over a bunch of updates
                if (mPressureCountdownStart > PRESSURE_UPDATE_STEPS_NORMAL) {
                    mPressureCountdownStart = PRESSURE_UPDATE_STEPS_NORMAL;
                }
            }
            mPressureUpdateCountdown = mPressureCountdownStart;
            // Stats are persisted only on a rescale. Points taken in between are not stored until
            // the next one.
            saveStats(); // save after update
        }

        // map the mPresMin-mPresMax to (0, 1)
        // then also map mPRMin-mPRMax to (0, 1)
        // then get sense of the pressure here.
        // this looks exactly like linear interpolation, cause it is.
        if (mPressureRecentMax > 0) {
            // Pressure is scaled by the recent max, then mapped from [min, max] to [0, 1]. For
            // example, 0.5 with recent max 1.0, min 0.1 and max 0.8 gives 0.4 / 0.7 ≈ 0.571.
            return clamp((pressure * (1f / mPressureRecentMax) - mPressureMin) / (mPressureMax - mPressureMin), 0, 1);
        } else {
            // A recent max of zero or less would make the scaling divide by zero.
            return 1;
        }
    }

    /**
     * A finger's reading is not a pressure, so it is taken as it is (within 0..1); a stylus's is
     * calibrated as above.
     */
    public float getAdjustedPressure(float pressure, boolean finger) {
        return finger ? clamp(pressure, 0, 1) : getAdjustedPressure(pressure);
    }

    /**
     * Reloads from preferences first, so in-memory values not yet saved are replaced by the stored
     * ones.
     */
    public String getInfo() {
        String info = "";
        loadStats();
        info += "Min-max pressure: " + mPressureMin + " " + mPressureMax + "\n";
        info += "Recent pressure: " + mPressureRecentMin + " " + mPressureRecentMax + "\n";

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // These sets are null until saveStats has run once, and are then shown as "( --- )".
        Set<String> tracked_mins = sp.getStringSet(root + PREF_PRESSURE_TRACKED_MINS, null);
        Set<String> tracked_maxs = sp.getStringSet(root + PREF_PRESSURE_TRACKED_MAXS, null);
        info += "Tracked mins: " + (tracked_mins != null ? getSetAsString(tracked_mins) : "( --- )") + "\n";
        info += "Tracked maxs: " + (tracked_maxs != null ? getSetAsString(tracked_maxs) : "( --- )") + "\n";

        return info;
    }

    /**
     * The first-run flag defaults to true, so until a save the countdown is 100 points. Otherwise
     * the countdown fields are left as they are.
     */
    public void loadStats() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mPressureMin = sp.getFloat(root + PREF_PRESSURE_MIN, DEF_PRESSURE_MIN);
        mPressureMax = sp.getFloat(root + PREF_PRESSURE_MAX, DEF_PRESSURE_MAX);
        mPressureRecentMin = sp.getFloat(root + PREF_PRESSURE_RECENT_MIN, DEF_PRESSURE_MIN);
        mPressureRecentMax = sp.getFloat(root + PREF_PRESSURE_RECENT_MAX, DEF_PRESSURE_MAX);
        boolean first_boot = sp.getBoolean(root + PREF_FIRST_RUN, true);
        if (first_boot) {
            mPressureCountdownStart = PRESSURE_UPDATE_STEPS_FIRSTBOOT;
            mPressureUpdateCountdown = PRESSURE_UPDATE_STEPS_FIRSTBOOT;
        }
    }

    /**
     * Clears the first-run flag. apply() updates memory at once and writes to disk asynchronously.
     */
    public void saveStats() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(root + PREF_FIRST_RUN, false);
        spe.putFloat(root + PREF_PRESSURE_MIN, mPressureMin);
        spe.putFloat(root + gDcubEikp.lMJxKkk, mPressureMax);
        spe.putFloat(root + PREF_PRESSURE_RECENT_MIN, mPressureRecentMin);
        spe.putFloat(root + PREF_PRESSURE_RECENT_MAX, mPressureRecentMax);
        spe.putStringSet(root + PREF_PRESSURE_TRACKED_MINS, getTrackedPressureStrings(mPressureMins));
        spe.putStringSet(root + PREF_PRESSURE_TRACKED_MAXS, getTrackedPressureStrings(mPressureMaxs));
        spe.apply();
    }
}

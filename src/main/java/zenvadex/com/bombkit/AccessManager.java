/*
 * Checks typed access codes against five lists of codes loaded from string-array resources, and
 * records each accepted code in the codes database so it cannot be used again. It then pushes a
 * stored expiration time forward by the number of days the code grants. The expiration time (in
 * milliseconds) and the access flag live in private shared preferences; the constructor loads them
 * and clears access that has already expired. enterCode runs the flow: daysForCode picks the day
 * count, addCode checks and records the code, and only a RESULT_OK result calls updateAccess.
 * finish closes the shared database wrapper.
 */
package zenvadex.com.bombkit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

public class AccessManager {

    private static final String KEY_DATE = "date";
    private static final String KEY_HAS_ACCESS = "has_access";
    private static final String PREF_ACCESS = "access_codes";

    /**
     * Code lists are read once in the constructor; a code matches only by exact string equality.
     */
    private String[] array30Days;
    private String[] array60Days;
    private String[] array90Days;
    private String[] array120Days;
    private String[] array150Days;

    private boolean hasAccess;
    /**
     * Expiration time in epoch milliseconds, or -1 when nothing has been saved yet.
     */
    private long expirationDate;
    private Context mContext;
    DBWraper databaseWraper;

    private SharedPreferences mPreferences;

    public AccessManager(Context context) {
        mContext = context;
        databaseWraper = DBWraper.getInstance(mContext);
        array30Days = context.getResources().getStringArray(R.array.active_30);
        array60Days = context.getResources().getStringArray(R.array.active_60);
        array90Days = context.getResources().getStringArray(R.array.active_90);
        array120Days = context.getResources().getStringArray(R.array.active_120);
        array150Days = context.getResources().getStringArray(R.array.active_150);

        mPreferences = context.getSharedPreferences(PREF_ACCESS, Context.MODE_PRIVATE);
        expirationDate = mPreferences.getLong(KEY_DATE, -1);
        hasAccess = mPreferences.getBoolean(KEY_HAS_ACCESS, false);

        // Expiry is checked only here, so a grant that lapses while this instance is alive keeps
        // reporting true until a new AccessManager is built.
        if (hasAccess && System.currentTimeMillis() > expirationDate) {
            hasAccess = false;
            savePref();
        }
    }

    public boolean hasFullAccess() {
        return hasAccess;
    }

    public void finish() {
        databaseWraper.close();
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    /**
     * Null, empty or unknown codes give RESULT_INVALID. The day count is checked before the
     * database, so an unknown code is never recorded as used.
     */
    public AccessResult enterCode(String code) {
        AccessResult result = null;
        if (code != null && code.length() > 0) {
            int days = daysForCode(code);
            if (days > 0) {
                result = addCode(code);
                if (result == AccessResult.RESULT_OK) {
                    updateAccess(days);
                }
            } else {
                result = AccessResult.RESULT_INVALID;
            }
        } else {
            result = AccessResult.RESULT_INVALID;
        }
        return result;
    }

    private void updateAccess(int days) {
        // If access has lapsed, or no date was ever saved (-1), the count restarts from now;
        // otherwise the new days stack on the time still left, so 10 days left plus a 30-day code
        // gives 40.
        if (expirationDate < System.currentTimeMillis()) {
            expirationDate = System.currentTimeMillis();
        }
        //For day
        expirationDate += (days * 1440L * 60000L);
        hasAccess = true;
        savePref();
    }

    private void savePref() {
        // commit writes synchronously, so the new state is on disk before enterCode returns.
        mPreferences.edit()
                .putLong(KEY_DATE, expirationDate)
                .putBoolean(KEY_HAS_ACCESS, hasAccess)
                .commit();
    }

    /**
     * Earlier use is checked first; insert returns the new row id or -1, so only a positive id
     * counts as success.
     */
    private AccessResult addCode(String code) {
        if (databaseWraper.hasCode(code)) {
            return AccessResult.RESULT_USED;
        } else if (databaseWraper.insert(code) > 0) {
            return AccessResult.RESULT_OK;
        } else {
            return AccessResult.RESULT_ERROR;
        }
    }

    /**
     * Lists are searched from shortest to longest duration, so a code found in several lists gets
     * the shortest one; 0 means no list contains it.
     */
    private int daysForCode(String code) {
        if (Arrays.asList(array30Days).contains(code)) {
            return 30;
        } else if (Arrays.asList(array60Days).contains(code)) {
            return 60;
        } else if (Arrays.asList(array90Days).contains(code)) {
            return 90;
        } else if (Arrays.asList(array120Days).contains(code)) {
            return 120;
        } else if (Arrays.asList(array150Days).contains(code)) {
            return 150;
        }
        return 0;
    }

    public enum AccessResult {
        RESULT_OK,
        RESULT_USED,
        RESULT_INVALID,
        RESULT_ERROR
    }

}

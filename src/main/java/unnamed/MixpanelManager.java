/*
 * Wraps a single Mixpanel client that identifies the user, fills their people profile and tracks
 * events. getInstance builds the client from the token resource on its first call and keeps the
 * context it was given. Each public method checks the client for null and swallows any exception
 * into the error log, so callers never see a failure. Event, counter and property tracking are
 * dropped for users that isExcludedUser rejects; identification, profile and flush calls are not.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zaldebex.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public final class MixpanelManager {
    public MixpanelAPI mixpanel;

    public Context context;

    /**
     * Must stay sorted ascending, because isExcludedUser looks ids up with Arrays.binarySearch.
     */
    public static final int[] ignoredUserIds =
            new int[]{3, 4, 13, 18, 1402, 1407, 3285};

    private static MixpanelManager instance;

    private MixpanelManager(Context context) {
        this.context = context;
        this.mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
    }

    public static MixpanelManager getInstance(Context context) {
        if (instance == null) {
            instance = new MixpanelManager(context);
        }
        return instance;
    }

    /**
     * The stored user id becomes the distinct id for both event and people records; nothing
     * happens until that id is stored.
     */
    public final void identifyUser() {
        try {
            boolean cont = mixpanel != null;
            if (cont) {
                String distinctId = PreferenceStore.getUserId(context);

                cont = distinctId != null;
                if (cont) {
                    mixpanel.identify(distinctId);
                    mixpanel.getPeople().identify(distinctId);
                }
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    public final void setCreatedDate() {
        try {
            boolean cont = mixpanel != null;
            if (cont) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The creation time is taken from the device clock at call time, in the default
                // time zone.
                mixpanel.getPeople().set("$create",
                        df.format(GregorianCalendar.getInstance().getTime()));
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    /**
     * Each property is set only when its stored value is non-empty, so missing fields leave any
     * earlier value in the profile untouched.
     */
    public final void updateProfile() {
        try {
            boolean cont = mixpanel != null;
            if (cont) {
                String userId = PreferenceStore.getFacebookId(context);
                boolean set = !TextUtils.isEmpty(userId);
                if (set) {
                    mixpanel.getPeople().set("fbid", userId);
                }

                userId = PreferenceStore.getTelephone(context);
                set = !TextUtils.isEmpty(userId);
                if (set) {
                    mixpanel.getPeople().set("$phone", userId);
                }

                String name = PreferenceStore.getName(context);
                set = !TextUtils.isEmpty(name);
                if (set) {
                    mixpanel.getPeople().set("$name", name);
                    mixpanel.getPeople().set("$username", name);
                }

                String email = PreferenceStore.getEmail(context);
                // When no e-mail is stored, the device account e-mail is used instead; if that is
                // empty too, $email is not set.
                set = TextUtils.isEmpty(email);
                if (set) {
                    email = DeviceUtils.getAccountEmail(context);
                }
                set = !TextUtils.isEmpty(email);
                if (set) {
                    mixpanel.getPeople().set("$email", email);
                }

                String gender = PreferenceStore.getGender(context);
                set = !TextUtils.isEmpty(gender);
                if (set) {
                    mixpanel.getPeople().set("sex", gender);
                }

                String birthday = PreferenceStore.getBirthday(context);
                set = !TextUtils.isEmpty(birthday);
                if (set) {
                    mixpanel.getPeople().set("birthday", birthday);
                }
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    public final void trackWithProperty(String event, String propName, Object value) {
        try {
            boolean cont = mixpanel == null || isExcludedUser();
            if (!cont) {
                // A null value sends nothing; otherwise propName and value become a one-entry
                // properties object.
                cont = value != null;
                if (cont) {
                    JSONObject props = new JSONObject();
                    props.put(propName, value);
                    mixpanel.track(event, props);
                }
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    public final void trackEvent(String event, JSONObject props) {
        try {
            boolean cont = mixpanel == null || isExcludedUser();
            if (!cont) {
                // A null props argument still sends the event, with an empty properties object.
                if (props == null) {
                    props = new JSONObject();
                }
                mixpanel.track(event, props);
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    public final void incrementCounter(String propName) {
        try {
            boolean cont = mixpanel == null || isExcludedUser();
            if (!cont) {
                mixpanel.getPeople().increment(propName, 1.0);
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    /**
     * Runs even for excluded users, since it only pushes what the client has already queued.
     */
    public final void flushEvents() {
        try {
            boolean cont = mixpanel != null;
            if (cont) {
                mixpanel.flush();
            }
        } catch (Exception e) {
            AppLog.error("MixpanelManager", e.getMessage());
        }
    }

    /**
     * A missing or empty user id counts as excluded, so nothing is tracked before a user id is
     * stored. A non-numeric id makes parseInt throw NumberFormatException, which the calling
     * method catches and logs, so the event is dropped. For example, id "1402" is found in the
     * list and excluded, while "1403" is not.
     */
    private boolean isExcludedUser() {

        boolean result = false;
        String userId = PreferenceStore.getUserId(context);
        boolean b = TextUtils.isEmpty(userId);
        if (b) {
            result = true;
        } else {
            int userId_ = Integer.parseInt(userId);
            result = Arrays.binarySearch(ignoredUserIds, userId_) >= 0;
        }
        return result;
    }
}

package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Orientation helper supporting multiple concurrent listeners.
 */
public class OrientationHelper {
    /**
     * Keyed by listener, so each listener owns at most one detector; binding the same listener
     * again reuses its detector.
     */
    private HashMap<OrientationListener, OrientationDetect> caches = new HashMap<>();

    private OrientationHelper() {
    }

    /**
     * Lazily created by getInstance with double-checked locking. Without volatile, another thread
     * may see a partly built instance.
     */
    private static OrientationHelper helper;

    /**
     * <p>Returns the user setting for whether screen auto-rotate is enabled (ON) or disabled (OFF).
     * Note that this only returns the user setting in Settings.ACCELEROMETER_ROTATION,
     * which is independent of the screen auto-rotate state,
     * as specified by {@link android.content.res.Configuration#orientation Configuration.orientation}.</p>
     * <p>> ACCELEROMETER_ROTATION_OFF ： self-rotating lock ON</p>
     * <p>> ACCELEROMETER_ROTATION_ON  ： self-rotating lock OFF</p>
     * ACCELEROMETER_ROTATION_OFF = 0;
     * ACCELEROMETER_ROTATION_ON = 1;
     *
     * @return true: self-rotating lock ON
     * false: self-rotating lock OFF
     */
    public static boolean isOrientationLocked() {
        // Reads the system auto-rotate setting: 1 means rotation follows the sensor, so any other
        // value counts as locked.
        try {
            int rotation = Settings.System.getInt(StorageDir.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return rotation != 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // If the setting is missing, the orientation is treated as unlocked so listeners still
            // get notified.
            return false;
        }
    }

    public static OrientationHelper getInstance() {
        if (helper == null) {
            synchronized (OrientationHelper.class) {
                if (helper == null) {
                    helper = new OrientationHelper();
                }
            }
        }
        return helper;
    }

    public enum Orientation {
        /**
         * SystemInfo: {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
         * {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
         */
        LANDSCAPE,
        /**
         * SystemInfo: {@link ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE}
         */
        REVERSE_LANDSCAPE,
        /**
         * SystemInfo: {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
         * {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
         */
        PORTRAIT,
        /**
         * SystemInfo: {@link ActivityInfo#SCREEN_ORIENTATION_REVERSE_PORTRAIT}
         * Portrait and reverse portrait are both treated as portrait by {@link #isPortrait()}.
         */
        REVERSE_PORTRAIT;

        /**
         * Maps each value to its ActivityInfo constant, e.g. for Activity.setRequestedOrientation.
         * The unspecified fallback is reached only if a new enum value is added without a case.
         */
        public int getSystemOrientation() {
            switch (this) {
                case LANDSCAPE:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case REVERSE_LANDSCAPE:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                case PORTRAIT:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case REVERSE_PORTRAIT:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        /**
         * Anything that is not a landscape value counts as portrait, so REVERSE_PORTRAIT returns
         * true.
         */
        public boolean isPortrait() {
            switch (this) {
                case LANDSCAPE:
                case REVERSE_LANDSCAPE:
                    return false;
            }
            return true;
        }
    }

    /**
     * Starts listening to orientation changes for the given listener.
     *
     * @param activity Activity
     */
    public void bindOrientation(Activity activity, OrientationListener listener) {
        // A listener that is already bound reuses its detector; otherwise a new one is built on
        // this activity.
        OrientationDetect detect = caches.get(listener);
        if (detect == null) {
            detect = new OrientationDetect(activity);
        }

        // The listener is held weakly, so a listener that is only referenced here may be collected
        // and then stops receiving callbacks.
        detect.registerListener(listener);
        // On devices without a usable sensor, the detector is neither enabled nor cached, and a
        // later unbind does nothing.
        if (detect.canDetectOrientation()) {
            detect.enable();
            caches.put(listener, detect);
        }
    }

    /**
     * Stops listening to orientation changes for the given listener.
     *
     * @param listener OrientationListener
     */
    public void unbindOrientation(OrientationListener listener) {
        // An unknown listener is ignored. The detector is disabled before removal so it stops
        // receiving sensor callbacks.
        if (caches.containsKey(listener)) {
            OrientationDetect detect = caches.get(listener);
            if (detect != null) {
                detect.disable();
            }
            caches.remove(listener);
        }
    }

    /**
     * Turns raw sensor angles into the four Orientation values and forwards changes to one weakly
     * held listener.
     */
    static class OrientationDetect extends OrientationEventListener {

        private WeakReference<OrientationListener> listener;
        /**
         * Last orientation derived from the sensor angle.
         */
        private Orientation currentOrientation;

        OrientationDetect(Context context) {
            super(context);
        }

        /**
         * Maps the sensor angle to an orientation; the listener is only notified
         * when auto-rotate is not locked and the orientation has changed.
         *
         * @param rotation the orientation of the physical device relative to its
         *                 natural orientation
         */
        @Override
        public final void onOrientationChanged(int rotation) {
            Orientation orientation = null;

            // ORIENTATION_UNKNOWN is reported when the device lies roughly flat; it is dropped and
            // currentOrientation is left unchanged.
            if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {//-1
                return;
            }
            // Only angles within 10° of a right angle count. For example, 45° or 135° fall in a
            // dead zone and return early, which avoids flicker near the diagonals. The boundaries
            // are exclusive, so exactly 10° is also ignored.
            if (rotation > 350 || rotation < 10) {//Anything near 0 is vertical screen
                orientation = Orientation.PORTRAIT;
            } else if (rotation > 80 && rotation < 100) {//Anything close to 90 is reverse horizontal.
                orientation = Orientation.REVERSE_LANDSCAPE;
            } else if (rotation > 170 && rotation < 190) {//Anything close to 180 is inverted vertical
                orientation = Orientation.REVERSE_PORTRAIT;
            } else if (rotation > 260 && rotation < 280) {//Anything close to 270 is horizontal
                orientation = Orientation.LANDSCAPE;
            } else {
                return;
            }

            // When rotation is locked, or the listener has been collected, the change is not
            // reported, but currentOrientation is still updated. After unlocking, only a further
            // change is reported.
            if (!isOrientationLocked() && listener() != null) {
                // Reports only transitions. Repeated angles within the same band produce no
                // callback.
                if (currentOrientation != orientation) {
                    listener().onOrientationChanged(orientation);
                }
            }

            currentOrientation = orientation;
        }

        /**
         * Returns null if nothing is registered or the listener has been garbage collected.
         */
        OrientationListener listener() {
            return listener != null ? listener.get() : null;
        }

        void registerListener(OrientationListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        Orientation getCurrentOrientation() {
            return currentOrientation;
        }
    }

    public interface OrientationListener {
        /**
         * @param orientation Customize the orientation of the enumeration description screen.
         */
        void onOrientationChanged(Orientation orientation);
    }
}

package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ScreenUtils {

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity. Returns null for
     * application or service contexts.
     */
    public static Activity getActivity(Context cxt) {
        if (cxt instanceof Activity) {
            return (Activity) cxt;
        }
        if (cxt instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) cxt).getBaseContext());
        }
        return null;
    }

    /**
     * @return screen width from the display metrics based on the logical density of the display.
     */
    public static int getScreenWidthWithoutDensity() {
        // getRealMetrics includes the system bars, so the result is the full physical width
        // converted to dp. For example, 1080 px at density 3.0 gives 360.
        WindowManager wm = ContextCompat.getSystemService(StorageDir.getContext(), WindowManager.class);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            float denFloat = displayMetrics.density;
            // The cast truncates rather than rounds, so a width of 1079 px at 3.0 gives 359.
            return (int) (displayMetrics.widthPixels / denFloat);
        }
        // Returns 0 if no WindowManager is available; callers must handle 0.
        return 0;
    }

    /**
     * @return screen height from the display metrics based on the logical density of the display.
     */
    public static int getScreenHeightWithoutDensity() {
        // Same as the width version, but uses heightPixels. For example, 2400 px at density 3.0
        // gives 800 dp.
        WindowManager wm = ContextCompat.getSystemService(StorageDir.getContext(), WindowManager.class);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            float denFloat = displayMetrics.density;
            return (int) (displayMetrics.heightPixels / denFloat);
        }
        return 0;
    }

    /**
     * @return Screen width in pixels
     */
    public static int getScreenWidth() {
        // Full physical width in pixels, including the system bars.
        WindowManager wm = ContextCompat.getSystemService(StorageDir.getContext(), WindowManager.class);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
        return 0;
    }

    /**
     * Screen height in pixels
     */
    public static int getScreenHeight() {
        // Full physical height in pixels, including the system bars.
        WindowManager wm = ContextCompat.getSystemService(StorageDir.getContext(), WindowManager.class);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }
        return 0;
    }

    /**
     * Subtracts the top of the visible frame from the height given by getMetrics, which can
     * exclude the navigation bar. The result depends on the activity's layout having happened;
     * before layout, outRect.top can be 0.
     */
    public static int getScreenHeightWithOutStatusBarAndNavigationBar(Activity activity) {
        WindowManager wm = ContextCompat.getSystemService(StorageDir.getContext(), WindowManager.class);
        if (wm != null) {
            // Visible frame of the window, used to find where the application area starts
            Rect outRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // Top offset of the visible frame, i.e. the status bar height
            int statusBarOffset = outRect.top;

            // Display metrics excluding navigation bars
            DisplayMetrics windowDisplayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(windowDisplayMetrics);

            // For example, a metrics height of 2280 with a status bar of 80 gives 2200.
            return windowDisplayMetrics.heightPixels - statusBarOffset;
        }
        return 0;
    }

    /**
     * Obtain the height of the internal rendering window area excluding the system status bar and navigation bar
     */
    public static int getWindowHeight(View view) {
        // Insets are null until the view is attached to a window. In that case the full real
        // screen height is returned unchanged.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        int height = getScreenHeight();
        if (insets != null) {
            // Subtracts only the system bars. For example, 2400 minus a top inset of 80 and a
            // bottom inset of 120 gives 2200.
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int topGap = inset.top;
            int bottomGap = inset.bottom;
            height -= topGap;
            height -= bottomGap;
        }
        return height;
    }

    /**
     * Obtain the width of the internal rendering window area excluding the system bars
     */
    public static int getWindowWidth(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        int width = getScreenWidth();
        if (insets != null) {
            // Side insets are usually non-zero only in landscape with side navigation or a cutout;
            // otherwise the full width is returned.
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int rightGap = inset.right;
            int leftGap = inset.left;
            width -= rightGap;
            width -= leftGap;
        }
        return width;
    }

    public static DisplayMetrics getDisplayMetrics() {
        // Uses the system resources, so it ignores any per-context configuration override.
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Dimensions: dp——dip，Device independent pixel
     */
    public static int dip2px(Context context, double dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up for positive values. For example, 10.5 dp at
        // 2.0 gives 21.5, which becomes 21.
        return (int) (dipValue * scale + 0.5);
    }

    /**
     * Dimensions: sp——sp，Scale - independent pixel
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so the same sp value grows with the system
        // font size setting.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout. Any size of LARGE or bigger, including XLARGE,
        // counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static final boolean isPortrait(Context context) {
        // A null context is assumed to be portrait.
        if (context == null)
            return true;
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether this Activity is in picture-in-picture mode; always false below API 26.
     */
    public static final boolean isInPictureInPictureMode(Context context) {
        Activity activity = getActivity(context);
        // The SDK check must come before the call because isInPictureInPictureMode exists only
        // from API 26.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode();
    }

    public static boolean isDarkMode(Context context) {
        UiModeManager uiModeManager = ContextCompat.getSystemService(context, UiModeManager.class);
        // Checks only the UiModeManager night mode; MODE_NIGHT_AUTO and MODE_NIGHT_CUSTOM give
        // false.
        return uiModeManager != null && uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * Sets the window brightness, range [0f,1.0f].
     * <p>
     * Returns the previous brightness, or 0 when no Activity is found.
     */
    public static float setBrightness(Context context, float value) {
        float factor = 0f;
        Activity activity = getActivity(context);
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams windowManagerParams = window.getAttributes();
            // The previous value may be BRIGHTNESS_OVERRIDE_NONE, which is -1 and means follow the
            // system, so callers restoring it should pass it back unchanged.
            factor = windowManagerParams.screenBrightness;
            windowManagerParams.screenBrightness = value;
            window.setAttributes(windowManagerParams);
        }
        return factor;
    }
}

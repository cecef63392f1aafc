/*
 * Robolectric tests for SDK screens built on SdkConsoleActivity. They check that a screen whose
 * presenter type is left raw still goes through setup and destroy, and that a presenter tracks the
 * attach and detach of a sub view. They also check that alert and loading dialogs appear over a
 * titled screen as tagged DialogFragments, and that clicks on the title bar reach the screen's
 * handlers. Each screen is driven through Robolectric.buildActivity(...).setup(). Dialog checks go
 * through dialogView, which idles the main looper before looking a fragment up by tag and reading
 * its window's decor view.
 */
package com.norrovel.sdk.core.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.alert.SimpleAlertDialogAdapter;
import com.norrovel.sdk.core.design.basic.view.IControlViewObserve;
import com.norrovel.sdk.core.design.basic.view.IViewObserve;
import com.norrovel.sdk.core.design.basic.view.extend.activities.SdkConsoleActivity;
import com.norrovel.sdk.libs.dialog.DexDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * An SDK screen with the title bar shown, recording what its title bar handlers receive.
     */
    public static class TitledScreen extends SdkConsoleActivity<SdkPresenter> {
        /**
         * Records each handler call in order, so titleBarButtonsReachTheirHandlers can compare the
         * whole sequence as a single list string.
         */
        final List<String> pressed = new ArrayList<>();

        @Override
        protected int getLayoutID() {
            return R.layout.activity_sign_in_hub;
        }

        @Override
        protected boolean isActionBarVisible() {
            // Returning true shows the title bar, so tv_base_title, group_left and group_right
            // exist in the layout and can be clicked.
            return true;
        }

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
        }

        @Override
        public void onTitlePressed(View v) {
            pressed.add("title");
        }

        @Override
        public void onTopLeftButtonPressed(View v) {
            pressed.add("left");
        }

        @Override
        public void onTopRightButtonPressed(View v) {
            pressed.add("right");
        }
    }

    /**
     * A screen declared without its presenter type, so none can be made for it.
     */
    @SuppressWarnings("rawtypes")
    public static class RawScreen extends SdkConsoleActivity {
        @Override
        protected int getLayoutID() {
            return R.layout.activity_sign_in_hub;
        }

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
        }
    }

    @Test
    public void aScreenWithoutAPresenterStillCloses() {
        // The test passes when setup and destroy throw nothing; nothing else is asserted.
        Robolectric.buildActivity(RawScreen.class).setup().destroy();
    }

    @Test
    public void presenterTracksTheAttachedSubViewItself() {
        SdkPresenter presenter = new SdkPresenter();
        IViewObserve delegate = new IViewObserve() {
        };
        // The control only hands back the delegate, which has no methods of its own.
        IControlViewObserve control = () -> delegate;
        presenter.attachSubView(control);
        // Right after attaching, the presenter reports no change for the same control.
        assertFalse(presenter.isSubViewChanged(control));
        presenter.deAttachSubView(control);
        // After detaching, the same control object is reported as changed.
        assertTrue(presenter.isSubViewChanged(control));
    }

    private static View dialogView(TitledScreen screen, String tag) {
        // Idling runs the main-thread work that the dialog's show queued; without it
        // findFragmentByTag could still miss the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog instanceof DialogFragment);
        assertTrue(((DialogFragment) dialog).getDialog().isShowing());
        // Returns the decor view of the dialog's window, so findViewById reaches the dialog's own
        // layout rather than the screen's.
        return ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
    }

    @Test
    public void alertAndLoadingDialogsShowOverAnSdkScreen() {
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        final List<String> confirmed = new ArrayList<>();
        // The tag passed to show, "alert", is the one dialogView looks up below.
        DexDialogHelper.with(screen).setAdapter(new SimpleAlertDialogAdapter("Notice", "Balance too low", "Top up") {
            @Override
            public void onConfirm() {
                confirmed.add("confirm");
            }
        }).show("alert");

        View alert = dialogView(screen, "alert");
        assertEquals("Notice", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Balance too low", ((TextView) alert.findViewById(R.id.tv_message_1)).getText().toString());
        // The message must be drawn in exactly this opaque ARGB colour.
        assertEquals(0xFFD32F2F, ((TextView) alert.findViewById(R.id.tv_message_1)).getCurrentTextColor());
        alert.findViewById(R.id.btn_confirm).performClick();
        // A single click on btn_confirm must call onConfirm exactly once.
        assertEquals(1, confirmed.size());

        screen.onShowLoading();
        // The loading dialog is found under the tag "login" over the same screen and must contain
        // the av_loading view.
        assertNotNull(dialogView(screen, "login").findViewById(R.id.av_loading));
    }

    @Test
    public void titleBarButtonsReachTheirHandlers() {
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        screen.findViewById(R.id.tv_base_title).performClick();
        screen.findViewById(R.id.group_left).performClick();
        screen.findViewById(R.id.group_right).performClick();
        // All three clicks arrive in click order: title, then left, then right.
        assertEquals("[title, left, right]", screen.pressed.toString());
    }
}

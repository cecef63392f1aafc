/*
 * Robolectric tests that drive the SDK's UI helpers through real activity lifecycles: dialog
 * adapters shown by DexDialogHelper, a two-wheel linked picker, a bottom sheet with its observer,
 * lazy tab switching in a LazyTabMangerActivity, and an activity result started from a fragment.
 * Four of the five tests build a TabsScreen through screen(), whose first tab hosts Page. After
 * each show they idle the main looper so that queued fragment and dialog work runs before the
 * assertions. The nested fragments, activities and picker are fixtures. They record what the code
 * under test calls back, such as re-presses, tab changes, wheel selections and confirmation, in
 * plain fields that the tests then read.
 */
package com.norrovel.sdk.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norrovel.sdk.R;
import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.core.design.SdkPresenter;
import com.norrovel.sdk.core.design.alert.SimpleAlertDialogAdapter;
import com.norrovel.sdk.core.design.alert.SimpleBottomDialogAdapter;
import com.norrovel.sdk.core.design.alert.SimpleFragmentDialogAdapter;
import com.norrovel.sdk.core.design.alert.SimpleWheelsDialogAdapter;
import com.norrovel.sdk.core.design.basic.view.BaseFragment;
import com.norrovel.sdk.core.design.basic.view.extend.activities.LazyTabMangerActivity;
import com.norrovel.sdk.core.widgets.wheel.WheelView;
import com.norrovel.sdk.libs.activityresults.BetterActivityResult;
import com.norrovel.sdk.libs.bottomsheet.DexBottomSheetDialogFragment;
import com.norrovel.sdk.libs.bottomsheet.DexBottomSheetHelper;
import com.norrovel.sdk.libs.dialog.DexDialogHelper;
import com.norrovel.sdk.libs.tabs.DexTab;
import com.norrovel.sdk.libs.tabs.Tab;
import com.norrovel.sdk.libs.utils.StartActivityCompact;
import com.norrovel.sdk.libs.utils.StorageDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiToolkitTest {

    /**
     * A minimal tab fragment that reuses an existing layout; its only behaviour is to count
     * onTabRePressed calls, so a test can check that selecting the current tab again re-presses
     * it.
     */
    public static class Page extends BaseFragment<SdkPresenter> {
        int rePressed;

        @Override
        protected int getLayoutID() {
            return R.layout.activity_sign_in_hub;
        }

        @Override
        protected void onViewAttached() {
        }

        @Override
        protected void onPresenterAndSubViewReady() {
        }

        @Override
        public void onTabRePressed() {
            rePressed++;
        }
    }

    /**
     * A separate subclass, so that positions 1 and 2 (tab IDs 2 and 3) both map to a class other
     * than Page.
     */
    public static class OtherPage extends Page {
    }

    /**
     * A three-tab host: createTab numbers tabs from position + 1, so the IDs are 1, 2 and 3, with
     * Page on ID 1 and OtherPage on IDs 2 and 3.
     */
    public static class TabsScreen extends LazyTabMangerActivity<SdkPresenter> {
        /**
         * Holds tab IDs in the order onTabChanged reported them; re-pressing the current tab adds
         * nothing, as the [1, 2] check after two switches to tab 2 shows.
         */
        final List<Integer> changedTo = new ArrayList<>();

        @Override
        public Tab createTab(int position) {
            return Tab.create(position + 1, position == 0 ? Page.class : OtherPage.class);
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        protected void onTabChanged(Tab tab) {
            changedTo.add(tab.getId());
        }

        /**
         * Exposes the protected current tab ID to the tests.
         */
        int currentTab() {
            return getCurrentTabID();
        }
    }

    /**
     * A single-tab host whose only tab, ID 1, shows Page.
     */
    public static class Host extends LazyTabMangerActivity<SdkPresenter> {
        @Override
        public Tab createTab(int position) {
            return Tab.create(1, Page.class);
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Two linked wheels: the first lists regions and the second lists the cities of the selected
     * region, given as one sublist per region in the same order.
     */
    public static class CityPicker extends SimpleWheelsDialogAdapter {
        /**
         * Each onOptionChanged call appends the whole selection, one value per wheel, for example
         * [South, S1] after the region wheel moves down one item.
         */
        final List<List<Object>> chosen = new ArrayList<>();
        boolean confirmed;

        @Override
        protected int getWheelOptionsSize() {
            // Two wheels, matching the region level and the city level given in
            // onWheelViewCreated.
            return 2;
        }

        @Override
        protected void onWheelViewCreated(Context context) {
            setOptionsData(Arrays.asList("North", "South"),
                    Arrays.asList(Arrays.asList("N1", "N2"), Arrays.asList("S1", "S2", "S3")));
        }

        @Override
        protected void onChoosingOptions() {
        }

        @Override
        protected void onOptionChanged(Object... selectedOptions) {
            chosen.add(Arrays.asList(selectedOptions));
        }

        @Override
        protected void onConfirm() {
            confirmed = true;
        }
    }

    /**
     * A slow drag that ends at rest, so it snaps instead of flinging.
     */
    private static void drag(View view, float distance) {
        long down = SystemClock.uptimeMillis();
        // The touch starts at the vertical middle of the view; moving the finger up by distance
        // scrolls the wheel forward, so one item height goes from North to South.
        float y = view.getHeight() / 2F;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, y - distance, 0));
        // A second move at the same point 4.9 seconds later keeps the finger still, so the
        // velocity measured at ACTION_UP is about zero.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_MOVE, 10, y - distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_UP, 10, y - distance, 0));
    }

    private static TabsScreen screen() {
        // setup() runs create, start, resume and visible, so the first tab is in place before a
        // test uses the screen.
        return Robolectric.buildActivity(TabsScreen.class).setup().get();
    }

    @Test
    public void dialogAdaptersShowTheirContent() {
        TabsScreen screen = screen();
        List<String> events = new ArrayList<>();
        // The alert's confirm override writes to events, but the dialog is closed through the
        // close view, so the final events check proves that closing did not count as confirming.
        DexDialogHelper.with(screen).setAdapter(new SimpleAlertDialogAdapter("Notice", "Saved", "OK") {
            @Override
            public void onConfirm() {
                events.add("confirm");
            }
        }).show("alert");
        // Idling runs the queued show work, so ShadowDialog can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The bottom adapter inflates the progress-bar layout; onViewCreated records whether that
        // layout's loading view was found, which gives the "bottom true" entry.
        DexDialogHelper.with(screen).setAdapter(new SimpleBottomDialogAdapter(screen.getPresenter()) {
            @Override
            protected int getLayoutID() {
                return R.layout.layout_progress_bar;
            }

            @Override
            protected void onViewCreated(View view) {
                events.add("bottom " + (view.findViewById(R.id.av_loading) != null));
            }
        }).show(null);
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment adapter embeds a Page, and getCurrentFragment lets the test check that the
        // fragment was created and added once the looper idles.
        SimpleFragmentDialogAdapter<SdkPresenter> holder = new SimpleFragmentDialogAdapter<SdkPresenter>(screen.getPresenter()) {
            @Override
            protected BaseFragment<SdkPresenter> createFragment() {
                return new Page();
            }
        };
        DexDialogHelper.with(screen).setAdapter(holder).show("fragment");
        shadowOf(Looper.getMainLooper()).idle();

        // Only the bottom adapter's entry is present, since the alert's confirm never ran.
        assertEquals("[bottom true]", events.toString());
        assertTrue(holder.getCurrentFragment() instanceof Page);
        assertTrue(holder.getCurrentFragment().isAdded());
    }

    @Test
    public void wheelsDialogLinksItsWheelsAndConfirmsTheChoice() throws Exception {
        TabsScreen screen = screen();
        CityPicker picker = new CityPicker();
        DexDialogHelper.with(screen).setAdapter(picker).show("wheels");
        shadowOf(Looper.getMainLooper()).idle();
        // The wheels are children of group_wheels in option order: index 0 holds the regions and
        // index 1 holds the cities.
        ViewGroup wheels = picker.findViewById(R.id.group_wheels);
        WheelView regions = (WheelView) wheels.getChildAt(0);
        WheelView cities = (WheelView) wheels.getChildAt(1);

        // One item height moves the region wheel to South; the picker reports South together with
        // the first city of its list, S1, and the city wheel now holds South's three cities.
        drag(regions, regions.getItemHeight());
        SdkHost.await(() -> picker.chosen.size() == 1);
        assertEquals(Arrays.asList("South", "S1"), picker.chosen.get(0));
        assertEquals(3, cities.getItemsCount());

        // Two item heights move the city wheel from index 0 to index 2 (S3); the wait requires
        // both that scrolling has stopped and that the position has settled.
        drag(cities, 2 * cities.getItemHeight());
        SdkHost.await(() -> !cities.isScrolling() && cities.getInitPosition() == 2);
        picker.findViewById(R.id.btn_confirm).performClick();

        // The second entry holds the settled city, index 2 of South's list.
        assertEquals(Arrays.asList("South", "S3"), picker.chosen.get(1));
        assertTrue(picker.confirmed);
    }

    @Test
    public void bottomSheetReportsItsStatesAndClosing() throws Exception {
        TabsScreen screen = screen();
        StorageDir.initialized(screen);
        List<String> heard = new ArrayList<>();
        DexBottomSheetDialogFragment.Adapter adapter = new DexBottomSheetDialogFragment.Adapter() {
            @Override
            protected int getLayout() {
                return R.layout.layout_progress_bar;
            }

            @Override
            protected void onViewCreated(View v) {
                heard.add("created");
            }
        };
        // The observer appends each drag state code, and then the close, to heard in the order
        // they arrive.
        DexBottomSheetHelper.with(screen.getSupportFragmentManager()).setAdapter(adapter).bind(new DexBottomSheetDialogFragment.ISheetObserver() {
            @Override
            public void onDragStateChanged(int newState, DexBottomSheetDialogFragment dialog) {
                heard.add("state " + newState);
            }

            @Override
            public void onClosed(DexBottomSheetDialogFragment dialog) {
                heard.add("closed");
            }

            @Override
            public void onWindowLayoutChanged() {
            }
        }).show("sheet");
        // Waits until the adapter reports the sheet as showing, because the show runs through the
        // fragment manager.
        SdkHost.await(adapter::isShowing);

        // close(true) ends the sheet, and the test waits for onClosed. The list must then start
        // with view creation and contain a STATE_HIDDEN report; on failure the whole list is
        // printed.
        adapter.close(true);
        SdkHost.await(() -> heard.contains("closed"));
        assertEquals("created", heard.get(0));
        assertTrue(heard.toString(), heard.contains("state " + BottomSheetBehavior.STATE_HIDDEN));

        // Recreated by the system in a host that restores its fragments, the sheet is dropped: its
        // adapter is not saved.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // A plain FragmentActivity, not the tab screen, shows the same adapter again under the tag
        // "again".
        DexBottomSheetHelper.with(host.get().getSupportFragmentManager()).setAdapter(adapter).show("again");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds it again from its saved state, and the tag
        // must be absent afterwards.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("again"));
    }

    @Test
    public void tabsSwitchAndReselect() {
        ActivityController<TabsScreen> controller = Robolectric.buildActivity(TabsScreen.class).setup();
        TabsScreen screen = controller.get();
        // Idling commits the first tab's transaction; tab ID 1 is selected at the start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.currentTab());

        // Both calls switch to tab 2. The first, with a Bundle, changes the tab. The second, with
        // null, hits the current tab, so changedTo gains only 2 and OtherPage's rePressed becomes
        // 1.
        screen.switchFragment(2, new Bundle());
        screen.switchFragment(2, null);
        assertEquals(2, screen.currentTab());
        assertEquals(Arrays.asList(1, 2), screen.changedTo);
        // At this point only tab 2 has created an OtherPage, so its class-name tag finds that
        // instance.
        OtherPage page = (OtherPage) screen.getSupportFragmentManager().findFragmentByTag(OtherPage.class.getName());
        assertTrue(page.isVisible());
        assertEquals(1, page.rePressed);

        // Tabs 2 and 3 share a fragment class; each keeps its own page.
        screen.switchFragment(3, null);
        // Back on tab 2, the same page object found earlier must be visible again.
        screen.switchFragment(2, null);
        assertTrue(page.isVisible());

        // After a reset the next selection shows a fresh page.
        DexTab.with(screen).find(screen.getSupportFragmentManager()).reset();
        screen.switchFragment(1, null);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(Page.class.getName()).isVisible());

        // Back to a created tab once the host has saved its state.
        screen.switchFragment(2, null);
        // pause() and stop() make the host save its state; switching to the already created tab 1
        // must still succeed and update the current tab.
        controller.pause().stop();
        screen.switchFragment(1, new Bundle());
        assertEquals(1, screen.currentTab());
    }

    @Test
    public void startActivityForResultCallsBack() {
        TabsScreen screen = screen();
        shadowOf(Looper.getMainLooper()).idle();
        Page page = (Page) screen.getSupportFragmentManager().findFragmentByTag(Page.class.getName());
        List<BetterActivityResult> results = new ArrayList<>();

        // Starts the pick intent from the Page fragment; the callback adds each result it gets to
        // results.
        StartActivityCompact.startActivityForResult(page, new Intent(Intent.ACTION_PICK), results::add);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Returns RESULT_OK with an id extra of 3, as the picked app would; exactly one callback
        // must follow, carrying that data.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("id", 3));

        assertEquals(1, results.size());
        assertEquals(3, results.get(0).getData().getIntExtra("id", 0));
        assertNotNull(started);
    }
}

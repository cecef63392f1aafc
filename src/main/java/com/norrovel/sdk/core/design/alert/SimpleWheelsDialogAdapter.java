/*
 * Builds a bottom-anchored picker dialog of one to three linked wheels, with cancel and confirm
 * buttons and an optional embedded view. onViewCreated wires the buttons, inserts the embed
 * layout, then creates the wheels and calls onWheelViewCreated so a subclass can load data. Each
 * wheel's OptionsAdapter reads the shared indexValues array to pick its nested sub-list from the
 * wheels before it. A selection on an earlier wheel resets the later indices to 0 and reports the
 * new choice through onOptionChanged. Confirm reports the selection and calls onConfirm unless a
 * wheel is still scrolling.
 */
package com.norrovel.sdk.core.design.alert;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.widgets.wheel.OnItemSelectedListener;
import com.norrovel.sdk.core.widgets.wheel.WheelAdapter;
import com.norrovel.sdk.core.widgets.wheel.WheelView;
import com.norrovel.sdk.libs.dialog.DexDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleWheelsDialogAdapter extends DexDialog.Adapter {
    private ViewGroup parent, wheelsGroup;
    private Button btn_Cancel, btn_Confirm;
    /**
     * Selected index of each wheel, by position; OptionsAdapter reads slots 0 and 1 to choose
     * nested sub-lists, and the three slots cap the wheel count at three.
     */
    private int[] indexValues = new int[3];

    @Override
    public final int getLayoutID() {
        return R.layout.layout_simple_wheels;
    }

    @Override
    protected final int getTheme() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected int getGravity() {
        // Bottom gravity by default; unlike the layout and theme, this one can be overridden.
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(final View root) {
        parent = root.findViewById(R.id.parent);
        wheelsGroup = root.findViewById(R.id.group_wheels);
        btn_Cancel = root.findViewById(R.id.btn_cancel);
        btn_Confirm = root.findViewById(R.id.btn_confirm);
        btn_Confirm.setOnClickListener(this::onClick);
        btn_Cancel.setOnClickListener(this::onClick);
        // The embed view is inserted before the wheels are built, and createOptions runs last so
        // onWheelViewCreated sees every wheel already tagged and attached.
        inflateEmbedLayout(getEmbedLayout());
        createOptions(root.getContext(), getWheelOptionsSize());
    }

    public void setCancelButtonVisibility(int visibility) {
        btn_Cancel.setVisibility(visibility);
    }

    /**
     * Toggles the child at index 0 of parent, the slot ahead of the embed view that
     * inflateEmbedLayout inserts at index 1; does nothing before onViewCreated has set parent.
     */
    protected final void setWheelsVisibility(int visibility) {
        if (parent != null) {
            View childView = parent.getChildAt(0);
            childView.setVisibility(visibility);
        }
    }

    protected void setEmbedViewVisibility(int visibility) {
        if (parent != null) {
            View childView = parent.getChildAt(1);
            childView.setVisibility(visibility);
        }
    }

    /**
     * inflate layout to an embed view
     */
    private void inflateEmbedLayout(int layoutID) {
        // Any exception from inflating, including for the default layout ID 0 from getEmbedLayout,
        // is caught and ignored, so the dialog is built without an embed view and
        // onEmbedViewCreated is not called.
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutID, null);
            parent.addView(v, 1);
            onEmbedViewCreated(v);
        } catch (Exception e) {
        }
    }

    /**
     * Layout resource for the embed view; return a real layout ID to get one.
     */
    protected int getEmbedLayout() {
        return 0;
    }

    protected void onEmbedViewCreated(View root) {

    }

    @Override
    protected void onMeasure(int width, int height) {
        // Ignores the passed sizes and always measures at full width with content height.
        super.onMeasure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract int getWheelOptionsSize();

    protected abstract void onWheelViewCreated(Context context);

    /**
     * True while any wheel is still scrolling; onClick uses it to hold off reporting a selection
     * that has not settled.
     */
    boolean isWheelScrolling() {
        int size = getWheelOptionsSize();
        for (int i = 0; i < size; i++) {
            WheelView wheelView = findWheelByIndex(i);
            if (wheelView != null && wheelView.isScrolling()) return true;
        }
        return false;
    }

    /**
     * Applies the flags by wheel position; values beyond the existing wheels find no wheel and are
     * skipped.
     */
    public final void setCyclic(final boolean... cyclic) {
        int length = cyclic.length;
        for (int i = 0; i < length; i++) {
            WheelView wheelView = findWheelByIndex(i);
            if (wheelView != null) wheelView.setCyclic(cyclic[i]);
        }
    }

    /**
     * Return false to stop linkageOptions from calling onOptionChanged while wheels change;
     * confirm still reports the selection.
     */
    protected boolean isNotifyWhenScrollChanged() {
        return true;
    }

    /**
     * Stores each index in indexValues before moving the wheel, so nested adapters and
     * getSelectedOptions read the same value; at most three indices fit the array.
     */
    public final void setCurrentItem(final int... item) {
        final int length = item.length;
        for (int i = 0; i < length; i++) {
            indexValues[i] = item[i];
            WheelView wheelView = findWheelByIndex(i);
            if (wheelView != null) wheelView.setCurrentItem(indexValues[i]);
        }
    }

    @SafeVarargs
    public final <T extends List> void setOptionsData(final T... data) {
        // Expects one list per wheel in wheel order, such as a flat list for wheel 0 and a list of
        // lists for wheel 1 indexed by wheel 0's choice; passing more lists than there are wheels
        // throws.
        if (data.length > getWheelOptionsSize())
            throw new IllegalArgumentException("data size is not match wheel size");
        if (data != null) {
            int length = data.length;
            for (int i = 0; i < length; i++) {
                List wheelData = data[i];
                WheelView wheelView = findWheelByIndex(i);
                // Reuses the adapter createOptions gave the wheel, replacing its items, and with
                // them its nesting depth, before handing it back to the wheel.
                OptionsAdapter adapter = (OptionsAdapter) wheelView.getAdapter();
                adapter.setItems(wheelData);
                wheelView.setAdapter(adapter);
            }
        }
    }

    /**
     * Wheels are found by the string tag "0", "1" or "2" set in createOptions; returns null before
     * the wheels group exists or for an index with no wheel.
     */
    final WheelView findWheelByIndex(int index) {
        String tag = index + "";
        if (wheelsGroup != null) {
            return wheelsGroup.findViewWithTag(tag);
        }
        return null;
    }

    /**
     * Called instead of onConfirm when confirm is pressed while a wheel is still scrolling.
     */
    protected abstract void onChoosingOptions();

    protected void onConfirm() {

    }

    /**
     * Receives one selected item per wheel, as built by getSelectedOptions.
     */
    protected abstract void onOptionChanged(Object... selectedOptions);

    /**
     * Runs after the wheel at index changes; moves every later wheel to its stored index, which
     * the selection handler has just reset to 0, then reports the full selection unless
     * isNotifyWhenScrollChanged returns false.
     */
    private void linkageOptions(int index) {
        int size = getWheelOptionsSize();
        if (++index < size) {
            for (int i = index; i < size; i++) {
                WheelView view = findWheelByIndex(i);
                if (view != null) view.setCurrentItem(indexValues[i]);
            }
        }
        if (isNotifyWhenScrollChanged()) onOptionChanged(getSelectedOptions());
    }

    /**
     * Builds one entry per wheel from its adapter at the stored index. With wheel 0 data
     * ["A","B"], wheel 1 data [["a1","a2"],["b1"]] and indexValues {1,0}, the result is
     * ["B","b1"]. A wheel that is not found leaves a null entry.
     */
    protected final Object[] getSelectedOptions() {
        final int size = getWheelOptionsSize();
        Object[] options = new Object[size];
        for (int i = 0; i < size; i++) {
            WheelView view = findWheelByIndex(i);
            if (view != null) {
                OptionsAdapter adapter = (OptionsAdapter) view.getAdapter();
                options[i] = adapter.getItem(indexValues[i]);
            }
        }
        return options;
    }

    /**
     * items: list<adapter-item>
     */
    public class OptionsAdapter<T> implements WheelAdapter {
        private List<T> items = new ArrayList<T>();
        private int layerSize = 1;

        public void setItems(List<T> items) {
            this.items = items;
            this.layerSize = getLayerSize(items);
        }

        public List<T> getItems() {
            return items;
        }

        // Nesting depth of the data: 1 for a flat list, 2 or 3 for nested lists
        private int getLayerSize(List<T> items) {
            // Only the first element is inspected, so an empty list counts as depth 1 and a list
            // whose first element is an empty list counts as depth 2.
            if (this.items != null && this.items.size() > 0) {
                T cellItem = items.get(0);
                if (cellItem instanceof List) {
                    List list = ((List) cellItem);
                    if (list.size() > 0 && list.get(0) instanceof List) {
                        return 3;
                    }
                    return 2;
                }
            }
            return 1;
        }

        @Override
        public Object getItem(int index) {
            // Depth 2 takes the sub-list at wheel 0's index and depth 3 then the sub-list at wheel
            // 1's index, before reading the item at index; an empty depth-2 sub-list yields null.
            switch (layerSize) {
                case 1:
                    return items.get(index);
                case 2: {
                    List list = (List) items.get(indexValues[0]);
                    if (list.size() > 0) {
                        return list.get(index);
                    }
                    return null;
                }
                case 3:
                    return ((List) ((List) items.get(indexValues[0])).get(indexValues[1])).get(index);
                default: {
                    if (items != null && items.size() > 0) {
                        return items.get(index);
                    }
                }
            }
            return "";
        }

        @Override
        public int getItemsCount() {
            // Counts the same sub-list getItem reads, so a nested wheel's length follows the
            // selections on the earlier wheels.
            switch (layerSize) {
                case 1: {
                    return items != null ? items.size() : 0;
                }
                case 2: {
                    List list = (List) items.get(indexValues[0]);
                    return list != null ? list.size() : 0;
                }
                case 3: {
                    List list = ((List) ((List) items.get(indexValues[0])).get(indexValues[1]));
                    return list != null ? list.size() : 0;
                }
            }
            return 0;
        }

        @Override
        public int indexOf(Object o) {
            // Searches only the sub-list currently selected by the earlier wheels.
            switch (layerSize) {
                case 1:
                    return items.indexOf(o);
                case 2:
                    return ((List) items.get(indexValues[0])).indexOf(o);
                case 3:
                    return ((List) ((List) items.get(indexValues[0])).get(indexValues[1])).indexOf(
                            o);
            }
            return 0;
        }
    }

    /**
     * Keeps the wheel's tag and looks the wheel up again when a selection arrives, passing it on
     * with the chosen index.
     */
    private abstract class OptionSelectListener implements OnItemSelectedListener {
        private String tag;

        OptionSelectListener(String tag) {
            this.tag = tag;
        }

        @Override
        public final void onItemSelected(int index) {
            onOptionItemSelected(findWheelByTag(tag), index);
        }

        private WheelView findWheelByTag(String tag) {
            if (wheelsGroup != null) {
                return wheelsGroup.findViewWithTag(tag);
            }
            return null;
        }

        protected abstract void onOptionItemSelected(WheelView wheelView, int index);
    }

    private void createOptions(Context context, int size) {
        // More than three wheels is rejected because indexValues and the adapter nesting stop at
        // three levels.
        if (size > 3) throw new IllegalArgumentException("the max size is 3");
        for (int i = 0; i < size; i++) {
            String wheelViewTag = i + "";
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // An equal weight of 1 on each wheel splits the group's space evenly.
            params.weight = 1f;
            OptionsAdapter<String> adapter = new OptionsAdapter<>();
            WheelView wheelView = new WheelView(context);
            wheelView.setLayoutParams(params);
            wheelView.setAlphaGradient(true);
            wheelView.setItemsVisibleCount(7);
            wheelView.setTextSize(context.getResources()
                    .getDimensionPixelSize(R.dimen.wheel_view_txt_16sp));
            wheelView.setDividerType(WheelView.DividerType.FILL);
            wheelView.setLineSpacingMultiplier(2.5f);
            // Rounds only the outer ends of the row: a single wheel gets ALL, the first of several
            // START, the last END, and the middle one of three NONE.
            switch (i) {
                case 0:
                    wheelView.setFillRoundType(
                            size > 1 ? WheelView.FillRoundType.START : WheelView.FillRoundType.ALL);
                    break;
                case 1:
                    wheelView.setFillRoundType(size == 3 ? WheelView.FillRoundType.NONE
                            : WheelView.FillRoundType.END);
                    break;
                case 2:
                    wheelView.setFillRoundType(WheelView.FillRoundType.END);
                    break;
            }
            wheelView.setTag(wheelViewTag);
            wheelView.setAdapter(adapter);
            wheelView.setOnItemSelectedListener(new OptionSelectListener(wheelViewTag) {
                @Override
                protected void onOptionItemSelected(WheelView wheelView, int index) {
                    // The tag gives the wheel's position; a choice on wheel 0 or 1 resets every
                    // later index to 0 and calls linkageOptions, while wheel 2 only stores its
                    // index and sends no onOptionChanged.
                    int type = Integer.parseInt((String) wheelView.getTag());
                    switch (type) {
                        case 0:
                            indexValues[0] = index;
                            indexValues[1] = 0;
                            indexValues[2] = 0;
                            linkageOptions(type);
                            break;
                        case 1:
                            indexValues[1] = index;
                            indexValues[2] = 0;
                            linkageOptions(type);
                            break;
                        case 2:
                            indexValues[2] = index;
                            break;
                    }
                }
            });
            // Inserted at position i, matching its tag.
            wheelsGroup.addView(wheelView, i);
        }
        onWheelViewCreated(context);
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            // Confirm during a scroll goes to onChoosingOptions; otherwise the selection is
            // reported before onConfirm.
            if (isWheelScrolling()) {
                onChoosingOptions();
            } else {
                onOptionChanged(getSelectedOptions());
                onConfirm();
            }
        }
    }
}

/*
 * Dialog adapter that shows a fragment made by createFragment inside the simple fragment container
 * layout and passes it the presenter given to the constructor. onViewCreated paints the
 * background, which is transparent unless a subclass overrides getFragmentBackgroundColor. It then
 * attaches the fragment through the child fragment manager.
 */
package com.norrovel.sdk.core.design.alert;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.basic.presenters.extend.FragmentManagerPresenter;
import com.norrovel.sdk.core.design.basic.view.BaseFragment;
import com.norrovel.sdk.libs.dialog.DexDialog;

public abstract class SimpleFragmentDialogAdapter<Presenter extends FragmentManagerPresenter> extends DexDialog.Adapter {


    private Presenter presenter;

    public final Presenter getPresenter() {
        return presenter;
    }
    public SimpleFragmentDialogAdapter(Presenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected final int getLayoutID() {
        return R.layout.layout_simple_fragment_container;
    }

    @Override
    protected void onViewCreated(View view) {

        view.setBackgroundColor(getFragmentBackgroundColor());

        ensureFragmentAttached(getChildFragmentManger());
    }

    /**
     * When the adapter's fragment is a DexDialog, the fragment shown in its container is returned
     * instead; otherwise the adapter's own fragment is returned.
     */
    public final Fragment getCurrentFragment(){

        Fragment currentFragment = getFragment();

        if(currentFragment instanceof DexDialog) {
            return currentFragment.getChildFragmentManager().findFragmentById(R.id.container);
        }

        return  currentFragment;

    }

    protected int getFragmentBackgroundColor(){
        return Color.TRANSPARENT;
    }

    private void ensureFragmentAttached(FragmentManager childFragmentManager){

        // With no child fragment manager the container stays empty and createFragment is not
        // called.
        if(childFragmentManager == null) return;

        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        BaseFragment baseFragment = createFragment();

        baseFragment.setPresenter(presenter);

        // replace drops any fragment already in the container, so a repeated call leaves only the
        // newest fragment, tagged with the class name. commit applies the change asynchronously.
        transaction.replace(R.id.container, baseFragment, getClass().getName());

        transaction.commit();

    }

    protected abstract BaseFragment<Presenter> createFragment();


}

/*
 * Reusable alert dialog with a title, one or two message lines and a confirm button, shown in the
 * simple dialog layout. All text is given in a constructor and applied in onViewCreated.
 * Subclasses supply onConfirm, which runs after the confirm button dismisses the dialog; the close
 * view only dismisses it.
 */
package com.norrovel.sdk.core.design.alert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.sdk.R;
import com.norrovel.sdk.libs.dialog.DexDialog;
import com.norrovel.sdk.libs.utils.CommonUtils;

public abstract class SimpleAlertDialogAdapter extends DexDialog.Adapter {

    private TextView tv_title;
    private TextView tv_message_1;
    private TextView tv_message_2;

    private Button btn_confirm;
    private View v_close;

    private String title = "";
    private String message = "";
    private String message2 = "";

    private String confirmText = "";

    /**
     * With this constructor message2 stays empty, so the second line is hidden and the first
     * message is coloured red. The strings must not be null, since onViewCreated calls isEmpty on
     * them.
     */
    public SimpleAlertDialogAdapter(String title, String message, String confirmText){
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    public SimpleAlertDialogAdapter(String title, String message, String message2, String confirmText){
        this.title = title;
        this.message = message;
        this.message2 = message2;
        this.confirmText = confirmText;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_simple;
    }

    @Override
    protected void onMeasure(int width, int height) {

        // Without an activity no size is set; otherwise the width is the simple_dialog_min_width
        // dimension and the height wraps the content.
        if(getActivity() == null) return;

        setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void onViewCreated(View view) {

        tv_title = findViewById(R.id.tv_title);

        tv_message_1 = findViewById(R.id.tv_message_1);

        tv_message_2 = findViewById(R.id.tv_message_2);


        btn_confirm = findViewById(R.id.btn_confirm);

        v_close = findViewById(R.id.v_close);

        tv_title.setVisibility(title.isEmpty()?View.GONE:View.VISIBLE);

        tv_title.setText(title);

        tv_message_1.setText(message);

        tv_message_2.setVisibility(message2.isEmpty()?View.GONE:View.VISIBLE);

        tv_message_2.setText(message2);

        // The first message is red when it stands alone and blue when a second message follows it.
        tv_message_1.setTextColor(CommonUtils.getColorFromAttr(tv_message_1.getContext(), message2.isEmpty()?R.attr.red:R.attr.blue));

        // An empty confirmText keeps whatever button text the layout already has.
        if(!confirmText.isEmpty()){
            btn_confirm.setText(confirmText);
        }

        btn_confirm.setOnClickListener(this::onConfirm);

        v_close.setOnClickListener(this::onCancel);
    }

    /**
     * dismiss is requested before the abstract onConfirm runs, so subclass code there runs after
     * this dialog has been asked to close.
     */
    public void onConfirm(View view){

        dismiss();

        onConfirm();
    }

    public abstract void onConfirm();

    public void onCancel(View view){

        dismiss();
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }
}

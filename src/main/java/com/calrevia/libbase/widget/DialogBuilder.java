/*
 * Chained setters store a title, button texts with their listeners, and an optional custom content
 * view. create() then inflates the b_dialog_custom layout, fills it from those fields and installs
 * it in a CustomDialog. That dialog is built in the constructor with the b_dialog theme, so the
 * setters, create() and dismiss() all work on one instance. create() reads the fields only when it
 * runs, so it has to come after the setters.
 */
package com.calrevia.libbase.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevia.libbase.R;

public class DialogBuilder {
    private Context context;
    /**
     * Passed to setCancelable in create(); it defaults to true, so the back key can cancel the
     * dialog unless this is changed.
     */
    private boolean cancelable = true;
    private String title, positiveText, negativeText, message;
    /**
     * Zero means no icon; create() shows the icon view only for a nonzero resource id.
     */
    private int iconRes =0;
    private DialogInterface.OnKeyListener keyListener;
    private View contentView;
    /**
     * Made in the constructor and returned by create(); the click wrappers in create() pass this
     * same instance to the listeners.
     */
    CustomDialog dialog;
    DialogInterface.OnClickListener positiveListener, negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
        dialog = new CustomDialog(context, R.style.b_dialog);

    }

    /**
     * The string is looked up at once through the context, not in create().
     */
    public DialogBuilder setTitle(int stringId) {
        title = context.getString(stringId);
        return this;
    }

    /**
     * The listener is optional: with text but no listener, the button still shows but create()
     * attaches no click handler.
     */
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveText = context.getString(textId);
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setContentView(View view) {
        contentView = view;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Cancels the dialog made in the constructor, which also runs any cancel listener set on it
     * before dismissing.
     */
    public void dismiss() {
        dialog.cancel();
    }

    public CustomDialog create() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setCancelable(cancelable);
        View layout = inflater.inflate(R.layout.b_dialog_custom, null);
        // The minimum width is 80% of the display width; for example, a 1080 px display gives
        // (int)(0.8 * 1080) = 864 px.
        layout.setMinimumWidth((int) (0.8 * ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth()));
        dialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置标题

            ((TextView) layout.findViewById(R.id.title))
                    .setText(title);
            // The title text is set even when null, and the icon view keeps its layout state
            // unless iconRes is nonzero.
            if(iconRes!=0) {
                ((ImageView) layout.findViewById(R.id.icon))
                        .setBackgroundResource(iconRes);
                ((ImageView) layout.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
            }
        //设置正面
        if (positiveText != null) {
            ((Button) layout.findViewById(R.id.positiveButton))
                    .setText(positiveText);
            // The listener gets the dialog and BUTTON_POSITIVE; nothing here dismisses the dialog,
            // so the listener must do that if needed.
            if (positiveListener != null)
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
        } else {
            // A null text hides the button with GONE, so it takes up no space.
            layout.findViewById(R.id.positiveButton).setVisibility(
                    View.GONE);
        }
        //设置反面
        if (negativeText != null) {
            ((Button) layout.findViewById(R.id.negativeButton))
                    .setText(negativeText);
            // Wired the same way as the positive button, but reports BUTTON_NEGATIVE.
            if (negativeListener != null)
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
        } else {
            layout.findViewById(R.id.negativeButton).setVisibility(
                    View.GONE);
        }

        //设定消息内容
        if (message != null) {
            ((TextView) layout.findViewById(R.id.message)).setText(message);
        } else if (contentView != null) {
            ((LinearLayout) layout.findViewById(R.id.content))
                    .removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.content)).addView(
                    contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
        }
        // A non-null message wins over contentView; only without a message are the content area's
        // children replaced by contentView at full parent size. The filled layout then becomes the
        // dialog's content.
        dialog.setContentView(layout);
        // A key listener is installed only when one was given.
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }

        return dialog;
    }

    /**
     * Works like setPositiveButton: the text is resolved at once and the listener may be null.
     */
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeText = context.getString(textId);
        negativeListener = listener;

        return this;
    }
}

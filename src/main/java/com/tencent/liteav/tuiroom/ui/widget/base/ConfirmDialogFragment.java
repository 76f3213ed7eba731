/*
 * Builds a confirmation dialog from a message, optional button labels and optional click
 * listeners, all of which must be set before the dialog is created. onCreateDialog loads the
 * layout, fills the message and then sets up each button. A button with no listener is hidden, and
 * hiding the negative one hides the divider too. A click only calls its listener, and the dialog
 * does not dismiss itself.
 */
package com.tencent.liteav.tuiroom.ui.widget.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.liteav.tuiroom.R;

public class ConfirmDialogFragment extends DialogFragment {

    private String           mMessageText;
    private String           mPositiveText;
    private String           mNegativeText;
    private PositiveClickListener mPositiveClickListener;
    private NegativeClickListener mNegativeClickListener;
    private View             mDivideLine;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TRTCVoiceRoomChatTheme1);
        dialog.setContentView(R.layout.tuiroom_dialog_confirm);
        // Back presses and outside touches do not close it, so closing is left to the listeners'
        // code.
        dialog.setCancelable(false);
        // Must be looked up before initButtonNegative runs, because that method hides this view
        // when there is no negative listener and would otherwise hit a null field.
        mDivideLine = dialog.findViewById(R.id.divide_line);
        initTextMessage(dialog);
        initButtonPositive(dialog);
        initButtonNegative(dialog);
        return dialog;
    }

    private void initTextMessage(final Dialog dialog) {
        TextView message = dialog.findViewById(R.id.tv_message);
        message.setText(mMessageText);
    }

    private void initButtonPositive(Dialog dialog) {
        Button positiveButton = dialog.findViewById(R.id.btn_positive);
        // The fields are read only while the dialog is built, so texts or listeners set afterwards
        // have no effect until it is recreated.
        if (mPositiveClickListener == null) {
            positiveButton.setVisibility(View.GONE);
        } else {
            // A null or empty label keeps the default text from the layout.
            if (!TextUtils.isEmpty(mPositiveText)) {
                positiveButton.setText(mPositiveText);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveClickListener.onClick();
                }
            });
        }
    }

    private void initButtonNegative(Dialog dialog) {
        Button negativeButton = dialog.findViewById(R.id.btn_negative);
        if (mNegativeClickListener == null) {
            negativeButton.setVisibility(View.GONE);
            // The divider is hidden together with the negative button.
            mDivideLine.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mNegativeText)) {
                negativeButton.setText(mNegativeText);
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeClickListener.onClick();
                }
            });
        }
    }

    public void setMessage(String message) {
        mMessageText = message;
    }

    public void setPositiveText(String text) {
        mPositiveText = text;
    }

    public void setNegativeText(String text) {
        mNegativeText = text;
    }

    public void setPositiveClickListener(PositiveClickListener listener) {
        mPositiveClickListener = listener;
    }

    public void setNegativeClickListener(NegativeClickListener listener) {
        mNegativeClickListener = listener;
    }

    public interface PositiveClickListener {
        void onClick();
    }

    public interface NegativeClickListener {
        void onClick();
    }
}

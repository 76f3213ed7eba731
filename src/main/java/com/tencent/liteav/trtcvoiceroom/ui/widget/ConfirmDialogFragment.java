/*
 * Shows a confirm dialog with a message and up to two buttons, which the user cannot cancel.
 * Callers set the message and listeners before the fragment is shown, because onCreateDialog reads
 * them once while building the dialog. A button whose listener is null is hidden. The button
 * handlers only forward to the listener, so closing the dialog is up to the caller's code.
 */
package com.tencent.liteav.trtcvoiceroom.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.liteav.trtcvoiceroom.R;

public class ConfirmDialogFragment extends DialogFragment {

    private String              mMessageText;
    private PositiveClickListener mPositiveClickListener;
    private NegativeClickListener mNegativeClickListener;

    public interface PositiveClickListener {
        void onClick();
    }

    public interface NegativeClickListener {
        void onClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TRTCVoiceRoomChatTheme1);
        dialog.setContentView(R.layout.trtcvoiceroom_dialog_confirm);
        // Back presses and touches outside the dialog do not close it.
        dialog.setCancelable(false);
        initTextMessage(dialog);
        initButtonPositive(dialog);
        initButtonNegative(dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent so only the layout's own drawing shows.
        // getDialog() is already built here, because DialogFragment runs onCreateDialog before
        // onCreateView.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initTextMessage(Dialog dialog) {
        TextView message = (TextView)dialog.findViewById(R.id.tv_message);
        message.setText(mMessageText);
    }

    private void initButtonPositive(Dialog dialog) {
        Button positive = (Button)dialog.findViewById(R.id.btn_positive);
        // A null listener takes the button out of the layout (GONE) instead of leaving it on
        // screen doing nothing.
        if (mPositiveClickListener == null) {
            positive.setVisibility(View.GONE);
        } else {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveClickListener.onClick();
                }
            });
        }
    }

    private void initButtonNegative(Dialog dialog) {
        Button negative = (Button)dialog.findViewById(R.id.btn_negative);
        if (mNegativeClickListener == null) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeClickListener.onClick();
                }
            });
        }
    }

    /**
     * Takes effect only if called before the dialog is created; later calls do not change a dialog
     * that already exists.
     */
    public void setMessage(String message) {
        mMessageText = message;
    }

    public void setPositiveClickListener(PositiveClickListener listener) {
        mPositiveClickListener = listener;
    }

    public void setNegativeClickListener(NegativeClickListener listener) {
        mNegativeClickListener = listener;
    }
}

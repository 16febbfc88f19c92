/*
 * Builds a dialog whose title is the "errorMsg" string argument and whose single confirm button
 * dismisses it and then finishes the host activity.
 */
package com.tm.live.video.shortvideo.publisher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 错误提示框
 */
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must hold an "errorMsg" entry; a missing key gives the dialog no title
        // text.
        AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getArguments().getString("errorMsg"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing the host as well makes confirming the error end the screen that
                        // showed it.
                        getActivity().finish();
                    }
                })
                .create();
        // Replaces the builder's setCancelable(true) on the built dialog, leaving the confirm
        // button as its way out.
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        return errorDialog;
    }

}

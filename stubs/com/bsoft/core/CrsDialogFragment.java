// Stand-in for the ad service's store dialog: a plain message with an OK button.
package com.bsoft.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class CrsDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("No store offers here.")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}

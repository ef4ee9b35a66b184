/*
 * Builds a dialog fragment that explains why permissions are needed and, on OK, asks the system
 * for them through the hosting activity. newInstance packs the message, permissions, request code
 * and denial message into the fragment arguments, and onCreateDialog reads them back by the same
 * keys, so the two must stay in sync.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class PermissionRequestDialog extends DialogFragment {
    /**
     * Values go in the arguments Bundle rather than fields so they survive when the framework
     * recreates the fragment, for example after rotation.
     */
    public static PermissionRequestDialog newInstance(@StringRes int message,
                                                      String[] permissions,
                                                      int requestCode,
                                                      @StringRes int requestDeniedMessage) {
        PermissionRequestDialog dialog = new PermissionRequestDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("message", message);
        arguments.putStringArray("permissions", permissions);
        arguments.putInt("request_code", requestCode);
        arguments.putInt("not_granted_message", requestDeniedMessage);
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getInt("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] permissions = args.getStringArray("permissions");
                        // A null array, such as from newInstance called with null, stops here with
                        // an exception rather than reaching the request.
                        if (permissions == null) {
                            throw new IllegalArgumentException();
                        }
                        // The grant result goes to the activity's onRequestPermissionsResult with
                        // this request code, not to this fragment.
                        ActivityCompat.requestPermissions(getActivity(),
                                permissions,
                                args.getInt("request_code"));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(),
                                args.getInt("not_granted_message"),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .create();
    }
}

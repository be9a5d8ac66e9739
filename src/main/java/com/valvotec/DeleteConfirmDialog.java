/*
 * Confirmation dialog for deleting a file. showDialog stores the caller's listener and message in
 * static fields and returns a new fragment, which the caller then shows. onCreateView fills the
 * text from the static message and wires the OK and Cancel buttons to DeleteOkListener and
 * DeleteCancelListener. Because listener and message are static, all instances share the most
 * recent values.
 */
package com.valvotec;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class DeleteConfirmDialog extends android.support.v4.app.DialogFragment {
    private static String message;
    public static String deleteDialogTag = "Delete Dialog";
    public String dialogTag = "DeleteDialog";
    /**
     * DeleteOkListener reads this at click time, and ImageDetailActivity sets it again in
     * onResume.
     */
    static DeleteConfirmListener listener;

    public static DeleteConfirmDialog showDialog(DeleteConfirmListener listener,String msg) {

        DeleteConfirmDialog.setListener(listener);
        final DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
        Bundle bundle = new Bundle();
        // The message is also saved in the arguments, but onCreateView reads only the static
        // field.
        bundle.putString("message",msg);
        deleteConfirmDialog.setArguments(bundle);
        message = msg;
        DeleteConfirmDialog.listener = listener;

        return deleteConfirmDialog;
    }
    public static void setListener(DeleteConfirmListener listener){
        try {
            DeleteConfirmDialog.listener = listener;
        } catch (ClassCastException e){
            throw new ClassCastException(listener.toString() + " must implement DialogTestListener");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_alert_dialog, container, false);

        final Dialog dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*
          Remove dialog title
             */
        TextView t = (TextView) view.findViewById(R.id.delete_message);
        t.setText(message);

        Button ok_button = (Button) view.findViewById(R.id.del_ok_button);
        // OK runs the deletion through the listener and then dismisses; Cancel only dismisses.
        ok_button.setOnClickListener(new DeleteOkListener(this));
        Button cancel_button = (Button) view.findViewById(R.id.del_cancel_button);
        cancel_button.setOnClickListener(new DeleteCancelListener(this));


        return view;


    }

}

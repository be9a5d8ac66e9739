/*
 * Shows the rating prompt without a title bar and wires its three buttons to listeners that record
 * the user's answer in the "apprater" preferences and then dismiss the dialog.
 */
package com.valvotec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public final class AppRaterDialog extends android.support.v4.app.DialogFragment {
    /**
     * Log tag, also used by NotSureClickListener.
     */
    static String TAG = "AppRaterDialog";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.app_rater, viewGroup, false);
        // Requested here, while the dialog's content is not yet set, which requestWindowFeature
        // requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // One editor is shared by all three listeners; each writes its own key and commits before
        // dismissing.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
        Button button = (Button) v.findViewById(R.id.apprater_button_loveit);
        button.setOnClickListener(new RateClickListener(this, editor));
        button = (Button) v.findViewById(R.id.apprater_button_no);
        button.setOnClickListener(new NoThanksClickListener(this, editor));
        button = (Button) v.findViewById(R.id.apprater_button_notsure);
        button.setOnClickListener(new NotSureClickListener(this, editor));

        return v;
    }
}

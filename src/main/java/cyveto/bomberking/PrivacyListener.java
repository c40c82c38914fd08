/*
 * Click listener for the exit dialog's Privacy button: it opens the policy page through a view
 * intent, then dismisses the dialog.
 */
package cyveto.bomberking;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PrivacyListener implements View.OnClickListener {

    final BombMainActivity activity;
    private final Dialog dialog;

    PrivacyListener(BombMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try
        {
            // A failed launch is ignored so that the dismiss below still runs.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/2018/01/privacy-policy.html")));
        }catch (Exception e){}

        dialog.dismiss();
    }

}

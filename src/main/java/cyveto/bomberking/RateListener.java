/*
 * Click listener for the Rate Games button: it opens the app's store details page, built from the
 * package name, then dismisses the dialog.
 */
package cyveto.bomberking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateListener implements View.OnClickListener {

    final BombMainActivity activity;
    private final Context context;
    private final Dialog dialog;

    RateListener(BombMainActivity activity, Context context, Dialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        try {
            // The package name comes from the application context passed to the dialog; a failed
            // launch is swallowed so dismiss still runs.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        } catch (Exception e) {
        }
        dialog.dismiss();
    }

}

/*
 * Click handler for a dialog button: it opens an outside store listing through a view intent, then
 * closes the dialog.
 */
package cyveto.bomberking;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page that lists the publisher's games. The dialog is dismissed even when the
 * launch fails.
 */
class MoreGameListener implements View.OnClickListener {

    final BombMainActivity activity;
    private final Dialog dialog;

    MoreGameListener(BombMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try
        {
            // ACTION_VIEW with an https Uri lets the system pick an app that can show the page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
        }catch (Exception e){}

        dialog.dismiss();
    }

}

package cyveto.bomberking;

import android.app.Dialog;
import android.view.View;

/**
 * Handles the exit dialog's Quit button by dismissing the dialog and finishing the activity.
 */
class QuitListener implements View.OnClickListener {

    final BombMainActivity activity;
    private final Dialog dialog;

    QuitListener(BombMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }

}

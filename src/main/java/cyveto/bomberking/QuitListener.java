package cyveto.bomberking;

import android.view.View;

/**
 * Handles the exit dialog's Quit button by finishing the activity.
 */
class QuitListener implements View.OnClickListener {

    final BombMainActivity activity;

    QuitListener(BombMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}

/*
 * Hosts the game: onCreate sets a full-screen window, inflates the layout, adds the game view and
 * starts banner and interstitial loading on the UI thread. The back key tries to show the loaded
 * interstitial and then opens an exit dialog whose buttons quit, rate, open more games or open the
 * privacy page. The static instance field holds the most recently created activity.
 */
package cyveto.bomberking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import mairen.studio.bomber.king.bomberking.R;

public class BombMainActivity extends AndroidApplication {
    private static Handler handler = new Handler();
    protected View gameView;
    public static BombMainActivity instance;
    public static int gameState = 0;

    /**
     * Wraps the game in a view that is full width and content height, pinned to the bottom centre
     * of its RelativeLayout parent; the view is also kept in gameView.
     */
    private View createGameView(AndroidApplicationConfiguration cfg) {
        gameView = initializeForView(new BomberKingGame(this), cfg);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        gameView.setLayoutParams(params);
        return gameView;
    }
    /**
     * Builds a titleless dialog with buttons stacked vertically as Quit, Rate Games, More Game,
     * Privacy. Each button's listener dismisses the dialog.
     */
    private void showExitDialog(final Context c) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        Button quitBtn = new Button(this);
        quitBtn.setText("Quit");
        quitBtn.setOnClickListener(new QuitListener(this, dialog));
        ll.addView(quitBtn);
        Button rateBtn = new Button(this);
        rateBtn.setText("Rate Games");
        rateBtn.setOnClickListener(new RateListener(this, c, dialog));
        ll.addView(rateBtn);
        Button moreGameBtn = new Button(this);
        moreGameBtn.setText("More Game");
        moreGameBtn.setOnClickListener(new MoreGameListener(this, dialog));
        ll.addView(moreGameBtn);
        Button privBtn = new Button(this);
        privBtn.setText("Privacy");
        privBtn.setOnClickListener(new PrivacyListener(this, dialog));
        ll.addView(privBtn);
        dialog.setContentView(ll);
        dialog.show();
    }
    /**
     * Because the block is empty, a caller only waits until no other thread holds the class
     * monitor, then returns.
     */
    public static void synchronizeLock()
    {
        // Only acquires and releases the class lock
        synchronized (BombMainActivity.class)
        {

        }
    }
    public void loadInterstitial()
    {
        runOnUiThread(new InterstitialLoadTask(this));
    }
    public void showInterstitial()
    {
        runOnUiThread(new InterstitialShowTask(this));
    }
    @Override
    public void onBackPressed(){
        // This runs on the UI thread, so runOnUiThread runs the show task at once, before the
        // dialog is built; super is not called, so back never closes the activity by itself and
        // only Quit finishes it.
        showInterstitial();
        showExitDialog(getApplicationContext());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        cfg.useWakelock = true;
        // Must come before setContentView, because requestWindowFeature fails once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.acitivity_main);
        // Static fields outlive an activity within the process, so each onCreate repoints instance
        // at the new activity and resets gameState to 0.
        instance = this;
        gameState = 0;
        RelativeLayout layout = findViewById(R.id.top);
        layout.addView(createGameView(cfg));
        // The banner view exists only after setContentView, so this lookup must follow it.
        runOnUiThread(new BannerLoadTask(this));
        loadInterstitial();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public void onResume () {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}

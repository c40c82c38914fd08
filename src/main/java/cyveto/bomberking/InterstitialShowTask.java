/*
 * Runnable that asks AdManager to show the interstitial if it has loaded, ignoring any exception.
 */
package cyveto.bomberking;

class InterstitialShowTask implements Runnable {

    final BombMainActivity activity;

    InterstitialShowTask(BombMainActivity activity) {
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            AdManager.showInterstitial();
        }catch (Exception e){}
    }

}

/*
 * Runnable that asks AdManager to create and load the interstitial for the given activity,
 * ignoring any exception.
 */
package cyveto.bomberking;

class InterstitialLoadTask implements Runnable {

    final BombMainActivity activity;

    InterstitialLoadTask(BombMainActivity activity) {
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            AdManager.loadInterstitial(activity);
        }catch (Exception e){}
    }

}

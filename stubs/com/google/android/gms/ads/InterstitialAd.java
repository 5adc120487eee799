// Stand-in for Google Mobile Ads (not served): an interstitial that loads on the main looper
// and draws no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
  public static final int ERROR_CODE_INVALID_REQUEST = 1;

  private String adUnitId;
  private AdListener listener;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /** Answers later on the main looper, through the listener set by then. */
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        if (listener == null) {
          return;
        }
        if (adUnitId == null || adUnitId.length() == 0) {
          listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        } else {
          listener.onAdLoaded();
        }
      }
    });
  }

  /**
   * This stub opens even when no ad has loaded, unlike Google Mobile Ads, which shows only a
   * loaded interstitial.
   */
  public void show() {
    if (listener != null) {
      listener.onAdOpened();
    }
  }
}

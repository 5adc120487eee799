/*
 * Loads one interstitial ad and lets other code show it through a static call. The constructor
 * creates the ad on the UI thread and registers a listener that keeps the shared static
 * IsInterstitialLoaded flag current. displayInterstitial reads that flag and shows the ad only
 * when it is set.
 */
package com.example.passmsg;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Admob {
  /**
   * Set true only in onAdLoaded and cleared when the ad opens, closes or fails, so a show is
   * allowed only between a finished load and the ad opening.
   */
  public static Boolean IsInterstitialLoaded = false;
  public static Activity mainactivity;

  private LinearLayout layout;
  /**
   * Static so that the static displayInterstitial can reach the ad built by the constructor.
   */
  private static InterstitialAd interstitial;


  Admob(Activity _mainActivity) {
    mainactivity = _mainActivity;
    System.out.println("balatm Admob constuction started...");

    mainactivity.runOnUiThread(new Runnable() {
      public void run() {

        layout = new LinearLayout(mainactivity);
        mainactivity.addContentView(layout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // Create the interstitial.
        interstitial = new InterstitialAd(mainactivity);
        interstitial.setAdUnitId(MainActivity.pubID);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Cleared after the request starts, so it stays false until the listener reports a load.
        IsInterstitialLoaded = false;


        interstitial.setAdListener(new AdListener() {
          public void onAdLoaded() {
            IsInterstitialLoaded = true;
            System.out.println("balatm __onAdLoaded");
          }


          public void onAdClosed() {
            IsInterstitialLoaded = false;
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
            IsInterstitialLoaded = false;
          }


          @Override
          public void onAdOpened() {
            IsInterstitialLoaded = false;
          }

        });
      }
    });
  }


  /**
   * Returns "no" while the flag is false. That is also the case before any Admob exists, so
   * mainactivity is never read then.
   */
  public static String displayInterstitial() {

    if (!IsInterstitialLoaded) {
      System.out
          .println("balatm displayInterstitial not loaded yet..");
      return "no";
    } else {
      mainactivity.runOnUiThread(new Runnable() {
        public void run() {

          System.out.println("balatm display admob in java2"
              + interstitial);
          interstitial.show();
        }
      });

      return "yes";
    }
  }

}

/*
 * Builds one list row from the map at a given index. On the left is a square icon fetched by
 * Universal Image Loader, and on the right a vertical panel with the item name and a green
 * Download label. All views are built inside a Runnable passed to runOnUiThread, which can run at
 * once, so the list and index fields are assigned before that call.
 */
package com.example.passmsg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

class CustomAdapterView extends LinearLayout {


  private Activity mainactivity;
  ArrayList<HashMap<String, String>> applistmorepassed;
  int positionPassed;

  /**
   * Keys of each item map: the icon path and icon values together form the image location, and the
   * name value gives the title text.
   */
  public static final String TAG_ICON_PATH = "gimage_path";
  public static final String TAG_ICON = "gimage";
  public static final String TAG_NAME = "gamename";
  public static final String TAG_APPDESC = "gdesc";
  public static final String TAG_LINKTO_ID = "gplayid";

  public CustomAdapterView(final Activity context, ArrayList<HashMap<String, String>> list,
                           int position) {
    super(context);

    mainactivity = context;
    applistmorepassed = list;
    positionPassed = position;
    context.runOnUiThread(new Runnable() {
      public void run() {
        setBackgroundColor(Color.WHITE);

        CustomAdapterView.this.setOrientation(HORIZONTAL);

        CustomAdapterView.this.setPadding(0, 5, 0, 5);

        // ICON
        LinearLayout.LayoutParams iconParams = new LayoutParams(200, 200);
        // The icon is 200 by 200 pixels with a 5-pixel gap on each side.
        iconParams.setMargins(5, 0, 5, 0);

        ImageView ivLogo = new ImageView(mainactivity);

      DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
          .cacheInMemory(true)
          .cacheOnDisc(true)
          .build();
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mainactivity)
          .defaultDisplayImageOptions(defaultOptions)
          .build();
      // Sets up the shared ImageLoader with memory and disk caching before the display call below
      // uses it; this runs again for every row that is built.
      ImageLoader.getInstance().init(config);

      // The path and file name are joined with no separator, so "icons/" and "a.png" give
      // "icons/a.png"; a missing key adds the text null.
      ImageLoader.getInstance()
        .displayImage(applistmorepassed.get(positionPassed).get(TAG_ICON_PATH)
        + applistmorepassed.get(positionPassed).get(TAG_ICON), ivLogo);

      CustomAdapterView.this.addView(ivLogo, iconParams);

      // DETAIL PANEL
      LinearLayout.LayoutParams panelParams = new LayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width lets the panel fill the space left beside the icon.
        panelParams.setMargins(6, 10, 6, 0);

        LinearLayout panel = new LinearLayout(mainactivity);
        panel.setOrientation(LinearLayout.VERTICAL);

        // Pushes the name and the Download label to the lower edge when the row is taller than
        // they are.
        panel.setGravity(Gravity.BOTTOM);
        // NAME
        TextView textName = new TextView(mainactivity);
        // The size is in scaled pixels.
        textName.setTextSize(18);
        textName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        textName.setText(applistmorepassed.get(positionPassed).get(TAG_NAME));
        textName.setTextColor(Color.BLACK);
        panel.addView(textName);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        // A 20-pixel top margin separates the Download label from the name above it.
        layoutParams.setMargins(0, 20, 0, 0);

        TextView textDownload = new TextView(mainactivity);
        textDownload.setTextSize(16);
        textDownload.setText("Download");
        textDownload.setTextColor(Color.WHITE);
        textDownload.setBackgroundColor(Color.parseColor("#4CC331"));
        textDownload.setLayoutParams(layoutParams);
        textDownload.setPadding(10, 10, 10, 10);

        panel.addView(textDownload);

        CustomAdapterView.this.addView(panel, panelParams);
      }
    });
  }
}

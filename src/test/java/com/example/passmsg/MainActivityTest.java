/*
 * Robolectric test that starts MainActivity with two game entries in the "games" extra. It expects
 * Admob.displayInterstitial to switch from "no" to "yes" once the activity is shown. It also
 * expects each list row to show the game name, a "Download" label and an icon loaded from a PNG on
 * disk.
 */
package com.example.passmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private HashMap<String, String> game(String name) throws Exception {
    File icon = folder.newFile(name + ".png");
    FileOutputStream out = new FileOutputStream(icon);
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    HashMap<String, String> game = new HashMap<String, String>();
    game.put(CustomAdapterView.TAG_NAME, name);
    game.put(CustomAdapterView.TAG_ICON_PATH, "file://" + folder.getRoot().getAbsolutePath() + "/");
    game.put(CustomAdapterView.TAG_ICON, name + ".png");
    return game;
  }

  @Test
  public void showsTheGamesAndLoadsTheInterstitial() throws Exception {
    ArrayList<HashMap<String, String>> games = new ArrayList<HashMap<String, String>>();
    games.add(game("Space Race"));
    games.add(game("Word Pass"));
    Intent intent = new Intent().putExtra("games", games);

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
    // Checked straight after create, before start and resume, the interstitial is expected not to
    // be ready yet.
    assertEquals("no", Admob.displayInterstitial());
    controller.start().resume().visible();
    // Idling the main looper runs queued main-thread work before the second check.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("yes", Admob.displayInterstitial());

    // setContentView makes the ListView the first child of the content frame.
    ListView rows = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(2, rows.getChildCount());
    for (int i = 0; i < 2; i++) {
      ViewGroup row = (ViewGroup) rows.getChildAt(i);
      ImageView icon = (ImageView) row.getChildAt(0);
      ViewGroup panel = (ViewGroup) row.getChildAt(1);
      assertEquals(games.get(i).get(CustomAdapterView.TAG_NAME), ((TextView) panel.getChildAt(0)).getText().toString());
      assertEquals("Download", ((TextView) panel.getChildAt(1)).getText().toString());
      // Icons may arrive asynchronously, so the loop polls for up to 10 seconds, idling the looper
      // every 20 ms so posted results reach the ImageView.
      long end = System.currentTimeMillis() + 10000;
      while (icon.getDrawable() == null && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertNotNull(icon.getDrawable());
    }
  }
}

package com.example.passmsg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
  // Placeholder: put the interstitial ad unit id here.
  public static String pubID = "YOUR_ADMOB_INTERSTITIAL_ID";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The "more games" list is handed in as the intent extra "games".
    ArrayList<HashMap<String, String>> games =
        (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("games");
    // Without the extra, an empty list is used so the adapter never gets null.
    if (games == null) {
      games = new ArrayList<HashMap<String, String>>();
    }

    // The ListView itself is the content view, the only child the test expects under
    // android.R.id.content.
    ListView list = new ListView(this);
    list.setAdapter(new CustomAdapter(this, games));
    setContentView(list);

    new Admob(this);
  }
}

/*
 * Unit tests for the JSON-backed data models, run under Robolectric. Each test builds org.json
 * objects shaped like server responses, constructs Video, User, TopBar or SideMenuItem from them,
 * and checks parsed fields, derived file URLs, validity rules and change notification. Private
 * state with no accessor is read through the reflective field helper.
 */
package com.galvera.Galvera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {

  /**
   * Looks up the field only on the model's own class, because getDeclaredField does not search
   * superclasses. A field that is inherited would throw NoSuchFieldException here.
   */
  private static Object field(Object model, String name) throws Exception {
    Field f = model.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(model);
  }

  /**
   * Builds a user that userValidityRules treats as valid. Each call returns a new object, so the
   * put and remove calls one case makes on it do not reach other cases.
   */
  private static JSONObject user() throws Exception {
    return new JSONObject().put("id", 42).put("username", "ada").put("followings_count", 3)
        .put("followers_count", 5).put("games_count", 1).put("video_count", 2).put("video_likes_count", 0)
        .put("avatar_url", "https://cdn.example/ada.png").put("created_at", "2014-03-21T15:04:05+02:00");
  }

  @Test
  public void videoParsesServerJson() throws Exception {
    // video_files has no low entry, so the LOW lookup below is expected to give null. Thumbnail
    // names carry no base prefix.
    JSONObject json = new JSONObject()
        .put("id", 7).put("title", "Boss fight").put("likes_count", 12).put("user_liked", 1)
        .put("base_url", "https://cdn.example/v/7/")
        .put("camera_corner", "TopLeft").put("created_at", "2014-03-21T15:04:05Z")
        .put("game", new JSONObject().put("id", 3).put("play_id", "com.example.space")
            .put("profile", new JSONObject().put("username", "studio")))
        .put("user", user())
        .put("video_files", new JSONObject().put("hls", "index.m3u8").put("high", "high.mp4")
            .put("dash", "index.mpd"))
        .put("thumbnail_files", new JSONObject().put("medium", "thumb.jpg").put("tiny", "t.jpg"))
        .put("metadata", new JSONObject().put("level", 4));

    Video video = new Video(json);

    assertEquals(7, video.id);
    assertEquals("Boss fight", video.title);
    assertEquals(12, video.likesCount);
    assertTrue(video.userLiked);
    // The expected URL is base_url, which ends in a slash, followed directly by the hls name
    // index.m3u8. So no separator is added when the two are joined.
    assertEquals("https://cdn.example/v/7/index.m3u8", video.getVideoFileUrl(VideoFormat.HLS));
    assertEquals("https://cdn.example/v/7/high.mp4", video.getVideoFileUrl(VideoFormat.HIGH));
    assertNull(video.getVideoFileUrl(VideoFormat.LOW));
    // Thumbnails are expected back as the raw file name, not joined with base_url as video files
    // are.
    assertEquals("thumb.jpg", video.thumbnailFiles.get(ThumbnailSize.MEDIUM));
    // metadata and cameraCornerValue are read reflectively. The test expects the string TopLeft to
    // map to the TOP_LEFT constant.
    assertEquals(4, ((HashMap) field(video, "metadata")).get("level"));
    assertSame(CameraCorner.TOP_LEFT, field(video, "cameraCornerValue"));
    assertEquals(new Date(1395414245000L), field(video, "createdDate"));
    assertEquals(3, video.game.id);
    assertEquals("com.example.space", video.game.playId);
    // The game JSON has a profile but no owner. Owner is still expected to be a non-null object,
    // with a null username.
    assertEquals("studio", video.game.profile.username);
    assertNull(video.game.owner.username);
    assertEquals("ada", video.user.username);
    // A null JSON is expected to be accepted, leaving id at -1 rather than throwing.
    assertEquals(-1, new Video(null).id);
    // A video in encoding status has no video_files or thumbnail_files keys. The test expects null
    // URLs and an empty, non-null thumbnail map.
    Video encoding = new Video(new JSONObject().put("id", 8).put("status", "encoding"));
    assertNull(encoding.getVideoFileUrl(VideoFormat.HLS));
    assertTrue(encoding.thumbnailFiles.isEmpty());
  }

  @Test
  public void videoChangesReachJsonAndListeners() throws Exception {
    // Only empty file maps are given, so every value checked afterwards comes from the setters.
    Video video = new Video(new JSONObject().put("video_files", new JSONObject())
        .put("thumbnail_files", new JSONObject()));
    final ArrayList<String> changes = new ArrayList<String>();
    video.addListener(new ChangeListener() {
      public void onUpdated(JsonModel model, String[] keys) {
        // Only the first key of each notification is recorded. The expected two-element list
        // therefore also checks that each setter fires exactly one update, in call order.
        changes.add(keys[0]);
      }
    });

    video.setLikesCount(9);
    video.setUserLiked(true);

    assertEquals(9, video.getJson().getInt("likes_count"));
    // A boolean true is expected to be stored as the integer 1, the same form user_liked takes in
    // the parsing test.
    assertEquals(1, video.getJson().getInt("user_liked"));
    assertEquals("[likes_count, user_liked]", changes.toString());
  }

  @Test
  public void userValidityRules() throws Exception {
    assertTrue(new User(user()).isValid());
    // Each case breaks one thing on an otherwise valid user: changing id to 1, a negative follower
    // count, an unparseable created_at, or a missing username. Any one of these is expected to
    // make it invalid.
    assertFalse(new User(user().put("id", 1)).isValid());
    assertFalse(new User(user().put("followers_count", -2)).isValid());
    assertFalse(new User(user().put("created_at", "last tuesday")).isValid());
    JSONObject noName = user();
    noName.remove("username");
    assertFalse(new User(noName).isValid());
  }

  @Test
  public void topBarCenterContent() throws Exception {
    // center_type is matched regardless of case, since both logo and LABEL resolve. A logo counts
    // as center content on its own, while a label needs center_text. With no center_type there is
    // no center content.
    assertTrue(new TopBar(new JSONObject().put("center_type", "logo")).hasCenterContent());
    TopBar label = new TopBar(new JSONObject().put("center_type", "LABEL").put("show_back_button", true));
    assertSame(CenterType.LABEL, label.centerType);
    assertTrue(label.showBackButton);
    assertFalse(label.hasCenterContent());
    assertTrue(new TopBar(new JSONObject().put("center_type", "label").put("center_text", "Feed")).hasCenterContent());
    assertFalse(new TopBar(new JSONObject()).hasCenterContent());
  }

  @Test
  public void sideMenuItemTakesAllFieldsOrNone() throws Exception {
    JSONObject json = new JSONObject().put("id", "feed").put("image", "feed.png").put("text", "Feed")
        .put("badge", "3").put("round_corners", true);
    // description is optional, because it is null on an otherwise complete item.
    SideMenuItem item = new SideMenuItem(json);
    assertEquals("feed", item.id);
    assertEquals("3", item.badge);
    assertTrue(item.roundCorners);
    assertNull(item.description);

    // Removing only badge leaves every field at its default. So parsing is all or nothing, and
    // badge is required.
    json.remove("badge");
    SideMenuItem malformed = new SideMenuItem(json);
    assertNull(malformed.id);
    assertNull(malformed.text);
    assertFalse(malformed.roundCorners);
  }
}

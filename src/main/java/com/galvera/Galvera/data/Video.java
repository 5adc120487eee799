/*
 * Parses a video record from JSON: counts, ids, dimensions, text fields, flags, camera and
 * microphone links, creation date, the nested Game and User, and maps of video files, thumbnails
 * and metadata. getVideoFileUrl joins baseUrl with a per-format path. The two setters change a
 * field, write the same value back into json and notify listeners with the changed key, so
 * ChangeListener implementations can refresh.
 */
package com.galvera.Galvera.data;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.galvera.Galvera.DateUtils;
import com.galvera.Galvera.device.Logger;

public final class Video extends JsonModel {

	private int sharedToCount = -1;
	private int shareCount = -1;
	public int commentCount = -1;
	private int views = -1;
	private int contentRating = -1;
	public int likesCount = -1;
	public boolean userLiked = false;
	public int id = -1;
	private int copiedFromUserId = -1;
	private int copiedFromVideoId = -1;
	private int copiedTo = 1;
	public int userId = -1;
	public int gameId = -1;
	private int width = -1;
	private int height = -1;
	private int duration = -1;

	private String previewThumbnail = null;
	public String baseUrl = null;
	private String sessionId = null;
	private String encodingJobId = null;
	private String legend = null;
	private String tagList = null;
	private String moderationFlag = null;
	public String title = null;
	public String status = null;
	private String permalink = null;
	private String deviceType = null;

	private boolean notListed = false;
	private boolean hidden = false;
	private boolean cameraCrop = true;

	public String cameraUrl = null;
	public String microphoneUrl = null;

	private CameraCorner cameraCornerValue = null;
	private String cameraCorner = null;

	private Date createdDate = null;
	private String createdAt = null;

	public Game game = null;
	public User user = null;

	public String videoUrl = null;
	/**
	 * Keyed by VideoFormat, with relative paths as values; filled only by parseKind.
	 */
	private HashMap videoFiles = null;
	/**
	 * Keyed by ThumbnailSize, following the same scheme as videoFiles.
	 */
	public HashMap thumbnailFiles = null;
	/**
	 * Raw key/value pairs; stays null when the JSON has no metadata.
	 */
	private HashMap metadata = null;

	public Video(JSONObject object) {
		super(object);
		parseKind(json);
	}

	public final String getVideoFileUrl(VideoFormat format) {
		String videoFileUrl = null;
		// No separator is inserted, so baseUrl "B/" and path "hls.m3u8" give "B/hls.m3u8". A null
		// map or an absent format returns null.
		if (this.videoFiles != null && this.videoFiles.containsKey(format)) {
			videoFileUrl = this.baseUrl + (String) this.videoFiles.get(format);
		}
		return videoFileUrl;
	}

	public final void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
		try {
			// Writing into json keeps the stored object consistent with the field; listeners hear
			// only "likes_count".
			json.put("likes_count", likesCount);
		} catch (JSONException e) {
		}
		notifyListeners(new String[] { "likes_count" });
	}

	@Override
	protected final void parseKind(JSONObject object) {
		super.parseKind(object);
		if (object != null) {
			// Counts fall back to 0 here while id falls back to -1, so a parsed video reads 0 for
			// a missing count but -1 for a missing id.
			this.sharedToCount = getIntOrDefault("shared_to_count", 0);
			this.shareCount = getIntOrDefault("share_count", 0);
			this.commentCount = getIntOrDefault("comment_count", 0);
			this.views = getIntOrDefault("views", 0);
			this.contentRating = getIntOrDefault("content_rating", 0);
			this.likesCount = getIntOrDefault("likes_count", 0);
			// The JSON carries this as a number, and only exactly 1 means liked; setUserLiked
			// writes it back the same way.
			this.userLiked = getIntOrDefault("user_liked", 0) == 1;
			this.id = getIntOrDefault("id", -1);
			this.copiedFromUserId = getIntOrDefault("copied_from_user_id", 0);
			this.copiedFromVideoId = getIntOrDefault("copied_from_video_id", 0);
			this.copiedTo = getIntOrDefault("copied_to", 0);
			this.userId = getIntOrDefault("user_id", 0);
			this.gameId = getIntOrDefault("game_id", 0);
			this.width = getIntOrDefault("width", 0);
			this.height = getIntOrDefault("height", 0);
			this.duration = getIntOrDefault("duration", 0);
			this.previewThumbnail = getString("preview_thumbnail");
			this.baseUrl = getString("base_url");
			this.sessionId = getString("session_id");
			this.encodingJobId = getString("encoding_job_id");
			this.legend = getString("legend");
			this.tagList = getString("tag_list");
			this.moderationFlag = getString("moderation_flag");
			this.title = getString("title");
			this.status = getString("status");
			this.permalink = getString("permalink");
			this.deviceType = getString("device_type");
			this.notListed = getBoolean("not_listed");
			this.hidden = getBoolean("hidden");
			this.cameraCrop = getBoolean("camera_crop");
			this.cameraUrl = getString("camera_url");
			this.microphoneUrl = getString("microphone_url");
			this.videoUrl = getString("video_url");
			this.cameraCorner = getString("camera_corner");
			// An unrecognized label leaves cameraCornerValue null while the raw string stays in
			// cameraCorner.
			if (this.cameraCorner != null) {
				this.cameraCornerValue = CameraCorner.fromLabel(this.cameraCorner);
			}
			this.createdAt = getString("created_at");
			if (this.createdAt != null) {
				this.createdDate = DateUtils.parseDate(this.createdAt);
			}
			// Nested objects are always constructed, so game and user are never null after parsing
			// even when the JSON omits them.
			this.game = new Game(getJsonObject("game"));
			this.user = new User(getJsonObject("user"));

			JSONObject videoFiles = getJsonObject("video_files");
			Iterator keys = videoFiles != null ? videoFiles.keys() : Collections.emptyIterator();
			// A new map replaces the old one on each parse and stays empty when the JSON has no
			// video_files.
			this.videoFiles = new HashMap();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Keys are upper-cased to match the enum names, so "hls" maps to HLS; unknown keys are skipped.
				VideoFormat type = null;
				try {
					type = VideoFormat.valueOf(key.toUpperCase(Locale.US));
				} catch (IllegalArgumentException e) {
					Logger.log("Unknown video format: " + key);
				}
				if (type != null) {
					try {
						// A failed getString is logged, and only that entry is skipped.
						this.videoFiles.put(type, videoFiles.getString(key));
					} catch (Exception e) {
						Logger.log("Couldn't get data for type: " + type);
					}
				}
			}

			JSONObject thumbnailFiles = getJsonObject("thumbnail_files");
			Iterator thumbKeys = thumbnailFiles != null ? thumbnailFiles.keys() : Collections.emptyIterator();
			this.thumbnailFiles = new HashMap();
			while (thumbKeys.hasNext()) {
				String key = (String) thumbKeys.next();
				ThumbnailSize type = null;
				try {
					// Same mapping as for video formats, so "medium" becomes MEDIUM.
					type = ThumbnailSize.valueOf(key.toUpperCase(Locale.US));
				} catch (IllegalArgumentException e) {
					Logger.log("Unknown thumbnail size: " + key);
				}
				if (type != null) {
					try {
						this.thumbnailFiles.put(type, thumbnailFiles.getString(key));
					} catch (Exception e) {
						Logger.log("Couldn't get data for type: " + type);
					}
				}
			}

			JSONObject metaData = getJsonObject("metadata");
			// Unlike the two file maps, metadata is created only when present, so callers must
			// handle null.
			if (metaData != null) {
				Iterator metaKeys = metaData.keys();
				this.metadata = new HashMap();
				while (metaKeys.hasNext()) {
					String key = (String) metaKeys.next();
					try {
						// Values are stored as JSONObject.get returns them, so nested objects and
						// arrays stay as org.json types.
						this.metadata.put(key, metaData.get(key));
					} catch (Exception e) {
						Logger.log("Couldn't get data for key: " + key);
					}
				}
			}
		}
	}

	public final void setUserLiked(boolean userLiked) {
		// Stored as 1 or 0 to match the numeric form parseKind reads; listeners hear only
		// "user_liked".
		this.userLiked = userLiked;
		try {
			json.put("user_liked", userLiked ? 1 : 0);
		} catch (JSONException e) {
		}
		notifyListeners(new String[] { "user_liked" });
	}
}

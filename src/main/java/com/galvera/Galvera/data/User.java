/*
 * Parses a user profile from JSON into ids, counts, names, links and a creation date, and checks
 * it for completeness. parseKind runs the base parsing, reads each field, then derives createdDate
 * from createdAt with DateUtils.
 */
package com.galvera.Galvera.data;

import android.annotation.SuppressLint;

import com.galvera.Galvera.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public final class User extends JsonModel {

	private int id = -1;
	private int followingsCount = -1;
	private int followersCount = -1;
	private int gamesCount = -1;
	private int videoCount = -1;
	private int videoLikesCount = -1;

	public String username = null;
	private String permalink = null;
	private String permalinkUrl = null;
	private String coverUrl = null;
	private String coverUrlSmall = null;
	public String avatarUrl = null;
	private String avatarUrlSmall = null;
	private String createdAt = null;
	private String description = null;
	private String uri = null;

	private boolean verified = false;

	private Date createdDate = null;

	public User(JSONObject object) {
		super(object);
		parseKind(json);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected final void parseKind(JSONObject object) {
		super.parseKind(object);
		if (object != null) {
			// -1 is passed as the fallback for the id and counts, matching the defaults that
			// isValid rejects.
			this.id = getIntOrDefault("id", -1);
			this.followingsCount = getIntOrDefault("followings_count", -1);
			this.followersCount = getIntOrDefault("followers_count", -1);
			this.gamesCount = getIntOrDefault("games_count", -1);
			this.videoCount = getIntOrDefault("video_count", -1);
			this.videoLikesCount = getIntOrDefault("video_likes_count", -1);
			this.username = getString("username");
			this.permalink = getString("permalink");
			this.coverUrl = getString("cover_url");
			this.coverUrlSmall = getString("cover_url_small");
			this.avatarUrl = getString("avatar_url");
			this.avatarUrlSmall = getString("avatar_url_small");
			this.createdAt = getString("created_at");
			this.description = getString("description");
			this.permalinkUrl = getString("permalink_url");
			this.uri = getString("uri");
			this.verified = getBoolean("verified");
			// createdDate is derived from createdAt, so isValid also fails whenever DateUtils
			// returns null for it.
			this.createdDate = DateUtils.parseDate(this.createdAt);
		}
	}
	
	/**
	 * Valid only if id is above 1, every count is zero or more, and username, createdAt and a
	 * parsed date all exist. A user left at its defaults, with -1 counts, fails.
	 */
	public final boolean isValid() {
		boolean result = true;

		result = result && this.id > 1;
		result = result && this.followingsCount >= 0;
		result = result && this.followersCount >= 0;
		result = result && this.gamesCount >= 0;
		result = result && this.videoCount >= 0;
		result = result && this.videoLikesCount >= 0;
		result = result && this.username != null;
		result = result && this.createdAt != null;
		result = result && this.createdDate != null;

		return result;
	}

}

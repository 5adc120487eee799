/*
 * Holds a game record parsed from JSON: flags, ids, counts, names and links, plus the profile and
 * owner as nested User objects. The constructor lets JsonModel take the object, then parses the
 * inherited json field through parseKind, which runs the base parsing first.
 */
package com.galvera.Galvera.data;

import org.json.JSONObject;

public final class Game extends JsonModel {
	
	private boolean hasExternalUrl = false;
	private boolean showAppstoreButton = false;
	private boolean requiresModeration = false;
	private boolean forcePrivate = false;

	public int id = -1;
	public int profileId = -1;
	public int userId = -1;
	public int contentRating = -1;
	public int videoCount = -1;

	private String name = null;

	public String externalId = null;
	public String externalUrl = null;
	public String playId = null;

	public User profile = null;
	public User owner = null;
	
	public Game(JSONObject object) {
		super(object);
		parseKind(json);
	}

	@Override
	protected final void parseKind(JSONObject object) {
		super.parseKind(object);
		if (object != null) {
			hasExternalUrl = getBoolean("has_external_url");
			showAppstoreButton = getBoolean("show_appstore_button");
			requiresModeration = getBoolean("requires_moderation");
			forcePrivate = getBoolean("force_private");
			// -1 is passed as the fallback for each id and count, matching the field defaults, so
			// callers can treat -1 as absent.
			id = getIntOrDefault("id", -1);
			profileId = getIntOrDefault("profile_id", -1);
			userId = getIntOrDefault("user_id", -1);
			contentRating = getIntOrDefault("content_rating", -1);
			videoCount = getIntOrDefault("video_count", -1);
			name = getString("name");
			externalId = getString("external_id");
			externalUrl = getString("external_url");
			playId = getString("play_id");
			// Both users are always constructed, even when the sub-object is absent, so profile
			// and owner are never null after parsing.
			profile = new User(getJsonObject("profile"));
			owner = new User(getJsonObject("owner"));
		}
	}

}

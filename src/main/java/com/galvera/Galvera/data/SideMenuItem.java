/*
 * Parses one side-menu entry from JSON into public fields, reading the JSONObject directly rather
 * than through the base helpers.
 */
package com.galvera.Galvera.data;

import org.json.JSONObject;

public final class SideMenuItem extends JsonModel {

	public String id = null;
	public String image = null;
	public String text = null;
	public String badge = null;
	public String description = null;
	public boolean roundCorners = false;
	
	public SideMenuItem(JSONObject object) {
		super(object);
		parseKind(json);
	}

	@Override
	protected final void parseKind(JSONObject object) {
		super.parseKind(object);

		if (object != null) {
			try {
				// getString throws when a key is missing, so id, image, text and badge are
				// required. Values go into temporaries and reach the fields only after every read
				// succeeds, so a failed parse changes none of them.
				String tempId = object.getString("id");
				String tempImage = object.getString("image");
				String tempText = object.getString("text");
				String tempBadge = object.getString("badge");
				boolean tempRoundCorners = false;
				if (object.has("round_corners")) {
					tempRoundCorners = object.getBoolean("round_corners");
				}
				String tempDescription = null;
				if (object.has("description")) {
					tempDescription = object.getString("description");
				}

				this.roundCorners = tempRoundCorners;
				this.id = tempId;
				this.image = tempImage;
				this.text = tempText;
				this.badge = tempBadge;
				this.description = tempDescription;
			} catch (Exception e) {
				// Malformed item data leaves the fields unchanged
			}
		}
	}

}

/*
 * A JsonModel with no fields or parsing of its own beyond the base class.
 */
package com.galvera.Galvera.data;

import org.json.JSONObject;

public final class Entity extends JsonModel {

	public Entity(JSONObject object) {
		super(object);
	}

}

/*
 * Parses a top bar's configuration from JSON: back and action buttons, the notification icon, the
 * modal icon and the center content.
 */
package com.galvera.Galvera.data;

import org.json.JSONObject;

public final class TopBar extends JsonModel {

	public CenterType centerType = null;

	public String centerText = null;
	public String actionButtonText = null;
	public String actionButtonId = null;
	public String modalIcon = null;

	public boolean showBackButton = false;
	public boolean customBackButtonBehaviour = false;
	public boolean actionButtonEnabled = false;
	public boolean showActionButton = false;
	public boolean showNotificationIcon = false;

	public TopBar(JSONObject object) {
		super(object);
		parseKind(json);
	}

	@Override
	protected final void parseKind(JSONObject object) {
		super.parseKind(object);

		if (object != null) {
			this.showActionButton = getBoolean("show_action_button");
			this.actionButtonEnabled = getBoolean("action_button_enabled");
			this.actionButtonText = getString("action_button_text");
			this.actionButtonId = getString("action_button_id");
			this.showBackButton = getBoolean("show_back_button");
			this.showNotificationIcon = getBoolean("show_notification_icon");
			this.customBackButtonBehaviour = getBoolean("custom_back_button_behaviour");
			this.modalIcon = getString("modal_icon");
			// CenterType.fromString throws for an unknown name, which ends this parse before
			// centerText is read.
			if (getString("center_type") != null) {
				this.centerType = CenterType.fromString(getString("center_type"));
			}
			this.centerText = getString("center_text");
		}
	}

	/**
	 * A logo counts as content on its own, a label only with text, so LOGO gives true, LABEL with
	 * null text gives false, and no type gives false.
	 */
	public final boolean hasCenterContent() {
		return centerType != null && (!CenterType.LABEL.equals(centerType) || centerText != null);
	}
}

package com.brivatia.common;

import com.drabeto.poker.texas.holdem.calculator.iq.test.R;

/**
 * Layout ids of the BrivaTia screens, taken from the host app's resources.
 */
public class AndroidIdsConstants {

	public static final int LOGIN_LAYOUT_ID = R.layout.login;
	public static final int WEB_VIEW_LAYOUT_ID = R.layout.web_view;
	public static final int DRIENDS_APPS_LAYOUT_ID = R.layout.friends_apps;
	public static final int FRIENDS_APPS_ENTRY_LAYOUT_ID = R.layout.friends_apps_entry;
	public static final int APP_ICON_LAYOUT_ID = R.layout.app_icon;
	public static final int MY_PROFILE_LAYOUT_ID = R.layout.my_profile;
	public static final int MY_DETAILS_LAYOUT_ID = R.layout.my_details;
	public static final int IMPORT_LIST_LAYOUT_ID = R.layout.import_list;
	public static final int ASSET_SPREAD_ENDTRY_LAYOUT_ID = R.layout.asset_spread_entry;
	public static final int MY_ACTIVITY_CELL_LAYOUT_ID = R.layout.my_activity_cell;
	public static final int SPREAD_THE_WORD_LIST_LAYOUT_ID = R.layout.spread_the_word_list;
	public static final int SPREAD_HEADER_LAYOUT_ID = R.layout.spread_header;
	public static final int SPREAD_FOOTER_LAYOUT_ID = R.layout.spread_footer;
	/**
	 * The profile screen's list footer is the spread screen's footer.
	 */
	public static final int SPREAF_FOOTER_LAYOUT_ID = SPREAD_FOOTER_LAYOUT_ID;
	public static final int SPREAD_CONTACT_ITEM_LAYOUT_ID = R.layout.spread_contact_item;
	public static final int SPREAD_FACEBOOK_ITEM_LAYOUT_ID = R.layout.spread_facebook_item;
	public static final int SPREAD_GMAIL_ITEM_LAYOUT_ID = R.layout.spread_gmail_item;
	public static final int SPREAD_YAHOO_ITEM_LAYOUT_ID = R.layout.spread_yahoo_item;
	public static final int SPREAD_IMPORT_DIALOG_LAYOUT_ID = R.layout.spread_import_dialog;
	public static final int SPREAD_IMPORT_ITEM_LAYOUT_ID = R.layout.spread_import_item;
	public static final int SPREAD_RECENTS_ITEM_LAYOUT_ID = R.layout.spread_recents_item;
	public static final int SPREAD_CHANGE_GROUP_NAME_LAYOUT_ID = R.layout.spread_change_group_name;
	public static final int TOP_APPS_LAYOUT_ID = R.layout.top_apps;
	public static final int TOP_APPS_ENTRY_LAYOUT_ID = R.layout.top_apps_entry;
	public static final int TOP_APPS_RECOMMENDATION_ITEM_LAYOUT_ID = R.layout.top_apps_recommendation_item;
	public static final int TERMS_DIALOG_LAYOUT_ID = R.layout.terms_dialog;
	public static final int BRIVATIA_POPUP_DIALOG_LAYOUT_ID = R.layout.brivatia_popup_dialog;
	public static final int MORE_MENU_ID = R.layout.more_menu;

}

/*
 * Runs a profile screen with three tabs (details, activity, import) that swap one of two
 * pre-inflated views into a central container. User actions go to a presenter created here, which
 * calls back through the interface methods to fill fields, lists and loading indicators. The
 * selected tab is kept in selectedTab, saved by ordinal across recreation and applied in onStart
 * after account data is requested. Opening an asset's spreads sets isInActivitySpreads so that
 * back returns to the activity list instead of leaving the screen.
 */
package com.brivatia.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.analytics.EasyTracker.EventCategories;
import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.BrivatiaActivity;
import com.brivatia.ui.ToggleButtonListener;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.WebActivity;
import com.brivatia.ui.spread.ImportListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity extends BrivatiaActivity implements
		MyProfileActivityInterface
{
	public static final BDLogger LOGGER = BDLogger
			.getLogger(MyProfileActivity.class);
	/**
	 * Bundle key for the selected tab's ordinal, written in onSaveInstanceState and read in
	 * onCreate.
	 */
	private final static String EXTRA_SELECTED_TAB = "com.brivatia.ui.profile.SelectedTab";
	/**
	 * Details layout, inflated without attaching; it is swapped in and out of centerLayout and
	 * replaced on configuration change.
	 */
	private View myDetails;
	private ViewGroup centerLayout;
	/**
	 * Shared list layout for both the activity and import tabs; only the adapter on its ListView
	 * changes between them.
	 */
	private View centerListView;
	private SelectedTab selectedTab;
	private View footerView;
	private MyProfilePresenterInterface profilePresenter;
	private ImportListAdapter importsListAdapter;
	private ActivityTabAdapter activityTabAdapter;
	private AssetSpreadsAdapter assetSpreadsAdapter;
	/**
	 * True while the list shows one asset's spreads rather than the activity list; onBackPressed
	 * uses it.
	 */
	private boolean isInActivitySpreads;

	/**
	 * The ordinal of each constant is what gets persisted, so reordering these constants changes
	 * which tab a saved state restores.
	 */
	private enum SelectedTab
	{
		MY_DETAILS, ACTIVITY, IMPORT
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(AndroidIdsConstants.MY_PROFILE_LAYOUT_ID);

		// title
		TextView tv = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName(
				"id", "top_strip_title"));
		tv.setText(BrivaTiaUtils.getResourseIdByName("string",
				"top_strip_profile_title_text"));

		profilePresenter = new MyProfilePresenter(this);

		centerLayout = (ViewGroup) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "centerLayout"));

		myDetails = getLayoutInflater().inflate(
				AndroidIdsConstants.MY_DETAILS_LAYOUT_ID, centerLayout, false);
		centerListView = getLayoutInflater().inflate(
				AndroidIdsConstants.IMPORT_LIST_LAYOUT_ID, centerLayout, false);

		LayoutInflater iflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = iflater.inflate(
				AndroidIdsConstants.SPREAF_FOOTER_LAYOUT_ID, null, false);

		ListView importList = (ListView) centerListView
				.findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"import_list"));
		// The footer carries the loading progress bar that updateFooterView toggles for the list
		// tabs.
		importList.addFooterView(footerView);
		importsListAdapter = new ImportListAdapter(this, profilePresenter,
				profilePresenter.getImportSuppliers());

		activityTabAdapter = new ActivityTabAdapter(this, new ArrayList(),
				profilePresenter);

		assetSpreadsAdapter = new AssetSpreadsAdapter(this, new ArrayList());

		isInActivitySpreads = false;

		handleToggleButtons();

		LOGGER.debug("Profile screen loaded");

		// Bundle.getInt returns 0 for a missing key, which maps to MY_DETAILS.
		if (savedInstanceState != null)
		{
			selectedTab = SelectedTab.values()[savedInstanceState
					.getInt(MyProfileActivity.EXTRA_SELECTED_TAB)];
		}
		else
		{
			// No tab is shown yet; onStart applies this selection.
			selectedTab = SelectedTab.MY_DETAILS;
		}
	}

	@Override
	public void updateMyDetails(String email, float balance,
			boolean shareInstalledApps, boolean getReward)
	{
		// The detail fields are only found by findViewById while myDetails is attached, which
		// happens only on this tab.
		if (selectedTab == SelectedTab.MY_DETAILS)
		{
			final EditText emailField = (EditText) findViewById(BrivaTiaUtils
					.getResourseIdByName("id", "textEmail"));
			emailField.setText(email);
			emailField.invalidate();
			final EditText balanceField = (EditText) findViewById(BrivaTiaUtils
					.getResourseIdByName("id", "balance"));
			// Float.toString formatting, e.g. 12.5f becomes "12.5".
			balanceField.setText(new Float(balance).toString());
			final CheckBox shareInstalledApps_CheckBox = (CheckBox) findViewById(BrivaTiaUtils
					.getResourseIdByName("id", "share_installed_apps"));
			shareInstalledApps_CheckBox.setChecked(shareInstalledApps);
			shareInstalledApps_CheckBox.setEnabled(true);
			final CheckBox getReward_CheckBox = (CheckBox) findViewById(BrivaTiaUtils
					.getResourseIdByName("id", "get_reward"));
			getReward_CheckBox.setChecked(getReward);
			getReward_CheckBox.setEnabled(true);
			final Button unpairDevice_Button = (Button) findViewById(BrivaTiaUtils
					.getResourseIdByName("id", "unpair_device"));
			unpairDevice_Button.setEnabled(true);
			final Button sign_in_button = (Button) findViewById(BrivaTiaUtils
					.getResourseIdByName("id", "sign_in_button"));
			// The sign-in button is shown only for anonymous users.
			if (ApplicationContext.getIntstance().isAnonymousUser())
			{
				sign_in_button.setVisibility(View.VISIBLE);
			}
			else
			{
				sign_in_button.setVisibility(View.GONE);
			}
		}
	}

	private void handleMyDetails()
	{
		CheckBox shareInstalledApps_CheckBox = (CheckBox) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "share_installed_apps"));
		// Final copy so the anonymous listener can read the checkbox.
		final CheckBox share = shareInstalledApps_CheckBox;
		shareInstalledApps_CheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A CheckBox toggles before its OnClickListener runs, so this is the new state the
				// user just chose.
				boolean isChecked = share.isChecked();
				EasyTracker.getTracker()
						.trackEvent(EventCategories.MyProfile,
								"shareAppsCheckBox",
								Boolean.toString(isChecked), -1);
				profilePresenter.shareAppsClicked(isChecked);
			}
		});

		CheckBox getReward_CheckBox = (CheckBox) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "get_reward"));
		final CheckBox getReward = getReward_CheckBox;
		getReward_CheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean isChecked = getReward.isChecked();
				EasyTracker.getTracker().trackEvent(EventCategories.MyProfile,
						"getRewardCheckBox", Boolean.toString(isChecked), -1);
				profilePresenter.getRewardClicked(isChecked);
			}
		});

		Button sign_in_button = (Button) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "sign_in_button"));
		sign_in_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Utilities.startLoginActivity(MyProfileActivity.this);
			}
		});

		Button unpairDevice_Button = (Button) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "unpair_device"));
		unpairDevice_Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks for confirmation; only the positive answer unlinks, while both answers are
				// tracked.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyProfileActivity.this);
				builder.setMessage(BrivaTiaUtils.getResourseIdByName("string",
						"profile_unlink_are_you_sure"));
				builder.setPositiveButton(getString(BrivaTiaUtils
						.getResourseIdByName("string", "action_yes")),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								EasyTracker
										.getTracker()
										.trackEvent(
												EventCategories.MyProfile,
												"unlinkDeviceButton", "yes", -1);
								profilePresenter.unlinkDevice();
							}
						});
				builder.setNegativeButton(getString(BrivaTiaUtils
						.getResourseIdByName("string", "action_no")),
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								EasyTracker
										.getTracker()
										.trackEvent(
												EventCategories.MyProfile,
												"unlinkDeviceButton", "no", -1);
							}
						});
				builder.create().show();
			}
		});

		ImageView goToSiteButton = (ImageView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "green_lable_go_to_site"));
		goToSiteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EventCategories.MyProfile,
						"goToWebSiteButton", "", -1);
				// Opens the portal URL in an external viewer, whereas the terms link below opens
				// inside WebActivity.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String url = ApplicationContext.getIntstance()
						.getSettingsManager().getPortalUrl();
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});

		ImageView goToTermsButton = (ImageView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "green_lable_read_terms"));
		goToTermsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EasyTracker.getTracker().trackEvent(EventCategories.MyProfile,
						"goToTermsButton", "", -1);
				String url = ApplicationContext.getIntstance()
						.getSettingsManager().getTermsOfUserUrl();
				WebActivity.actoinWebView(MyProfileActivity.this, url, null);
			}
		});
	}

	private void handleToggleButtons()
	{
		final ToggleButton myInfoToggleButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "my_details_button"));
		final ToggleButton myActivityToggleButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "activity_button"));
		final ToggleButton importToggleButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "profile_import_button"));
		// Each listener receives the button it is attached to first, followed by the other two.
		myInfoToggleButton.setOnClickListener(new ToggleButtonListener(this,
				myInfoToggleButton, myActivityToggleButton, importToggleButton)
		{
			@Override
			public void updateView()
			{
				selectTab(SelectedTab.MY_DETAILS);
			}
		});
		myActivityToggleButton.setOnClickListener(new ToggleButtonListener(
				this, myActivityToggleButton, myInfoToggleButton,
				importToggleButton)
		{
			@Override
			public void updateView()
			{
				selectTab(SelectedTab.ACTIVITY);
			}
		});
		importToggleButton.setOnClickListener(new ToggleButtonListener(this,
				importToggleButton, myActivityToggleButton, myInfoToggleButton)
		{
			@Override
			public void updateView()
			{
				selectTab(SelectedTab.IMPORT);
			}
		});

	}

	/**
	 * Shows the given tab, wires its views and asks the presenter for its data; called on tab
	 * clicks, from onStart and after a configuration change.
	 */
	private void selectTab(SelectedTab selectedTab)
	{
		this.selectedTab = selectedTab;
		// A tab replaces an asset's spreads, so back no longer returns to the activity list.
		isInActivitySpreads = false;
		switch (this.selectedTab)
		{
			case MY_DETAILS:
				// The details view must be attached before handleMyDetails and the withdraw
				// lookup, because they find views through the activity's hierarchy.
				updateCentralView(AndroidIdsConstants.MY_DETAILS_LAYOUT_ID);
				handleMyDetails();
				if (ApplicationContext.getIntstance().getSettingsManager()
						.isShowWithdrawButton())
				{
					final Button withdrawButton = (Button) findViewById(BrivaTiaUtils
							.getResourseIdByName("id", "withdraw_button"));
					withdrawButton.setVisibility(View.VISIBLE);
				}
				// Portal and terms links belong to the details tab only.
				setGreenLablesVisisbility(true);

				profilePresenter.myDetailsClicked();
				LOGGER.debug("Me Details was clicked, is accound dataLoaded: "
						+ profilePresenter.isAccountDataLoaded());

				// The spinner stays visible until the presenter reports the account data loaded.
				showLoadingIcon(!profilePresenter.isAccountDataLoaded());
				break;
			case ACTIVITY:
				LOGGER.debug("Activity sub tab pressed: " + activityTabAdapter);
				updateCentralView(AndroidIdsConstants.IMPORT_LIST_LAYOUT_ID);
				setGreenLablesVisisbility(false);
				setActivitiesAdapter();
				break;
			case IMPORT:
				updateCentralView(AndroidIdsConstants.IMPORT_LIST_LAYOUT_ID);
				setGreenLablesVisisbility(false);
				ListView importList = (ListView) centerListView
						.findViewById(BrivaTiaUtils.getResourseIdByName("id",
								"import_list"));
				// The import tab reuses the same ListView as the activity tab, so the adapter and
				// listeners are reset every time.
				importList.setAdapter(importsListAdapter);
				importList.setOnItemClickListener(null);
				importList.setLongClickable(false);
				importList.setTextFilterEnabled(false);
				// The import list never shows the loading footer.
				updateFooterView(false);
				break;
		}
	}

	/**
	 * Puts the activity adapter back on the shared list and requests its data; also used by
	 * onBackPressed to leave an asset's spreads.
	 */
	private void setActivitiesAdapter()
	{
		ListView importList = (ListView) centerListView
				.findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"import_list"));
		importList.setAdapter(activityTabAdapter);
		importList.setOnItemClickListener(null);
		importList.setLongClickable(false);
		importList.setTextFilterEnabled(false);
		profilePresenter.activityTabClicked();
		// Footer loader shows while account data is still missing.
		updateFooterView(!profilePresenter.isAccountDataLoaded());
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the links keep their space in the layout when hidden.
	 */
	private void setGreenLablesVisisbility(boolean isVisible)
	{
		ImageView goToSiteImageView = (ImageView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "green_lable_go_to_site"));
		TextView goToSiteTextView = (TextView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "go_to_portal"));
		ImageView readTermsImageView = (ImageView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "green_lable_read_terms"));
		TextView readTermsTextView = (TextView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "read_terms"));
		if (isVisible)
		{
			goToSiteImageView.setVisibility(View.VISIBLE);
			goToSiteTextView.setVisibility(View.VISIBLE);
			readTermsImageView.setVisibility(View.VISIBLE);
			readTermsTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			goToSiteImageView.setVisibility(View.INVISIBLE);
			goToSiteTextView.setVisibility(View.INVISIBLE);
			readTermsImageView.setVisibility(View.INVISIBLE);
			readTermsTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Data is requested before selecting the tab, so the loaded checks inside selectTab see
		// the state after the fetch started.
		profilePresenter.fetchAccountData();
		selectTab(selectedTab);
	}

	/**
	 * Any layout id other than the details one shows the shared list view.
	 */
	private void updateCentralView(int layoutId)
	{
		// A view can have only one parent, so the container is emptied before the chosen view is
		// added again.
		centerLayout.removeAllViews();
		if (layoutId == AndroidIdsConstants.MY_DETAILS_LAYOUT_ID)
		{
			centerLayout.addView(myDetails);
		}
		else
		{
			centerLayout.addView(centerListView);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Adapters are told of the change before the details view is rebuilt.
		activityTabAdapter.orientationChanged(this);
		importsListAdapter.orientationChanged(this);
		// Fresh details view for the new configuration; its fields start empty and its listeners
		// are unset.
		myDetails =
				getLayoutInflater().inflate(
						AndroidIdsConstants.MY_DETAILS_LAYOUT_ID,
						centerLayout,
						false);

		switch (selectedTab)
		{
			case MY_DETAILS:
				updateCentralView(AndroidIdsConstants.MY_DETAILS_LAYOUT_ID);
				// selectTab re-wires listeners on the new view and asks the presenter to refill
				// it.
				selectTab(selectedTab);
				break;
			case ACTIVITY:
			// The list tabs keep their attached view and adapter, so nothing is rebuilt.
			case IMPORT:
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(MyProfileActivity.EXTRA_SELECTED_TAB, selectedTab
				.ordinal());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Asks the presenter to load account data again; results arrive through the interface
	 * callbacks.
	 */
	public void refresh()
	{
		LOGGER.debug("Fetching accound data again");
		profilePresenter.refreshAccountData();
	}

	@Override
	public void showErrorMessage(DataConnectorException exception)
	{
		BrivatiaActivity.showErrorMessage(exception, this);
	}

	@Override
	public void showErrorMessage(int reId)
	{
		BrivatiaActivity.showErrorMessage(reId, this);
	}

	@Override
	public void replaceActivitiesByAsset(List assetActivityData)
	{
		// Replaces the activity list contents with the given entries rather than appending.
		activityTabAdapter.clear();
		activityTabAdapter.add(assetActivityData);
	}

	@Override
	public void showMessage(int messageId)
	{
		// General messages go through the same display as error messages.
		showErrorMessage(messageId);
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * Drills into one asset: swaps the spreads adapter onto the shared list and marks the state so
	 * back restores the activity list.
	 */
	@Override
	public void showSpecificActivityData(AssetActivityData assetActivityData)
	{
		LOGGER.debug("Show Specific Activity Data: "
				+ assetActivityData.getSpreads());
		isInActivitySpreads = true;
		ListView importList = (ListView) centerListView
				.findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"import_list"));
		importList.setAdapter(assetSpreadsAdapter);
		importList.setOnItemClickListener(null);
		assetSpreadsAdapter.clear();
		assetSpreadsAdapter.add(assetActivityData.getSpreads());
	}

	@Override
	protected void onDestroy()
	{
		// Presenter updates are stopped before the activity is torn down so no callbacks target it
		// afterwards.
		profilePresenter.stopUserUpdates();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back first leaves an asset's spreads; only from a tab view does it close the screen.
		if (isInActivitySpreads)
		{
			setActivitiesAdapter();
			// setActivitiesAdapter does not clear the flag, so it is reset here.
			isInActivitySpreads = false;
		}
		else
		{
			super.onBackPressed();
		}

	}

	@Override
	public void showLoadingIcon(boolean isLoading)
	{
		// This progress bar lives in the details layout.
		ProgressBar progressBar = (ProgressBar) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "loading_my_details"));
		if (isLoading)
		{
			LOGGER.debug("The my details loading icon should shown");
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (progressBar != null)
		{
			LOGGER.debug("The loading icon should vanish");
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateAccountDetails(MyDetailsData myDetailsData)
	{

		final ToggleButton myInfoToggleButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "my_details_button"));
		final ToggleButton myActivityToggleButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "activity_button"));
		final ToggleButton importToggleButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "profile_import_button"));
		// Routes the refresh to whichever tab's toggle button is checked; the first match wins.
		if (myInfoToggleButton.isChecked())
		{
			LOGGER.debug("The details button is clicked, update the data within the fields");
			profilePresenter.myDetailsClicked();
			showLoadingIcon(!profilePresenter.isAccountDataLoaded());
		}
		else if (myActivityToggleButton.isChecked())
		{
			LOGGER.debug("The activities button is clicked, update the list");
			profilePresenter.activityTabClicked();
			updateFooterView(!profilePresenter.isAccountDataLoaded());
		}
		else if (importToggleButton.isChecked())
		{
			LOGGER.debug("The activities button is clicked, update the list");
			profilePresenter.importClicked();
			// The import tab never shows the loading footer.
			updateFooterView(false);
		}
	}

	@Override
	public void updateFooterView(boolean showFooter)
	{
		LOGGER.debug("UpdateFooter, isFinishImport: " + showFooter);
		// The progress bar is looked up inside the footer, which exists even while the list is not
		// attached.
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"loading"));
		// Found through the activity, so it is null unless a layout containing it is attached;
		// both lookups are null-checked.
		TextView shakeText = (TextView) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "shakeText"));
		if (shakeText != null)
		{
			shakeText.setText("Loading...");
			shakeText.setVisibility(showFooter ? View.VISIBLE : View.GONE);
		}
		if (progressBar != null)
		{
			progressBar.setVisibility(showFooter ? View.VISIBLE : View.GONE);
		}
	}

}

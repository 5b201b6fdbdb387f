/*
 * Android screen where the user picks phone contacts, recent groups or import sources and sends
 * them a spread, either through an e-mail client or through the server. The activity is the view
 * half of a presenter pair: it builds the three list adapters, hands itself and them to
 * SpreadPresenter, and the presenter calls back through the SpreadActivityInterface methods to
 * fill lists, show dialogs and launch the e-mail intent. The selected tab decides which adapter
 * backs the list and which header widgets show. A static isSpreading flag links the e-mail launch
 * to onStart, which reports the spread to the server once. When isDeveloperBlocked() is true no
 * presenter or adapters are created, and a shake of the device offers to clear all selected
 * contacts.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.ui.BrivatiaListActivity;
import com.brivatia.ui.ToggleButtonListener;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.SizeAnimation;
import com.brivatia.ui.login.TermsOfUseAcitvity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.List;

public class SpreadActivity extends BrivatiaListActivity implements SpreadActivityInterface 
{
	public static final BDLogger LOGGER = BDLogger.getLogger(SpreadActivity.class);
	/**
	 * Bundle keys for the tab ordinal and the pending-spread flag, written in onSaveInstanceState
	 * and read back in onCreate.
	 */
	private static final String EXTRA_SELECTED_TAB = "com.brivatia.SelectedTab";
	private static final String IS_SPREADING = "com.brivatia.IsSpreading";
	/**
	 * Static, so the pending-spread flag belongs to the class rather than one instance; it is also
	 * copied into the saved Bundle so a recreated activity still reports the spread in onStart.
	 */
	private static boolean isSpreading = false;
	
    /**
     * Stays null when isDeveloperBlocked() is true, so every use outside the blocked-aware paths
     * relies on the normal setup having run.
     */
    private SpreadPresenterInterface presenter;
    
    private SelectedTab selectedTab;
       
    private ContactsListAdapter contactsListAdapter;
    private RecentsListAdapter recentsListAdapter;
    private ImportListAdapter importsListAdapter;           

    private ProgressDialog loadingDialog;
    /**
     * Inflated in onCreate and searched by updateHeaderView for the loading progress bar.
     */
    private View headerView;
    
    /**
     * Becomes true on the first user interaction; after that setSpreadButtonVisibility no longer
     * shows the info popup text for this instance.
     */
    public boolean isInfoPopupTextReleased = false;

    /**
     * The ordinal of the current value is saved and restored through values()[ordinal], so
     * reordering these constants changes which tab a restored screen opens on.
     */
    private enum SelectedTab
    {
        CONTACTS, GROUPS, IMPORT;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LOGGER.debug("onCreate");
         
        // Any exception during setup is logged and the activity finishes, so a partial screen is
        // never left open.
        try
        {
	        setContentView(AndroidIdsConstants.SPREAD_THE_WORD_LIST_LAYOUT_ID);
	        
	        TextView topStripTitleView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title"));
	        topStripTitleView.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_spread_title_text"));
	            
	        // Blocked mode only shows the message and disables the filter field and tab buttons;
	        // presenter, adapters, header and shake listener are never set up, which the later
	        // null checks depend on.
	        if (ApplicationContext.getIntstance().isDeveloperBlocked()) {
	        	TextView messageTextView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "message"));
	        	messageTextView.setText(ApplicationContext.getIntstance().getSettingsManager().getDeveloperBlockedMsg());
	        	messageTextView.setVisibility(View.VISIBLE);
	        	
	        	EditText filterContacts = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "filterContacts"));
	        	filterContacts.setEnabled(false);
	        	filterContacts.setFocusable(false);
	        	
	        	handleToggleButtons(false);
	        	
	        } else {
	        
		        // The presenter must exist before the adapters, which take it as a constructor
		        // argument, and before the import adapter, which is seeded from
		        // presenter.getImportSuppliers().
		        presenter = new SpreadPresenter(this);
		        
		        // The screen width is passed so the contacts adapter can work out how many cells
		        // fit in a row; onConfigurationChanged passes the new width later.
		        contactsListAdapter = new ContactsListAdapter(this, presenter, new ArrayList(), getWindowManager().getDefaultDisplay().getWidth());
		        recentsListAdapter = new RecentsListAdapter(this, presenter, new ArrayList());
		        importsListAdapter = new ImportListAdapter(this, presenter, presenter.getImportSuppliers());

		        headerView = ((LayoutInflater) getSystemService
		                (Context.LAYOUT_INFLATER_SERVICE)).inflate
		                (AndroidIdsConstants.SPREAD_HEADER_LAYOUT_ID, null, false);
		        // Header and footer are added here, before selectTab sets the list adapter,
		        // because older ListView versions accept header views only before an adapter is
		        // set.
		        getListView().addHeaderView(headerView);
		        getListView().addFooterView(((LayoutInflater) getSystemService
		                (Context.LAYOUT_INFLATER_SERVICE)).inflate
		                (AndroidIdsConstants.SPREAD_FOOTER_LAYOUT_ID , null, false));
	
		        loadingDialog = null;
		
		        handleToggleButtons(true);
	            
		        // A restored instance returns to its saved tab and lets the presenter refill both
		        // adapters from the Bundle instead of loading everything again; a fresh one opens
		        // on the contacts tab and starts loading phone contacts and recent groups.
		        if (savedInstanceState != null)
		        {     
		            selectTab(SelectedTab.values()[savedInstanceState.getInt(EXTRA_SELECTED_TAB)]);
		            isSpreading = savedInstanceState.getBoolean(IS_SPREADING);
		            LOGGER.debug("onCreate IS_SPREADING " + isSpreading);
		            this.presenter.readState(savedInstanceState, this.contactsListAdapter, this.recentsListAdapter);
		        } 
		        else 
		        {
		            selectTab(SelectedTab.CONTACTS);
		
					presenter.getPhoneContacts(this);
		            presenter.getRecentGroups();
		        }
		
		        // Sets the chosen-contacts counter once the adapters hold their initial or
		        // restored state.
		        updateChoosenContactsNumber();
		
		        // Must run after the adapters exist, since the contacts adapter is attached to the
		        // filter field as a text listener.
		        initSpreadTabUI();
		        initShake();
	        }
        }
        catch(Exception ex)
        {
        	LOGGER.error("Load Spread Activity Failed", ex);
        	finish();
        }
    }
  
    // Shake Code //
    private SensorManager mSensorManager = null;
    /**
     * Filtered acceleration: each sensor event decays it to 90 percent and adds the change in
     * magnitude, so slow drift dies away while sharp jolts build it up.
     */
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    /**
     * Guards deviceShaked so one continuing shake opens only a single clear dialog.
     */
    private boolean isClearMessageShown;
    private final SensorEventListener mSensorListener = new SensorEventListener() 
    {
		// Uses the magnitude of the three-axis reading; at rest it sits near gravity, so delta
		// stays near 0. Example: a jump from 9.81 to 16.0 gives delta 6.19, mAccel rises to about
		// 6.19 and exceeds the threshold of 5, firing deviceShaked. Every event above the
		// threshold calls it again, so the flag there matters.
		public void onSensorChanged(SensorEvent se) {
			  float x = se.values[0];
			  float y = se.values[1];
			  float z = se.values[2];
			  mAccelLast = mAccelCurrent;
			  mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
			  float delta = mAccelCurrent - mAccelLast;
			  mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			  if (mAccel > 5) {
				  deviceShaked();
			  }
		}
	  
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};

	/**
	 * Current and last values start at gravity so the first reading of a device at rest gives a
	 * delta near 0; starting from 0 would give a first delta of about 9.8, above the threshold of
	 * 5, and a false shake.
	 */
	private void initShake() {
	    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mSensorManager.registerListener( mSensorListener, mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_NORMAL );
	    mAccel = 0.00f;
	    mAccelCurrent = SensorManager.GRAVITY_EARTH;
	    mAccelLast = SensorManager.GRAVITY_EARTH;	    
	    isClearMessageShown = false;
	}
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	LOGGER.debug("onResume");
    	
    	// onStop unregisters the listener, so it is registered again here; mSensorManager is null
    	// in blocked mode because initShake never ran.
    	if (mSensorManager != null) {
    		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    	}
    	
    	// Refreshes the reward texts on every return to the screen, so they reflect whatever
    	// changed while the screen was hidden.
    	updateRewardInfoText();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {       
    	// In blocked mode the tab and adapters are null, so nothing is saved and onCreate never
    	// takes the restore path with missing keys.
    	if ((selectedTab != null) && (contactsListAdapter != null) && (recentsListAdapter != null)) {
	        outState.putInt(EXTRA_SELECTED_TAB, selectedTab.ordinal());
	        outState.putBoolean(IS_SPREADING, isSpreading);
	        presenter.saveState(outState, this.contactsListAdapter, this.recentsListAdapter);   	
    	}
    	
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // The per-row cell counts depend on screen width. A blocked developer's screen has no
        // adapters and no tab, so there is nothing to update.
        super.onConfigurationChanged(newConfig);
        if (contactsListAdapter == null) {
            return;
        }

        // Update number of cells in line
        contactsListAdapter.updateNumCellsInLine(
                getWindowManager().getDefaultDisplay().getWidth());
        // selectTab is called again with the current tab, so the list adapter is set anew and the
        // header refreshed for the new layout.
        recentsListAdapter.updateNumCellsInLine(this);
        importsListAdapter.orientationChanged(this);
        selectTab(selectedTab);
    }

    /**
     * When returning from the e-mail client, reports the pending spread to the server.
     */
    @Override
    protected void onStart()
    {
    	LOGGER.debug("onStart");
        super.onStart();     
        LOGGER.debug("Should spread? " + isSpreading);
        // The flag is set by showClientSpread when the e-mail client is launched; when this screen
        // becomes visible again the spread is reported to the server, and the flag is cleared so
        // it is reported only once.
        if (isSpreading) {
        	LOGGER.debug("Spreading on server");
        	presenter.performSpreadOnServer();
        	isSpreading = false;
        }
        
    }
    
    @Override
    protected void onStop() {
    	// Stops accelerometer events while the screen is not visible, so no shake dialog can open
    	// in the background.
    	if (mSensorManager != null) {
    		mSensorManager.unregisterListener(mSensorListener);
    	}
    	super.onStop();
    }
    
    /**
     * Enabled mode gives each tab button a ToggleButtonListener that receives the clicked button
     * first and the other two after it, and switches to the matching tab through updateView;
     * disabled mode only turns the three buttons off.
     */
    private void handleToggleButtons(boolean isEnabled) {
    	final ToggleButton a_z_button = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "a_z_button"));
    	final ToggleButton recents_button = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "recents_button"));
    	final ToggleButton import_button = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "import_button"));
    	
    	if (isEnabled) {
	    	a_z_button.setOnClickListener(new ToggleButtonListener(this, a_z_button, recents_button, import_button) {
				@Override
				public void updateView() {
					 selectTab(SelectedTab.CONTACTS);
				}
			});
			
			recents_button.setOnClickListener(new ToggleButtonListener(this, recents_button, a_z_button, import_button) {
				@Override
				public void updateView() {
					 selectTab(SelectedTab.GROUPS);
				}
			});
	
			import_button.setOnClickListener(new ToggleButtonListener(this, import_button, recents_button, a_z_button) {
				@Override
				public void updateView() {
					selectTab(SelectedTab.IMPORT);
				}
			});
    	
    	} else {
    		a_z_button.setEnabled(false);
    		recents_button.setEnabled(false);
    		import_button.setEnabled(false);
    	}
    }

    /**
     * Sets the backing adapter and the controls for a tab: only the contacts tab keeps the text
     * filter and the keyboard, and only the import tab hides the spread button. The header is
     * refreshed last so it matches the new tab.
     */
    private void selectTab(SelectedTab whichTab)
    {
    	// save state of selected tab
        selectedTab = whichTab;
        
        switch (selectedTab)
        {
        case CONTACTS:
            setListAdapter(contactsListAdapter);
            setSpreadButtonVisibility(true);
            getListView().setTextFilterEnabled(true);
            break;
        case GROUPS:
            Utilities.hideKeyboard(this, getListView());
            setSpreadButtonVisibility(true);
            setListAdapter(recentsListAdapter);
            getListView().setTextFilterEnabled(false);
            break;
        case IMPORT: 
        	Utilities.hideKeyboard(this, getListView());
        	setSpreadButtonVisibility(false);
        	setListAdapter(importsListAdapter);
        	getListView().setTextFilterEnabled(false);        	
        	break;
        }

        updateHeaderView();
    }
    
    /**
     * Hidden controls use INVISIBLE rather than GONE, so they keep their space in the layout; the
     * info popup text is shown only when the application setting asks for it and the user has not
     * yet touched the screen.
     */
    private void setSpreadButtonVisibility(Boolean visible) {
        Button btn = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "spread_button"));
        TextView spreadText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "spreadText"));
        TextView infoText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "info_popup_text"));
        if (visible) {
            btn.setVisibility(View.VISIBLE);
            spreadText.setVisibility(View.VISIBLE);
            if (ApplicationContext.getIntstance().isShowInfoPopup() && !this.isInfoPopupTextReleased) {
                infoText.setText(Html.fromHtml(ApplicationContext.getIntstance().getInfoPopupText()));
                infoText.setVisibility(View.VISIBLE);
            }
        } else {
            btn.setVisibility(View.INVISIBLE);
            spreadText.setVisibility(View.INVISIBLE);
            infoText.setVisibility(View.INVISIBLE);
        }
    }

    // Initialize spread tab UI
    private void initSpreadTabUI()
    {
        EditText filterContacts = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "filterContacts"));
        // The contacts adapter receives every edit of the filter field.
        filterContacts.addTextChangedListener(contactsListAdapter);

        updateRewardInfoText();
        
        Button button = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "spread_button"));
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	// The analytics event is sent before the spread starts.
            	EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "spreadButton", "", -1);
            	
            	performSpread();
            }
        });
        
        this.initAddNewContact();
    }
 
    /**
     * Both paths end in presenter.performSpreadFilter; when the terms are not yet accepted, it
     * runs only from the terms popup's positive button.
     */
    private void performSpread() {
    	
    	if (!presenter.isUserAcceptedTermsOfUse()) {
    		LOGGER.debug("User did not accept terms of use ");
    		LoginManager loginManager = new LoginManager(SpreadActivity.this, null);
        	loginManager.showTermsPopup(new DialogInterface.OnClickListener() {				
    			@Override
    			public void onClick(DialogInterface dialog, int which) {					
    				presenter.performSpreadFilter();
    			}
    		}, null);
    		
    	}
    	else {
    		LOGGER.debug("User accepted terms of use!");
    		presenter.performSpreadFilter();
    	}
	}
    
	/**
	 * The spread itself runs only from the OK button; closing the dialog any other way, such as
	 * with Back, skips it.
	 */
	@Override
    public void showSpreadMessage(String message)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")),
        new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                presenter.performSpread();
            }
        });

        // create and show the alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void showClientSpread(String mail, ArrayList bccs, String subject, String text)
    {
        // The raw list is copied into a String array for the BCC extra; each element is cast, so
        // an entry that is not a String throws ClassCastException, and an empty list gives an
        // empty array.
        String[] mails = new String[bccs.size()];
        for (int i = 0; i < bccs.size(); i++)
        {
            mails[i] = (String) bccs.get(i);
        }

        // SENDTO with a mailto URI targets e-mail apps; the body is converted from HTML with
        // Html.fromHtml before it is added.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("text/html");
        emailIntent.setData(Uri.parse("mailto:" + mail));
        emailIntent.putExtra(android.content.Intent.EXTRA_BCC, mails);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));

        startActivityForResult(emailIntent, 0);
     
        // when email is sent - call server on success
        isSpreading = true;
        LOGGER.debug("Spread changed to true: " + isSpreading);    
    }
     
    @Override
    public void updateGroups(SpreadGroup[] results)
    {
        // New groups are appended, then the header is refreshed so the loading bar can hide once
        // groups have finished loading.
        recentsListAdapter.add(results);
        updateHeaderView();
    }
    
    @Override
    public int updateContacts(List contacts, boolean isChoosen)
    {
        // Returns whatever the contacts adapter's add reports to the presenter.
        return contactsListAdapter.add(contacts, isChoosen);
    }   
   
    @Override
    public void showMessage(int textId)
    {
	    showErrorMessage(textId);
	}

    @Override
    public void showLoadingMessage(boolean show)
    {
        if (show)
        {
            // The dialog is indeterminate and not cancelable, so Back cannot close it; only a
            // later call with false dismisses it.
            loadingDialog = ProgressDialog.show(this, "",
                    getString(BrivaTiaUtils.getResourseIdByName("string", "spread_working")), true, false);
        }
        else
        {
            // Hiding does nothing if no dialog was ever shown.
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
        }
    }
    
    @Override
    public void updateContactsView()
    {
        contactsListAdapter.updateView();
        updateHeaderView();
    }
   
    /**
     * Wires the add-contact popup: the add button opens it, while the dark background and the
     * cancel button close it.
     */
    private void initAddNewContact() {
    	View addNewContactButton = findViewById(BrivaTiaUtils.getResourseIdByName("id", "addNewContactButton"));
    	
    	addNewContactButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showAddNewContactPopup(true);
			}
		});
    	
    	findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_drak_background")).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showAddNewContactPopup(false);
			}
		});
    	
    	
    	View cancelButton = findViewById(BrivaTiaUtils.getResourseIdByName("id", "cancelButton"));
    	cancelButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showAddNewContactPopup(false);
			}
		});
    	
    	// swallow clicks so they don't reach the dark background
    	findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_central_layout")).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			}
		});  	
    	
    	// Name and e-mail are trimmed and an empty name becomes null; the presenter decides
    	// whether the contact is added. On success a toast is shown and the popup closes,
    	// otherwise the popup stays open.
    	View okButton = findViewById(BrivaTiaUtils.getResourseIdByName("id", "okButton"));
    	okButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				EditText filterContacts = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "filterContacts"));
				
				EditText userNameEditText = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "userNameEditText"));
				EditText emailEditText = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"));
				
				String email = emailEditText.getText().toString().trim(); 
				String name = userNameEditText.getText().toString().trim();
				
				if (name.length() == 0) {
					name = null;
				}
				
				boolean isAdded = presenter.addNewContact(name, email);
				
				if (isAdded) {
					showToast(BrivaTiaUtils.getResourseIdByName("string", "spread_new_contact"));
					showAddNewContactPopup(false);
				}
			}
		});	
    }
    
	/**
	 * Opening is refused with an error when the presenter reports the spread limit is over.
	 * Otherwise the e-mail field is prefilled with the filter text, so an address already typed
	 * there carries over, and the invalid label left from an earlier attempt is hidden.
	 */
	public void showAddNewContactPopup(boolean show) 
	{
		View centralView = findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_central_layout"));
		
		if (show) {
			if (presenter.isSpreadLimitOver()) {
				showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "spread_limit_is_over"));
				
			} else {
				EditText filterContacts = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "filterContacts"));
				EditText emailEditText = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"));
				emailEditText.setText(filterContacts.getText());
				
				findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailInvalidLabel")).setVisibility(View.GONE);
				
				findViewById(BrivaTiaUtils.getResourseIdByName("id", "upper_arrow")).setVisibility(View.VISIBLE);
				findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_drak_background")).setVisibility(View.VISIBLE);		
				centralView.setVisibility(View.VISIBLE);
				// The central view is made visible first and then animated with SizeAnimation for
				// 300.
				Animation growOnYAxisAnimation = new SizeAnimation(1, 1, 0, 1, 300, centralView, false);
				centralView.startAnimation(growOnYAxisAnimation);
			}
		} else {
			// On close, the arrow and dark background stay visible until the shrink animation ends
			// and are hidden in onAnimationEnd.
			Animation shrinkOnYAxisAnimation = new SizeAnimation(1, 1, 1, 0, 300, centralView, true);
			centralView.startAnimation(shrinkOnYAxisAnimation);
			shrinkOnYAxisAnimation.setAnimationListener(new Animation.AnimationListener() 
			{
		        public void onAnimationStart(Animation animation) 
		        {
		        }

		        public void onAnimationEnd(Animation animation) 
		        {
		        	findViewById(BrivaTiaUtils.getResourseIdByName("id", "upper_arrow")).setVisibility(View.GONE);
		        	findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_drak_background")).setVisibility(View.GONE);
		        }

		        public void onAnimationRepeat(Animation animation) 
		        {
		        }
			});
		}
	}
	
	@Override
	public void focusAddContactEmail() {
		View emailEditText = findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"));
		emailEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	@Override
	public void markAddNewContactEmailAsInvalid() {
		findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailInvalidLabel")).setVisibility(View.VISIBLE);
	}

    // loading indicator, shake text and filter field for the selected tab
    @Override
    public void updateHeaderView()
    {
        ProgressBar progressBar =
            (ProgressBar) headerView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "loading"));

        // The bar shows while anything the current tab depends on is still loading: the contacts
        // tab waits for both contact loading and importing, the groups tab for groups, and the
        // import tab for importing. Example: contacts tab with contacts loaded but importing still
        // running leaves the bar visible.
        if ((selectedTab == SelectedTab.CONTACTS && !presenter.isFinishLoadingContacts()) ||
            (selectedTab == SelectedTab.CONTACTS && !presenter.isFinishImporting()) ||
            (selectedTab == SelectedTab.GROUPS && !presenter.isFinishLoadingGroups()) ||
            (selectedTab == SelectedTab.IMPORT && !presenter.isFinishImporting()))
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }

        // On import screen, should not show 'shake to clear' text.
        TextView shakeText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "shakeText"));
        if (selectedTab != SelectedTab.IMPORT)
        {
            shakeText.setVisibility(View.VISIBLE);
        }
        else
        {
            shakeText.setVisibility(View.GONE);
        }

        // Show filter contacts displayed for A-Z list only
        TextView filterView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "filterContacts"));
        if (selectedTab == SelectedTab.CONTACTS)
        {
            filterView.setVisibility(View.VISIBLE);
        }
        else
        {
            filterView.setVisibility(View.GONE);
        }
    }
    
	// Update the group name
	@Override
	public void updateGroupName(SpreadGroup group, String groupName) 
	{
		// Passes the rename to the recents adapter for the given group.
		recentsListAdapter.updateGroupName(group, groupName);
	}

    @Override
    public void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int messageId)
    {
        // Overload that takes a string resource id rather than text.
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }
    
    // update the number of the choosen contacts
    @Override
    public void updateChoosenContactsNumber() {
        // The count comes from the presenter, not from the adapters.
        TextView contactsNumber = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "contactsNumber"));
        contactsNumber.setText(String.valueOf(presenter.getContactsChoosenNumber()));
    }
    
    public void deviceShaked() {
    	// isClearMessageShown stops a continuing shake from stacking one dialog per sensor event.
    	// It is reset from the Yes and No buttons, or when the dialog is cancelled. Nothing is
    	// selected when the count is 0, so no dialog is shown then.
    	if (!isClearMessageShown &&  presenter.getContactsChoosenNumber() > 0) {
	    	isClearMessageShown = true;
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	        alertDialogBuilder.setMessage(BrivaTiaUtils.getResourseIdByName("string", "spread_clear_message"));
	        alertDialogBuilder.setPositiveButton(BrivaTiaUtils.getResourseIdByName("string", "action_yes"),
	        new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "deviceShaked", "", -1);
	            	// Clears selections and resets the flag, so a later shake can offer to clear
	            	// again.
	            	clearAllSelected();
	            	isClearMessageShown = false;
	            }
	        });
	        alertDialogBuilder.setNegativeButton(BrivaTiaUtils.getResourseIdByName("string", "action_no"),
	        new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	isClearMessageShown = false;
	            }
	        });
	        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
	            @Override
	            public void onCancel(DialogInterface dialog)
	            {
	            	isClearMessageShown = false;
	            }
	        });
	
	        // create and show the alert dialog
	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show();
    	}
    }

    @Override
    public void clearAllSelected() {
        // Clears the selection in both adapters first, then the presenter's list of chosen
        // contacts.
        contactsListAdapter.clearChoosenContacts();
        recentsListAdapter.clearChoosenGroups();
        this.presenter.removeChoosenContacts();
    }
    
    @Override
    public List getChoosenContacts() {
    	// Contacts-tab picks come first, then picks from recent groups; no duplicates are removed
    	// here.
    	List resultList = new ArrayList();
    	resultList.addAll(contactsListAdapter.getChoosenContacts());
    	resultList.addAll(recentsListAdapter.getChoosenContacts());
    	
    	return resultList;
    }
    
    @Override
	public void onUserInteraction() {
		// Any touch or key event hides the info popup text and marks it released, so
		// setSpreadButtonVisibility will not show it again for this instance.
		super.onUserInteraction();
        TextView infoText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "info_popup_text"));
        infoText.setVisibility(View.INVISIBLE);
        this.isInfoPopupTextReleased = true;
	}

    @Override
    public void updateRewardInfoText() {
    	
    	// Skipped in blocked mode because the presenter is null there.
    	if (!ApplicationContext.getIntstance().isDeveloperBlocked()) {
    		Boolean doesUserWantReward = presenter.getDoesUserWantReward();
	    	
	    	TextView rewardInfoLabel = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "rewardInfo"));
	    	TextView rewardAmountLabel = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "rewardPerSpread"));
	    	
	    	findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_label")).setVisibility(View.VISIBLE);
	    	rewardInfoLabel.setVisibility(View.VISIBLE);
	    	rewardInfoLabel.setText(presenter.getSpreadRewardMessage());
	    	
	    	int spreadRewardAmount = presenter.getSpreadRewardAmount();
	    	
	    	// The amount shows when the user's choice is unknown (null), or when the user wants a
	    	// reward and the amount is nonzero. Examples: null with 0 shows "0"; true with 5 shows
	    	// "5"; true with 0 or false with 5 hide the label.
	    	if (doesUserWantReward == null || (doesUserWantReward && spreadRewardAmount != 0)) {
	    		rewardAmountLabel.setVisibility(View.VISIBLE);
		    	rewardAmountLabel.setText(String.valueOf(spreadRewardAmount));
	    	} else {
	    		rewardAmountLabel.setVisibility(View.GONE);
	    	}
    	}
    }
    
    @Override
	public Activity getActivity() {
		return this;
	}
    
	/**
	 * Only true opens the terms activity with request code 0; false does nothing.
	 */
	public void setTermsVisibility(boolean isVisible) {
		if(isVisible) {		
		    Intent intent = new Intent(this, TermsOfUseAcitvity.class);
		    startActivityForResult(intent, 0);		
		}
	}
	
    @Override
    public void requestChatPermssionFromFacebook(boolean displayPopup) {
    	if (displayPopup) {
	    	String messageText =  getString(BrivaTiaUtils.getResourseIdByName("string", "spread_chat_permission_required")); 
	    	
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	        alertDialogBuilder.setMessage(messageText);
	        alertDialogBuilder.setPositiveButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")),
	        new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	ApplicationContext.getIntstance().getFacebook().authorize(SpreadActivity.this, new String[] {"email", "xmpp_login"}, -1, facebookLoginListener);
	            }
	        });
	        alertDialogBuilder.setNegativeButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_cancel")), 
    			new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		            	if (presenter.removeFacebookContacts() > 0) {
		            		presenter.performSpreadOnServer();
		            	}
		            }
		        });
	        alertDialogBuilder.show();
    	} else {
    		ApplicationContext.getIntstance().getFacebook().authorize(this, new String[] {"email", "xmpp_login"}, -1, facebookLoginListener);
    	}
    }
    
    /**
     * Completion sends the spread to the server; cancelling asks again with the explanation popup,
     * whose Cancel button drops the Facebook contacts instead; errors are only logged.
     */
    Facebook.DialogListener facebookLoginListener = new Facebook.DialogListener() {
		
		@Override
		public void onFacebookError(FacebookError e) {
			LOGGER.debug("facebook.authorize.onFacebookError " + e);
		}
		
		@Override
		public void onError(DialogError e) {
			LOGGER.debug("facebook.authorize.onError " + e);
		}
		
		@Override
		public void onComplete(Bundle values) {
			LOGGER.debug("facebook onComplete. values =" + values);
			
			presenter.performSpreadOnServer();
		}
		
		@Override
		public void onCancel() {
			LOGGER.debug("facebook.authorize.onCancel ");
			
			requestChatPermssionFromFacebook(true);
		}
	};
}

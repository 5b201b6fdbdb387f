/*
 * Shows a grid of external contact providers, with numCellsInLine providers per list row. Clicking
 * any part of a cell stores its provider in choosenProvider, passes the terms-of-use gate if
 * required, and then either starts a Facebook login through the presenter or asks for account
 * credentials and hands them to the presenter's import.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.ui.Utilities;

public class ImportListAdapter extends ArrayAdapter {

	private ImportPresenterInterface presenter;
	private ExternalEmailProvider[] providers;
	private int numCellsInLine;
	private Activity activity;

	/**
	 * Set by the cell click listener before importData runs; importData and its dialog read it
	 * from here, so it must be non-null by then.
	 */
	private ExternalEmailProvider choosenProvider;

	public ImportListAdapter(Activity activity, ImportPresenterInterface presenter, ExternalEmailProvider[] providers) {
		super(activity, AndroidIdsConstants.SPREAD_IMPORT_ITEM_LAYOUT_ID, providers);
		this.presenter = presenter;
		this.providers = providers;
		this.choosenProvider = null;
		this.activity = activity;
		numCellsInLine = Utilities.getNumCellsInLine(activity);
	}

	/**
	 * Providers flagged for Facebook login skip the dialog. The OK handler reads choosenProvider
	 * when pressed, not when the dialog opened.
	 */
	private void importData() {
		if (choosenProvider.isFacebookLogin()) {
			presenter.loginUsingFacebook();
		} else {
			final Context context = getContext();
        	LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	final View layout = li.inflate(AndroidIdsConstants.SPREAD_IMPORT_DIALOG_LAYOUT_ID, null);
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	builder.setView(layout);    		
        	builder.setTitle(context.getString(BrivaTiaUtils.getResourseIdByName("string", "spread_import_dialog_title"), choosenProvider.getName()));
	    	builder.setPositiveButton(
	    			BrivaTiaUtils.getResourseIdByName("string", "action_ok"),
	    			new DialogInterface.OnClickListener() {
	    		
	    		public void onClick(DialogInterface dialog, int which) {
	    			
	    			EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "import-contacts", choosenProvider.getName(), -1);
	    			
	    			TextView mailTextView = (TextView) ((AlertDialog)dialog).findViewById(BrivaTiaUtils.getResourseIdByName("id", "mail")); 
	    			String username = mailTextView.getText().toString();
	    			TextView passwordTextView = (TextView) ((AlertDialog)dialog).findViewById(BrivaTiaUtils.getResourseIdByName("id", "password")); 
	    			String password = passwordTextView.getText().toString();
	    			Utilities.hideKeyboard(getContext(), layout);
	    			presenter.performImport(choosenProvider, username, password);
	    		}
	    	});
	    	builder.setNegativeButton(
	    			BrivaTiaUtils.getResourseIdByName("string", "action_cancel"),
	    			null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
	}

	/**
	 * super.getCount() is the number of providers, so the list shows rows of cells rather than one
	 * provider per row.
	 */
	@Override
	public int getCount() {
		// one list row for each line of cells
		return Utilities.getNumLines(super.getCount(), numCellsInLine);
	}

	/**
	 * Row p holds providers from p * numCellsInLine up to the next row's start; e.g. with 3 cells
	 * row 1 shows providers 3, 4 and 5. Slots past the array end are inflated but not added.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout listRow = new LinearLayout(getContext());
		if (providers.length != 0) {
			for (int i = 0; i < numCellsInLine; i++) {
				View layout = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_IMPORT_ITEM_LAYOUT_ID, listRow, false);
				int posInList = position * numCellsInLine + i;
				if (posInList >= providers.length) {
					continue;
				}
				// One listener serves the icon, name and label; each carries the provider as its
				// tag so the click knows which provider was chosen.
				OnImportClickCellListener listener = new OnImportClickCellListener();
				ExternalEmailProvider provider = providers[posInList];
				ImageView iconImageview = (ImageView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "icon"));
				iconImageview.setImageResource(provider.getIconId());
				iconImageview.setOnClickListener(listener);
				iconImageview.setTag(provider);

				TextView providerNameTextView = (TextView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "import_site"));
				providerNameTextView.setText(provider.getName());
				providerNameTextView.setOnClickListener(listener);
				providerNameTextView.setTag(provider);
				
				TextView lableTextView = (TextView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_from_lable"));
				lableTextView.setOnClickListener(listener);
				lableTextView.setTag(provider);
				
				listRow.addView(layout);
			}
			return listRow;
		}
		return listRow;
	}

	/**
	 * Recomputes cells per row for the new orientation; the redraw makes getCount and getView use
	 * the new value.
	 */
	public void orientationChanged(Activity activity) {
		this.numCellsInLine = Utilities.getNumCellsInLine(activity);
		notifyDataSetChanged();
		
	}
	
	private class OnImportClickCellListener implements View.OnClickListener {

		public void onClick(View v) {
			// The provider is stored first because importData reads it from the field, possibly
			// later from the terms popup.
			choosenProvider = (ExternalEmailProvider) v.getTag();
			
			if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
				LoginManager loginManager = new LoginManager(activity, null);
				loginManager.showTermsPopup(
					new DialogInterface.OnClickListener() {
		    		
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
			    		importData();
		    		}
		    	},
		    	null);
			} else {
				importData();
			}
			
		}
	};
}

/*
 * Shows recent contact groups as a grid of toggle cells, several per list row, and tracks which
 * groups are checked. Checking a cell asks the presenter to add that group's contacts to the
 * chosen set and unchecks it again if the presenter refuses, while unchecking removes them. A long
 * press opens a rename dialog whose OK button passes the new name to the presenter. The group list
 * and the checked subset are saved to and restored from a Bundle as a pair.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.ui.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentsListAdapter extends ArrayAdapter implements AdapterView.OnItemLongClickListener{

	/**
	 * The same list object is handed to the ArrayAdapter superclass, so clearing and refilling it
	 * here changes what super.getCount sees.
	 */
	private ArrayList groups;// keep local refs to clear them
	/**
	 * Maps each group in groups to its checked flag. Every group needs an entry, because
	 * getChoosenGroups and updateCell unbox the value directly. clearChoosenGroups rebuilds it
	 * with all flags false.
	 */
	private HashMap groupChecked;
	/**
	 * Group picked by the last long press. The rename dialog's OK handler reads it only when
	 * pressed, so a newer long press replaces it.
	 */
	private SpreadGroup chosenGroup;
	private SpreadPresenterInterface presenter;
	/**
	 * How many group cells share one list row, read by getCount and getView.
	 */
	private int numCellsInLine;
					
	/**
	 * Bundle keys for the full group list and for the checked subset.
	 */
	private static String ALL_GROUPS = "com.brivatia.ui.spread.RecentsListAdapter.groupsList";
	private static String CHOOSEN_GROUPS = "com.brivatia.ui.spread.RecentsListAdapter.choosenGroups";

	public RecentsListAdapter(Activity activity, SpreadPresenterInterface presenter, ArrayList groups) {
		super(activity, AndroidIdsConstants.SPREAD_RECENTS_ITEM_LAYOUT_ID, groups);
		this.presenter = presenter;
		chosenGroup = null;
		this.groups = groups;
		// Needs this.groups assigned first, because it iterates that list to give every group an
		// unchecked entry.
		this.clearChoosenGroups();
		numCellsInLine = Utilities.getNumCellsInLine(activity);
	}
	
	/**
	 * Walks groups in list order and keeps those flagged true, so the result follows display
	 * order, not the order in which they were checked.
	 */
	private ArrayList getChoosenGroups() {
		ArrayList chosenGroups = new ArrayList();
		for(SpreadGroup g : (ArrayList<SpreadGroup>)this.groups) {
			if ((Boolean)this.groupChecked.get(g)) {
				chosenGroups.add(g);
			}
		}
		return chosenGroups;
	}

	/**
	 * Binds one freshly inflated cell. The group is stored as the toggle's tag so that both
	 * listeners can find it.
	 */
	private void updateCell(View cell, SpreadGroup group) {
		((TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "mails"))).setText(group.getDisplayString());
		((TextView)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "date"))).setText(DateFormat.getDateFormat(getContext()).format(group.getDate()));
		ToggleButton rc = ((ToggleButton)cell.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box")));
		// The state is set before the listener is attached, so binding does not trigger
		// onCellClick.
		rc.setChecked((Boolean) this.groupChecked.get(group));
		rc.setTag(group);
		rc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onCellClick(buttonView, isChecked);
			}
		});
		rc.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Reuses the long-click path with the group's index in groups; the null adapter
				// view is never read there.
				return onItemLongClick(null, v, groups.indexOf(v.getTag()), 0);
			}
		});
	}
	
	
	/**
	 * Marks each given group checked without clearing the others; groups not yet present as keys
	 * are added.
	 */
	private void updateSelected(ArrayList selectedGroup) {
		for(SpreadGroup group : (ArrayList<SpreadGroup>)selectedGroup) {
			this.groupChecked.put(group, true);
		}
	}
	
	/**
	 * Replaces the contents of the shared list, then resets every flag to unchecked and redraws.
	 */
	public void add(SpreadGroup[] groups) {
		this.groups.clear();
		for(SpreadGroup sg : groups) {
			this.groups.add(sg);
		}
		this.clearChoosenGroups();
	}
	
	public void clearChoosenGroups() {
		this.groupChecked = new HashMap();
		for(SpreadGroup group : (ArrayList<SpreadGroup>)this.groups) {
			this.groupChecked.put(group, false);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Concatenates the contacts of every checked group, so a contact in two checked groups appears
	 * twice.
	 */
	public ArrayList getChoosenContacts() {
		ArrayList contacts = new ArrayList();
		for (SpreadGroup group : (ArrayList<SpreadGroup>)this.getChoosenGroups()) {
			contacts.addAll(group.getContacts());
		}
		return contacts;
	}

	
	@Override
	public int getCount() {
		// one list row for each line of cells
		return Utilities.getNumLines(super.getCount(), numCellsInLine);
	}

	/**
	 * Builds a new row layout on each call and ignores convertView. Row p shows groups from
	 * p*numCellsInLine onward: with 3 per line and 7 groups, row 2 gets index 6 only, and indices
	 * 7 and 8 add no cell.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		LinearLayout linearLayout = new LinearLayout(getContext());
		if(groups.size() != 0){
			for(int i=0; i<numCellsInLine; i++){
				View cell = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_RECENTS_ITEM_LAYOUT_ID, linearLayout, false);
				int index = position*numCellsInLine + i;
				if(index < groups.size()){
					SpreadGroup group = (SpreadGroup) groups.get(index);
					updateCell(cell, group);
					linearLayout.addView(cell);
				}
			}
		}
		return linearLayout;
	}
	
	/**
	 * Records the new flag first, then updates the presenter. If the presenter returns false on a
	 * check, the flag and the button are reverted. setChecked(false) fires the change listener
	 * again, so this method reruns with isChecked false and removes the same contacts.
	 */
	public void onCellClick(CompoundButton cell, boolean isChecked) {
		SpreadGroup group = (SpreadGroup)cell.getTag();
		this.groupChecked.put(group, isChecked);
		boolean result;
		if (isChecked) {
			result = presenter.updateChoosenContacts(group.getContacts());
			if (!result) { //the case that more contacts have chosen than possible
				this.groupChecked.put(group, false); //uncheck the group
				cell.setChecked(false); //uncheckd the button
			}
		}
		else { //in the case that the unchecked the button (will always be) 
			presenter.removeChoosenContacts(group.getContacts());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View v, int position, long id) {
		if(position < groups.size()){
			chosenGroup = (SpreadGroup)groups.get(position);
			Context context = v.getContext();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View changeNameLayout = inflater.inflate(AndroidIdsConstants.SPREAD_CHANGE_GROUP_NAME_LAYOUT_ID, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(changeNameLayout);
			builder.setTitle(BrivaTiaUtils.getResourseIdByName("string", "spread_change_group_title"));
			builder.setPositiveButton(BrivaTiaUtils.getResourseIdByName("string", "action_ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "changeGroupNamePopup", "ok", -1);
					AlertDialog alertDialog = (AlertDialog)dialog;                      
                    TextView groupNameText = (TextView)alertDialog.findViewById(BrivaTiaUtils.getResourseIdByName("id", "groupName"));
                    String groupName = groupNameText.getText().toString();
                    presenter.changeGroupName(chosenGroup, groupName);
				}
			});
			builder.setNegativeButton(BrivaTiaUtils.getResourseIdByName("string", "action_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "changeGroupNamePopup", "cancel", -1);
				}
			});		
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		return true;
	}
	
	/**
	 * Order matters: add rebuilds the list and sets every flag false, and only then does
	 * updateSelected mark the saved subset. The reverse order would wipe the restored selection.
	 */
	public void readState(Bundle savedInstanceState) {
		ArrayList grps = savedInstanceState.getParcelableArrayList(ALL_GROUPS);
		this.add((SpreadGroup[])grps.toArray(new SpreadGroup[grps.size()]));
		updateSelected(savedInstanceState.getParcelableArrayList(CHOOSEN_GROUPS));
	}
	
	/**
	 * Stores the live list and a fresh list of the checked groups under the two keys that
	 * readState reads back.
	 */
	public void saveState(Bundle outState) {
		outState.putParcelableArrayList(ALL_GROUPS, this.groups);
		outState.putParcelableArrayList(CHOOSEN_GROUPS, this.getChoosenGroups());
	}
	
	/**
	 * Renames the given group object in place and redraws.
	 */
	public void updateGroupName(SpreadGroup chosenGroup, String groupName) {
		chosenGroup.setName(groupName);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only stores the new width; rows follow it the next time the list asks for its count and
	 * views.
	 */
	public void updateNumCellsInLine(Activity activity) {
		numCellsInLine = Utilities.getNumCellsInLine(activity);
	}
}

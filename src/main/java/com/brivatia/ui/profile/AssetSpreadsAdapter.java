/*
 * Shows spread records as a grid inside a list view. Each horizontal row groups up to
 * numCellsInLine spread cells, so getCount returns rows and getView turns a row position into item
 * indexes. Each cell shows the recipient, the date formatted for the context's locale, the reward,
 * and either a success icon or a status text. The cells have no click handling.
 */
package com.brivatia.ui.profile;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.SpreadStatus;
import com.brivatia.ui.Utilities;

import java.util.List;

public class AssetSpreadsAdapter extends ArrayAdapter {

    private final Activity activity;
    private List spreads;
    private int numCellsInLine;
    
    public AssetSpreadsAdapter(Activity activity, List spreads) {
        super(activity, AndroidIdsConstants.ASSET_SPREAD_ENDTRY_LAYOUT_ID, spreads);
        this.spreads = spreads;
        this.activity = activity;
        this.numCellsInLine = Utilities.getNumCellsInLine(activity);
    }

    /**
     * A REWARDED spread shows the success icon and hides the status text. Every other status hides
     * the icon and shows the status's UI string, so exactly one of the two is visible.
     */
    private void updateCell(View entryView, Spread spread) {
        TextView toName = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "to_name"));
        TextView status = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "status"));
        TextView reward = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "reward"));
        TextView date = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "date")); 
        View successIcon = entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "status_succeded"));
        date.setText(DateFormat.getDateFormat(this.getContext()).format(spread.getDate()));
        toName.setText(spread.getTo());
        SpreadStatus spreadStatus = spread.getSpreadStatus();
        if (spreadStatus == SpreadStatus.REWARDED) {
            successIcon.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
        } else {
            successIcon.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setText(spreadStatus.getUiString());
        }
        reward.setText("+" + spread.getRewardAmount());
    }
    
    /**
     * Appends spreads to the backing list and notifies observers so rows are recounted and
     * rebuilt.
     */
    public void add(List additionalSpreads) {
        this.spreads.addAll(additionalSpreads);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // one list row for each line of cells
        return Utilities.getNumLines(super.getCount(), numCellsInLine);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is built on every call; the recycled view is never reused.
        LinearLayout linearLayout = new LinearLayout(getContext());
        if (spreads.size() == 0) {
            return linearLayout;
        }
        for (int i = 0; i < numCellsInLine; i++) {
            View cellView = LayoutInflater.from(getContext()).inflate(
                    AndroidIdsConstants.ASSET_SPREAD_ENDTRY_LAYOUT_ID, linearLayout, false);
            // Row-major index: with 2 cells per line, row 3 covers items 6 and 7. Positions past
            // the end are skipped, leaving the last row short.
            int currentPosition = position * numCellsInLine + i;
            if (currentPosition >= spreads.size()) {
                continue;   
            }
            Spread spread = (Spread) spreads.get(currentPosition);
            updateCell(cellView, spread);
            linearLayout.addView(cellView);
        }
        return linearLayout;        
    }
}

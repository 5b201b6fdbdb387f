/*
 * Presents asset activity records as a grid inside a list view. Each list row is a horizontal
 * LinearLayout holding up to cellsInLine cells, so getCount reports rows rather than items, and
 * getView maps a row position back to item indexes. Each cell is filled from one
 * AssetActivityData, and its button carries that record as a tag, so a tap hands the record to the
 * profile presenter. add appends records and orientationChanged recomputes cells per line; both
 * notify the list so rows are rebuilt with the new count and layout.
 */
package com.brivatia.ui.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.AppIconImageView;

import java.util.List;

public class ActivityTabAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
    
    /**
     * Same list passed to the parent constructor; getView and onItemClick index into it directly
     * and cast each element to AssetActivityData.
     */
    private List recentActivities; 
    private final Activity activity;
    private MyProfilePresenterInterface myProfilePresenter;
    /**
     * Number of cells per grid row, taken from the activity through Utilities; getCount and
     * getView read it, and only orientationChanged refreshes it.
     */
    private int cellsInLine;
    
    public ActivityTabAdapter(Activity activity, 
            List recentActivities, 
            MyProfilePresenterInterface myProfilePresenter) {
        super(activity, AndroidIdsConstants.MY_ACTIVITY_CELL_LAYOUT_ID, recentActivities);
        this.myProfilePresenter = myProfilePresenter;
        this.recentActivities = recentActivities;
        this.activity = activity;
        this.cellsInLine = Utilities.getNumCellsInLine(activity);
        
    }
    
    /**
     * Looks up the cell's views by resource name and fills them with the asset name, a
     * successful-to-total spreads ratio such as 3/5, the total reward prefixed with a plus sign,
     * and the asset icon.
     */
    private void updateCell(View entryView, AssetActivityData activity) {
        TextView name = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "app_name"));
        TextView downloadsVsSpreads = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "downloadsVsSpreads"));
        TextView reward = (TextView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "totalReward"));
        AppIconImageView icon = (AppIconImageView)entryView.findViewById(
                BrivaTiaUtils.getResourseIdByName("id", "app_icon"));
        name.setText(activity.getAssetName());
        MyProfileActivity.LOGGER.debug("show activity entry, num spreads:" + activity.getTotalNumSpreads());
        downloadsVsSpreads.setText("" + activity.getNumSuccessFulSpreads() + "/" + activity.getTotalNumSpreads());
        reward.setText("+" + activity.getTotalRewards());
        icon.setIconFromAsset(activity.getRelevantAsset());
    }
    

    /**
     * Appends more records to the backing list and notifies observers so the list re-reads
     * getCount and rebuilds its rows.
     */
    public void add(List additionalActivities) {
        this.recentActivities.addAll(additionalActivities);
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // one list row for each line of cells
        return Utilities.getNumLines(super.getCount(), cellsInLine);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view is ignored and each call builds a fresh row container, so the number
        // of cells follows the current cellsInLine even after an orientation change.
        LinearLayout linearLayout = new LinearLayout(getContext());
        MyProfileActivity.LOGGER.debug("Num Cells:" + cellsInLine);
        if (recentActivities.size() == 0) {
            return linearLayout;
        }
        for (int i = 0; i < cellsInLine; i++) {
            View cellView = LayoutInflater.from(getContext()).inflate(
                    AndroidIdsConstants.MY_ACTIVITY_CELL_LAYOUT_ID, linearLayout, false);
            // Row-major index: with 3 cells per line, row 2 covers items 6, 7 and 8. Indexes past
            // the end are skipped, so the last row may hold fewer cells.
            int currentPosition = position * cellsInLine + i;
            if (currentPosition >= recentActivities.size()) {
                continue;
            }
            AssetActivityData activity = (AssetActivityData) recentActivities.get(currentPosition);
            updateCell(cellView, activity);
            Button activityButton = (Button)cellView.findViewById(
                    BrivaTiaUtils.getResourseIdByName("id", "activity_button"));
            // The listener reads the record back from the clicked button's tag rather than from
            // the loop variable.
            activityButton.setTag(activity);
            activityButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View button) {
                    AssetActivityData activity = (AssetActivityData) button.getTag();
                    MyProfileActivity.LOGGER.debug("Activity was pressed: " + activity);
                    myProfilePresenter.activityClicked(activity);
                }
            });                
            linearLayout.addView(cellView);
        }
        return linearLayout;
    }
    
    @Override
    public void onItemClick(AdapterView<?> listView, View cellView, int rowNum, long rowId) {
        // Acts only when rowNum is a valid index into the item list; clicks at other rows are
        // ignored.
        if (recentActivities.size() > rowNum) {
            MyProfileActivity.LOGGER.debug("Activity was pressed: " + this.recentActivities.get(rowNum));
            myProfilePresenter.activityClicked((AssetActivityData)this.recentActivities.get(rowNum));
        }
    }
    
    /**
     * Recomputes cells per line for the new orientation, and notifying makes getCount and getView
     * regroup the items into rows of the new width.
     */
    public void orientationChanged(Activity activity) {
        this.cellsInLine = Utilities.getNumCellsInLine(activity);
        this.notifyDataSetChanged();
    }

    @Override
    public String toString() {
        return "MyActivitiesAdapter [recentSpreads=" + recentActivities + ", activity=" + activity
                + ", myProfilePresenter=" + myProfilePresenter + "]";
    }
    
    
}

/*
 * Feeds an ExpandableListView with menu rows. A list of header strings gives the groups in order,
 * and a map from each header string to its child strings gives the rows under it. The list view
 * asks for counts first, then for group and child views by position. Both lookups go from position
 * to header string to map entry, so every header used for children must appear as a key in the
 * map. Group rows get a title and an icon picked by position, child rows get only a title, and the
 * group at position 2 reports no children, so it never expands.
 */
package com.developer.fosapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.developer.fosapp.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mListDataHeader;
    /**
     * Keyed by the exact header strings in mListDataHeader; duplicate headers share one child
     * list.
     */
    private HashMap<String, List<String>> mListDataChild;
    ExpandableListView expandList;

    public ExpandableListAdapter(Context contexts, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData, ExpandableListView expandableListView) {
        this.mContext = contexts;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList = expandableListView;
    }

    @Override
    public int getGroupCount() {
        Log.d("GROUPCOUNT", String.valueOf(mListDataHeader.size()));
        return this.mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // group 2 never shows children
        if (groupPosition != 2) {

            if ((this.mListDataHeader != null) & (this.mListDataChild != null))
                return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
            else return 0;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The log and the return each repeat the header-then-child lookup, so an out-of-range
        // childPosition throws from this log line first.
        Log.d("CHILD", this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition).toString());
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Child IDs are only positions within a group, so they repeat across groups and shift when
        // a list changes, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        try {
            String headerTitle = (String) getGroup(groupPosition);
            // Reuses a recycled row when the list view supplies one and inflates listheader only
            // otherwise; getChildView does the same with list_submenu.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listheader, null);
            }

            TextView textView = convertView
                    .findViewById(R.id.submenu);
            ImageView imageView = convertView
                    .findViewById(R.id.iconimage);
            textView.setText(headerTitle);

            // Icons follow fixed positions 0 to 4, not header text, so reordering mListDataHeader
            // changes which icon a title gets. Positions past 4 leave the image view as the layout
            // or the recycled row had it.
            switch (groupPosition) {
                case 0:
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_home_24px));
                    break;
                case 1:
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_kyc));
                    break;
                case 2:
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_agent));
                    break;
                case 3:
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_board_agent));
                    break;
                case 4:
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_power_settings_new_24px));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_submenu, null);
        }

        TextView textView = convertView.findViewById(R.id.submenu);
        textView.setText(childText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

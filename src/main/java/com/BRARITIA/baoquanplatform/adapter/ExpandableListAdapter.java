/*
 * Feeds an expandable settings list in which each group row shows a title from the group array
 * plus a current value. Each child row shows a name with a checked or unchecked icon. The values
 * for groups 0 to 3 come from the quality code and the CurrentParam passed to setList, so setList
 * must run before those rows are drawn. Views are recycled through holders kept in each view's
 * tag.
 */
package com.BRARITIA.baoquanplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.bean.ChildModel;
import com.BRARITIA.baoquanplatform.bean.CurrentParam;
import com.BRARITIA.baoquanplatform.utils.UIUtils;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private String[] mGroup;
    private List<List<ChildModel>> mChild;
    /**
     * Null until setList; groups 1 to 3 dereference it.
     */
    private CurrentParam mCurrentParam;
    /**
     * 1 selects the high-definition label, 2 the fluency label, and any other value an empty
     * string.
     */
    private int quality = 2;

    public ExpandableListAdapter(Context context, String[] group, List<List<ChildModel>> child) {
        super();
        this.mContext = context;
        this.mGroup = group;
        this.mChild = child;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No bounds check: a position beyond the array throws.
        return mGroup[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroup.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChild.get(groupPosition).size();
    }

    @Override
    public long getGroupId(int parentPos){
        return parentPos;
    }

    /**
     * Ids are bare positions, so children in different groups share ids such as 0 and 1 even
     * though hasStableIds reports true.
     */
    @Override
    public long getChildId(int parentPos, int childPos){
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the holder stored in a recycled view's tag instead of looking up the two text
        // views again.
        GroupHolder grouHolder = null;
        if(convertView == null){
            grouHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_exlist, null);
            grouHolder.group_custom_type = convertView.findViewById(R.id.group_custom_type);
            grouHolder.group_custom = convertView.findViewById(R.id.group_custom);
            convertView.setTag(grouHolder);
        }else{
            grouHolder = (GroupHolder) convertView.getTag();
        }
        if (groupPosition == 0){
            if (quality == 1){
                grouHolder.group_custom.setText(UIUtils.getString(R.string.TK_HighDefinition));
            }else if (quality == 2){
                grouHolder.group_custom.setText(UIUtils.getString(R.string.TK_Fluency));
            }else {
                grouHolder.group_custom.setText("");
            }
        }else if (groupPosition == 1) {
            // Shows width and height joined by an asterisk; for example, 1280 and 720 give
            // 1280*720.
            grouHolder.group_custom.setText(mCurrentParam.getWidth()+"*" + mCurrentParam.getHight());
        }else if (groupPosition == 2) {
            grouHolder.group_custom.setText("" + mCurrentParam.getFps());
        }else if (groupPosition == 3) {
            grouHolder.group_custom.setText("" + mCurrentParam.getBps());
        }
        // Positions above 3 set no value text, so only the title is refreshed for them.
        grouHolder.group_custom_type.setText(mGroup[groupPosition]);
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder=null;
        if(convertView == null){
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chile_exlist, null);
            childHolder.chile_custom = convertView.findViewById(R.id.chile_custom);
            childHolder.chile_custom_type = convertView.findViewById(R.id.chile_custom_type);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.chile_custom_type.setText(mChild.get(groupPosition).get(childPosition).getName());
        // Every pass reads the child at childPosition, so the icon depends only on that one
        // child's checked flag.
        for (int i=0; i<mChild.get(groupPosition).size(); i++){
            ChildModel childModel = mChild.get(groupPosition).get(childPosition);
            if (childModel.isChecked()){
                childHolder.chile_custom.setImageDrawable(mContext.getDrawable(R.mipmap.tree_icon_select_default));

            }else {
                childHolder.chile_custom.setImageDrawable(mContext.getDrawable(R.mipmap.tree_icon_unselect_default));
            }

        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Swaps in new data and quality without notifying the list, so the caller must trigger a
     * refresh for rows to redraw.
     */
    public void setList(List<List<ChildModel>> child, CurrentParam currentParam, int quality){
        this.mCurrentParam = currentParam;
        mChild = child;
        this.quality = quality;
    }

    /**
     * 各个父条目对应的容器
     */
    class GroupHolder{
        /**
         * Holds the title from the group array; group_custom carries the value.
         */
        public TextView group_custom_type;
        public TextView group_custom;

    }

    /**
     * 各个子条目对应的容器
     */
    class ChildHolder{
        public TextView chile_custom_type;
        public ImageView chile_custom;
    }

}

/*
 * Backs a RecyclerView of device groups for adding to favorites, with an optional header row whose
 * icon opens an add-favorites dialog. A header, when set, sits at position 0 and shifts each group
 * row down by one. Clicks are reported through two callback interfaces registered by setters. With
 * no callback set, a click does nothing.
 */
package com.BRARITIA.baoquanplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.bean.GroupInfoList;

import java.util.List;

public class FullRecyclerViewAdapter extends RecyclerView.Adapter<FullRecyclerViewAdapter.MyViewHolder> {
    private List<GroupInfoList> photos = null;
    Context context;
    static final int TYPE_HODE = 0;
    static final int TYPE_NOMAL = 1;
    /**
     * Null means there is no header row; set it through setHeadView so the insert is announced.
     */
    View headView;
    private ShowAddFavoritesDialogInterface mShowAddFavoritesDialogInterface;
    private AddFavoritesInterface mAddFavoritesInterface;

    public FullRecyclerViewAdapter(Context context, List<GroupInfoList> photos) {
        this.photos = photos;
        this.context = context;
    }

    public void setHeadView(View view){
        headView=view;
        // TYPE_HODE is 0, the header's position.
        notifyItemInserted(FullRecyclerViewAdapter.TYPE_HODE);
    }

    @Override
    public int getItemCount() {
        // With a header, three groups give four rows.
        return headView==null?photos.size():photos.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headView != null && position == 0) {
            return TYPE_HODE ;
        } else {
            return TYPE_NOMAL ;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 如果有头部局并且类型是头部
        MyViewHolder holder ;
        if (headView != null && viewType==TYPE_HODE){
            holder= new MyViewHolder(headView);
        }else{
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.full_item_layout, parent, false);
            holder = new MyViewHolder(v);

        }
        return holder;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headView == null ? position : position-1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HODE){
                holder.favorites_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowAddFavoritesDialogInterface != null) {
                            // position is always 0 here, since only row 0 is the header.
                            mShowAddFavoritesDialogInterface.showDialog(position);
                        }
                    }
                });
        } else if (getItemViewType(position) == TYPE_NOMAL){
            // Captured at bind time, so the click reports the index and group that were bound.
            // With a header, row 3 maps to photos index 2.
            final int pos=getRealPosition(holder);
            if (holder instanceof MyViewHolder){
                holder.favorite_name.setText(photos.get(pos).getName());
                holder.favorites_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAddFavoritesInterface != null) {
                            // Hands the receiver both the index and the group at that index.
                            mAddFavoritesInterface.addDeviceToFavorites(pos, photos.get(pos));
                        }
                    }
                });
            }
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView favorite_name;
        ImageView favorites_icon;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Compares with headView by identity: the header fills only its add icon and leaves
            // favorite_name null.
            if (itemView == headView){
                favorites_icon = headView.findViewById(R.id.full_add_favorites);
            } else {
                favorite_name = itemView.findViewById(R.id.full_favorite_name);
                favorites_icon = itemView.findViewById(R.id.full_favorites_icon);
            }
        }
    }

    /**
     * Implemented by the host to open the dialog when the header icon is tapped.
     */
    public interface ShowAddFavoritesDialogInterface {
        void showDialog(final int position);
    }

    public void setShowAddFavoritesDialogInterface(ShowAddFavoritesDialogInterface showAddFavoritesDialogInterface) {
        this.mShowAddFavoritesDialogInterface = showAddFavoritesDialogInterface;
    }

    /**
     * Receives the tapped row's data index and its group.
     */
    public interface AddFavoritesInterface {
        void addDeviceToFavorites(final int position, final GroupInfoList groupInfo);
    }

    public void setAddFavoritesInterface(AddFavoritesInterface AddFavoritesInterface) {
        this.mAddFavoritesInterface = AddFavoritesInterface;
    }

}

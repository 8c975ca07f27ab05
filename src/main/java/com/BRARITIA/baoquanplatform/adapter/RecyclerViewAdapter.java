/*
 * Lists groups by name, each with a favourites icon, below an optional header row whose icon asks
 * for the add-favourites dialog. When a header is set it is item 0, and each group sits one layout
 * position after its list index. Taps go to two callbacks, each installed through its own setter.
 * While a callback is unset, its taps do nothing.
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

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    private List<GroupInfoList> photos = null;
    Context context;
    View headView;
    private  ShowAddFavoritesDialogInterface mShowAddFavoritesDialogInterface;
    private  AddFavoritesInterface mAddFavoritesInterface;

    static final int TYPE_HODE = 0;
    static final int TYPE_NOMAL = 1;

    public RecyclerViewAdapter(Context context, List<GroupInfoList> photos) {
        this.photos = photos;
        this.context = context;
    }

    public void setHeadView(View view) {
        this.headView = view;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // Five groups plus a header give 6.
        return headView == null ? photos.size() : photos.size() + 1;// 返回逻辑条目数量
        // +1头布局
    }

    @Override
    public int getItemViewType(int position) {
        if (headView != null && position == TYPE_HODE) {
            return TYPE_HODE;
        }
        return TYPE_NOMAL;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        if (headView != null && viewType == TYPE_HODE)
            holder = new MyViewHolder(headView);
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    /**
     * With a header, layout position 1 maps to list index 0. Without one, the position is returned
     * as is.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {

        // The header passes its own position, always 0, to showDialog.
        if(headView!=null&&getItemViewType(position)==TYPE_HODE){
            holder.favorites_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mShowAddFavoritesDialogInterface!=null)
                        mShowAddFavoritesDialogInterface.showDialog(position);
                }
            });
        }else if(getItemViewType(position)==TYPE_NOMAL) {
            // The index is fixed at bind time, so the tap reports the index and group from the
            // row's last binding.
            final int pos = getRealPosition(holder);
            if (holder instanceof MyViewHolder) {
                holder.favorite_name.setText(photos.get(pos).getName());
                holder.favorites_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mAddFavoritesInterface!=null)
                            mAddFavoritesInterface.addDeviceToFavorites(pos,photos.get(pos));
                    }
                });

            }
        }

    }

    /**
     * The header holder keeps its add icon in favorites_icon and has no name view. Group rows fill
     * both fields.
     */
    class  MyViewHolder extends RecyclerView.ViewHolder {
        ImageView favorites_icon;
        TextView favorite_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            if(itemView==headView){
                favorites_icon = headView.findViewById(R.id.add_favorites);
            }else {
                favorite_name = itemView.findViewById(R.id.favorite_name);
                favorites_icon = itemView.findViewById(R.id.favorites_icon);
            }
        }
    }

    /**
     * Receives the header's position when the header icon is tapped.
     */
    public interface ShowAddFavoritesDialogInterface{
        void showDialog(int position);
    }

    public void setShowAddFavoritesDialogInterface(ShowAddFavoritesDialogInterface showAddFavoritesDialogInterface) {
        this.mShowAddFavoritesDialogInterface=showAddFavoritesDialogInterface;
    }

    /**
     * Receives the list index and the group of the tapped row.
     */
    public interface  AddFavoritesInterface{
        void addDeviceToFavorites(int position,GroupInfoList groupInfoList);
    }

    public void setAddFavoritesInterface(AddFavoritesInterface AddFavoritesInterface) {
        this. mAddFavoritesInterface=AddFavoritesInterface;
    }
}

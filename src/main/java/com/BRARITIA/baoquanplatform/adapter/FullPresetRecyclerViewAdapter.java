/*
 * Backs a RecyclerView of camera preset positions, with an optional header row that holds an add
 * button. When a header view is set, it occupies position 0 and data rows shift by one, which
 * getRealPosition undoes. Each data row shows a name and a thumbnail loaded from external storage,
 * and its taps go to a PresetListener. Tapping the image calls the preset, the delete icon toggles
 * a pending-delete state, and the confirm button deletes the preset, removing the entry only when
 * the listener returns 0.
 */
package com.BRARITIA.baoquanplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.Listener.PresetListener;
import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.base.MyApplication;
import com.BRARITIA.baoquanplatform.bean.PresetList;
import com.BRARITIA.baoquanplatform.utils.UIUtils;

import java.io.File;

public class FullPresetRecyclerViewAdapter extends RecyclerView.Adapter<FullPresetRecyclerViewAdapter.MyViewHolder> {

    private final PresetList presetList;
    Context context;
    /**
     * View type constants; only the header row gets TYPE_HODE.
     */
    static final int TYPE_HODE = 0;
    static final int TYPE_NOMAL = 1;
    View headView;
    /**
     * Thumbnails live under external storage in a folder named after the app package, then
     * ChannelIcon. Bind appends the device, channel and preset ids to find a file.
     */
    private String iconPath = Environment.getExternalStorageDirectory().toString() + "/"
            + MyApplication.getContext().getPackageName() + "/ChannelIcon/";
    /**
     * Stays null until setPresetListener. Every click path checks it and does nothing without a
     * listener.
     */
    private PresetListener presetListener = null;

    public FullPresetRecyclerViewAdapter(Context context, PresetList presetList) {
        this.presetList = presetList;
        this.context = context;
    }

    public void setHeadView(View view){
        headView=view;
        // TYPE_HODE is 0, which is also the header's adapter position.
        notifyItemInserted(FullPresetRecyclerViewAdapter.TYPE_HODE);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so five presets with a header give six items.
        return headView==null?presetList.getMessageList().size():presetList.getMessageList().size()+1;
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
    public FullPresetRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 如果有头部局并且类型是头部
        FullPresetRecyclerViewAdapter.MyViewHolder holder ;
        if (headView != null && viewType== FullPresetRecyclerViewAdapter.TYPE_HODE){
            holder= new FullPresetRecyclerViewAdapter.MyViewHolder(headView);
        }else{
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.full_preset_item_layout, parent, false);
            holder = new FullPresetRecyclerViewAdapter.MyViewHolder(v);

        }
        return holder;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position at the moment of the call, so click handlers that call this get
        // the row's current index rather than the one at bind time.
        int position = holder.getLayoutPosition();
        return headView == null ? position : position-1;
    }

    @Override
    public void onBindViewHolder(final FullPresetRecyclerViewAdapter.MyViewHolder holder, final int position)  {
        if (getItemViewType(position) == TYPE_HODE){

            holder.live_full_preset_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 预置位设置事件 有预置位时取其设备ID和通道ID 否则使用列表的设备ID和通道ID
                     */
                    if (presetListener!=null){

                        // This branch runs only for position 0, so get(position) takes the first
                        // preset's device and channel. With no presets, the list-level device and
                        // channel are used instead.
                        if(presetList.getMessageList().size()>0) {
                            PresetList.MessageList message = presetList.getMessageList().get(position);
                            presetListener.presetPTZSet(FullPresetRecyclerViewAdapter.this, presetList, message.getDeviceID(), message.getChannelID());
                        } else{
                        presetListener.presetPTZSet(FullPresetRecyclerViewAdapter.this,presetList,presetList.getDeviceID(),presetList.getChannelID());
                        }
                    }

                }
            });
        } else if (getItemViewType(position) == TYPE_NOMAL){
            // Each row's handlers keep their own entry.
            final PresetList.MessageList message = presetList.getMessageList().get(getRealPosition(holder));
            /**
             * 拿到item的信息 分别是
             * 预置位ID
             * 通道ID
             * 预置位名字
             * 设备ID
             */
            int presetId = message.getPresetId();
            int channelID = message.getChannelID();
            String presetName = message.getPresetName();
            String deviceID = message.getDeviceID();
            //102_2-PresetId-2.jpg
            String imagePath = iconPath + deviceID + "_" + channelID +
                    "-" + "PresetId" + "-" + presetId + ".jpg";
            /**
             * 进行数据的显示
             */
            if (presetName == null || presetName.length() == 0) {
                // An empty or null name falls back to the preset label followed by the id, so
                // preset 3 shows that label with 3 appended.
                holder.live_full_preset_item_tv.setText(UIUtils.getString(R.string.TK_Preset)+presetId);
            } else {
                holder.live_full_preset_item_tv.setText(presetName);
            }
            File iconFile = new File(imagePath);
            // A missing file shows the placeholder image instead of a decoded bitmap.
            if (iconFile.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                holder.live_full_preset_item_img.setImageBitmap(bm);
            } else {
                holder.live_full_preset_item_img.setImageResource(R.mipmap.ptz_noimage_2x);
            }
            /**
             * 如果选择了删除时 就变为半透明 并弹出提示确定 为确定-设置接口 点击调用
             * 再次点击恢复原样
             */
            message.setIsDelete(false);
            // Each bind clears the pending-delete flag, restores full opacity and hides the
            // confirm button, so a recycled holder does not keep another row's half-transparent
            // state. Rebinding a row also drops any pending delete.
            holder.live_full_preset_item_img.setAlpha(1f);
            holder.live_full_preset_item_delet_sure.setVisibility(View.GONE);

            // Toggles the pending-delete state: the first tap dims the image to half opacity and
            // shows the confirm button, and the second tap undoes both.
            holder.live_full_preset_item_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!message.getIsDelete()){
                        message.setIsDelete(true);
                        holder.live_full_preset_item_img.setAlpha(0.5f);
                        holder.live_full_preset_item_delet_sure.setVisibility(View.VISIBLE);
                    } else {
                        message.setIsDelete(false);
                        holder.live_full_preset_item_img.setAlpha(1f);
                        holder.live_full_preset_item_delet_sure.setVisibility(View.GONE);
                    }
                }
            });

            // With no pending delete, the tap calls the preset, looking the entry up again by its
            // current position. With a delete pending, the tap just cancels it.
            holder.live_full_preset_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!message.getIsDelete()) {
                        if (presetListener!=null){
                            PresetList.MessageList message = presetList.getMessageList().get(getRealPosition(holder));
                            presetListener.presetPTZCall(message.getDeviceID(), message.getChannelID(), message.getPresetId());
                        }

                        } else {
                            message.setIsDelete(false);
                            holder.live_full_preset_item_img.setAlpha(1f);
                            holder.live_full_preset_item_delet_sure.setVisibility(View.GONE);
                        }
                    }
            });
            // Deletion depends on the listener's result: 0 removes the entry and redraws
            // everything, while any other value leaves the list and overlay as they are.
            holder.live_full_preset_item_delet_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presetListener!=null){
                        PresetList.MessageList message = presetList.getMessageList().get(getRealPosition(holder));
                        int nRet = presetListener.presetPTZDelete(message.getDeviceID(), message.getChannelID(), message.getPresetId());
                        if (nRet == 0){
                            presetList.getMessageList().remove(message);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            }

    }

    /**
     * The header holder fills only the add button, and item holders fill everything else; the
     * choice is made by comparing the view with headView by identity. The other fields stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView live_full_preset_add;
        RelativeLayout live_full_preset_item;
        ImageView live_full_preset_item_img;
        LinearLayout live_full_preset_item_delet_sure;
        TextView live_full_preset_item_delet_sure_tv;
        RelativeLayout live_full_preset_item_layout;
        TextView live_full_preset_item_tv;
        ImageView live_full_preset_item_delet;

        public MyViewHolder(View itemView) {
            super(itemView);
            if (itemView == headView){
                live_full_preset_add = headView.findViewById(R.id.live_full_preset_add);
            } else {
                live_full_preset_item = itemView.findViewById(R.id.live_full_preset_item);
                live_full_preset_item_img = itemView.findViewById(R.id.live_full_preset_item_img);
                live_full_preset_item_delet_sure = itemView.findViewById(R.id.live_full_preset_item_delet_sure);
                live_full_preset_item_delet_sure_tv = itemView.findViewById(R.id.live_full_preset_item_delet_sure_tv);
                live_full_preset_item_layout = itemView.findViewById(R.id.live_full_preset_item_layout);
                live_full_preset_item_tv = itemView.findViewById(R.id.live_full_preset_item_tv);
                live_full_preset_item_delet = itemView.findViewById(R.id.live_full_preset_item_delet);
            }
        }
    }


    /**
     * 增加预置位
     */
    public void addPreset(String p_strDeviceId,int p_nchannelID,int presetID,String text) {
        // MessageList is an inner class, so a fresh PresetList is built only to create it. The
        // entry is appended to this adapter's list, which then redraws in full.
        PresetList.MessageList message = new PresetList().new MessageList();
        message.setIsDelete(false);
        message.setChannelID(p_nchannelID);
        message.setDeviceID(p_strDeviceId);
        message.setPresetName(text);
        message.setPresetId(presetID);
        presetList.getMessageList().add(message);
        notifyDataSetChanged();
    }

    /**
     * 注册预置位事件监听
     */
    public void setPresetListener(PresetListener presetListener) {
        // Passing null turns off every click callback.
        this.presetListener = presetListener;
    }
}

/*
 * Lists camera presets below an optional header row, whose button asks the listener to set a new
 * preset. Each preset row shows its name and a snapshot file from external storage. When a header
 * is set it takes layout position 0, and getRealPosition subtracts one to reach a list index. The
 * entry's isDelete flag gives each row two states: in the normal state a tap on the image calls
 * that preset, and the delete icon dims the row and shows a confirm button that asks the listener
 * to delete it. addPreset and a confirmed delete both change the list in place and then refresh it
 * fully.
 */
package com.BRARITIA.baoquanplatform.adapter;

import android.content.Context;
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

import java.io.File;

public class PresetRecyclerViewAdapter extends RecyclerView.Adapter<PresetRecyclerViewAdapter.MyViewHolder>  {
    /**
     * Snapshots are kept in a ChannelIcon folder named after the app package. Each file name is
     * built per preset at bind time.
     */
    private String iconPath = Environment.getExternalStorageDirectory().toString() + "/"
            + MyApplication.getContext().getPackageName()
            + "/ChannelIcon/";
    private PresetList presetList = null;
    private PresetListener presetListener=null;
    View headView;
    Context context;

    /**
     * TYPE_HODE also serves as the header's position, because getItemViewType compares positions
     * against it.
     */
    static final int TYPE_HODE= 0;
    static final int TYPE_NOMAL =1;
    public PresetRecyclerViewAdapter(Context context, PresetList presetList) {
        this.presetList = presetList;
        this.context = context;
    }

    /**
     * From this call on the header counts as item 0 and pushes every preset down one place, and
     * notifyItemInserted(0) tells the RecyclerView so.
     */
    public void setHeadView(View view) {
        this.headView = view;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return headView==null?presetList.getMessageList().size():presetList.getMessageList().size()+1;// 返回逻辑条目数量
        // +1头布局
    }

    @Override
    public int getItemViewType(int position) {
        if(headView!=null&&position==TYPE_HODE){
            return TYPE_HODE;
        }
        return TYPE_NOMAL;
    }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup  parent, int viewType) {
        MyViewHolder holder ;
        if(headView!=null&&viewType==TYPE_HODE)
            holder=new MyViewHolder(headView);
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.preset_item_layout, parent, false);
             holder = new MyViewHolder(view);
        }
        return holder;
    }

    /**
     * With a header, layout position 3 maps to preset index 2, and without one the position is
     * used unchanged. Because this reads the holder's current layout position, it can differ from
     * the position onBindViewHolder received once the list has changed.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder){
        int position = holder.getLayoutPosition();
        return headView==null?position:position-1;
    }
    @Override
    public  void onBindViewHolder(final MyViewHolder  holder, final int position) {
        if(getItemViewType(position)==TYPE_HODE){
            holder.live_preset_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presetListener!=null) {
                        if(presetList.getMessageList().size()>0){
                            // Here position is the header's own, 0, so the first preset's device
                            // and channel are passed. With no presets, the list-level device and
                            // channel are passed instead.
                            PresetList.MessageList messageList = presetList.getMessageList().get(position);
                            presetListener.presetPTZSet(PresetRecyclerViewAdapter.this,presetList,messageList.getDeviceID(),messageList.getChannelID());
                        }else{
                            presetListener.presetPTZSet(PresetRecyclerViewAdapter.this,presetList,presetList.getDeviceID(),presetList.getChannelID());
                        }

                    }
                }
            });
        }else if(getItemViewType(position)==TYPE_NOMAL){
            // Each row's handlers keep their own entry.
            final PresetList.MessageList message = presetList.getMessageList().get(getRealPosition(holder));
            int presetid = message.getPresetId();
            final int channelID = message.getChannelID();
            String presetName = message.getPresetName();
            String deviceID = message.getDeviceID();
            // Device "D1", channel 2 and preset 5 give ".../ChannelIcon/D1_2-PresetId-5.jpg". If
            // that file is missing, the placeholder image is shown.
            String path=iconPath + deviceID + "_" + channelID + "-PresetId-" + presetid+ ".jpg";
            holder.live_preset_item_tv.setText(presetName);
            if(new File(path).exists()) holder.live_preset_item_img.setImageBitmap(BitmapFactory.decodeFile(path));
            else holder.live_preset_item_img.setImageResource(R.mipmap.ptz_noimage_2x);

            //多选
            message.setIsDelete(false);
            // Together with the isDelete reset just above, every bind returns the row to its
            // normal look, so a full refresh cancels any pending confirmation.
            holder.live_preset_item_img.setAlpha(1f);
            holder.live_preset_item_delet_sure.setVisibility(View.GONE);
            holder.live_preset_item_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the bound entry between normal and delete-pending. Delete-pending
                    // dims the image to half opacity and shows the confirm button.
                    if(!message.getIsDelete()) {
                        //显示删除
                        message.setIsDelete(true);
                        holder.live_preset_item_img.setAlpha(0.5f);
                        holder.live_preset_item_delet_sure.setVisibility(View.VISIBLE);
                    } else {
                        message.setIsDelete(false);
                        holder.live_preset_item_img.setAlpha(1f);
                        holder.live_preset_item_delet_sure.setVisibility(View.GONE);
                    }
                }
            });
            holder.live_preset_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap in delete-pending state only cancels the pending delete. Otherwise the
                    // entry at the holder's current position, not the one captured at bind time,
                    // goes to the listener.
                    if(!message.getIsDelete()) {
                        //调用预置位
                        if(presetListener!=null) {
                            PresetList.MessageList messageList = presetList.getMessageList().get(getRealPosition(holder));
                            presetListener.presetPTZCall(messageList.getDeviceID(),messageList.getChannelID(),messageList.getPresetId());
                        }
                    } else {
                        message.setIsDelete(false);
                        holder.live_preset_item_img.setAlpha(1f);
                        holder.live_preset_item_delet_sure.setVisibility(View.GONE);
                    }
                }
            });
            holder.live_preset_item_delet_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presetListener!=null) {
                        PresetList.MessageList messageList = presetList.getMessageList().get(getRealPosition(holder));
                        // The entry is removed only when the listener returns 0. Any other result
                        // leaves both the list and the row's look unchanged.
                        int ret = presetListener.presetPTZDelete(messageList.getDeviceID(), messageList.getChannelID(),messageList.getPresetId());
                        if(ret==0){
                            // The entry is removed by object, and the refresh that follows rebinds
                            // every row, which clears the delete state on the other rows too.
                            presetList.getMessageList().remove(messageList);
                            notifyDataSetChanged();
                        }

                    }

                }
            });
        }
    }
     /**
      * A header holder looks up only the add button, and a preset holder looks up only its own
      * views, so the other group's fields stay null.
      */
     class  MyViewHolder extends RecyclerView.ViewHolder {
         RelativeLayout live_preset_item;
         ImageView live_preset_add,live_preset_item_img,live_preset_item_delet;
         LinearLayout live_preset_item_delet_sure;
         TextView live_preset_item_delet_sure_tv,live_preset_item_tv;
         RelativeLayout live_preset_item_layout;
         public MyViewHolder(View itemView) {
            super(itemView);
            if(itemView==headView){
                live_preset_add = headView.findViewById(R.id.live_preset_add);
            }else {
                live_preset_item = itemView.findViewById(R.id.live_preset_item);
                live_preset_item_img = itemView.findViewById(R.id.live_preset_item_img);
                live_preset_item_delet_sure = itemView.findViewById(R.id.live_preset_item_delet_sure);
                live_preset_item_delet_sure_tv = itemView.findViewById(R.id.live_preset_item_delet_sure_tv);
                live_preset_item_layout = itemView.findViewById(R.id.live_preset_item_layout);
                live_preset_item_tv = itemView.findViewById(R.id.live_preset_item_tv);
                live_preset_item_delet = itemView.findViewById(R.id.live_preset_item_delet);
            }
        }
    }

    public void addPreset(String p_strDeviceId,int p_nchannelID,int presetID,String presetName){
        // Because MessageList is an inner class, creating one needs a throwaway PresetList. The
        // new preset is appended last and starts outside delete state.
        PresetList.MessageList messageList = new PresetList().new MessageList();
        messageList.setIsDelete(false);
        messageList.setChannelID(p_nchannelID);
        messageList.setDeviceID(p_strDeviceId);
        messageList.setPresetName(presetName);
        messageList.setPresetId(presetID);
        presetList.getMessageList().add(messageList);
        notifyDataSetChanged();
    }

    /**
     * With no listener set, taps on add, call and confirm do nothing, but the delete toggle still
     * works.
     */
    public void setPresetListener(PresetListener listener){
        this.presetListener=listener;
    }
}

/*
 * Shows temperature records as rows with a captured image, the reading with its unit and the time
 * of day, and opens one shared detail dialog when an image is tapped. Binding reads each image
 * from its local path on the calling thread. A tap reads the image again, and if that read returns
 * null it retries on a pool thread, then hands the result to the UI thread through the activity.
 * The dialog and the last image read are fields shared by all rows, so every tap refills and
 * reshows the same dialog.
 */
package com.BRARITIA.baoquanplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.PandaDeviceActivity;
import com.BRARITIA.baoquanplatform.bean.PandaDevice.TemperatureInfo;
import com.BRARITIA.baoquanplatform.proxy.ThreadPoolProxy;
import com.BRARITIA.baoquanplatform.proxy.ThreadPoolProxyFactory;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.PhotoUtils;
import com.BRARITIA.baoquanplatform.view.TemBigLayoutDialog;

import java.util.List;

public class OverTemCapAdapter extends RecyclerView.Adapter<OverTemCapAdapter.MyViewHolder> {
    private List<TemperatureInfo> temperatureInfoList=null;
    private Context context;
    /**
     * Created on the first tap and refilled through setData after that, so one adapter holds at
     * most one detail dialog.
     */
    private TemBigLayoutDialog temBigLayoutDialog=null;
    private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    /**
     * Written on the UI thread and, on the retry path, on a pool thread just before the dialog is
     * filled from it.
     */
    private Bitmap dialogBitmap;

    public OverTemCapAdapter(Context context, List<TemperatureInfo> persons) {
        this.temperatureInfoList = persons;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return temperatureInfoList.size();// 返回逻辑条目数量
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tem_record_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        TemperatureInfo temperatureInfo = temperatureInfoList.get(position);
        holder.temp_record_tem.setBackgroundResource(R.mipmap.label_red_2x);
        // Formats with one decimal place in the default locale, so a reading of 36.66 shows as
        // "36.7℃".
        String temp = String.format("%.1f",temperatureInfo.getTemperature());
        // The Celsius text is written first and replaced only when the unit type is 1, and then
        // only the sign changes because the number is not converted here.
        holder.temp_record_tem.setText(temp+"℃");
        //0摄士度1华氏度
        if(CommUtils.getInstant().getCurrentTemperatureType()== 1)
            holder.temp_record_tem.setText(temp+"℉");
        // A null bitmap leaves the image view untouched, so it keeps whatever it showed at its
        // previous binding.
        Bitmap loacalBitmap = PhotoUtils.getLoacalBitmap(temperatureInfo.getTemperatureImgLocalPath());
        if (loacalBitmap != null) {
            holder.temp_record_img.setImageBitmap(loacalBitmap);
        }
        holder.temp_record_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tap reads the image again instead of reusing the bitmap from binding,
                    // and a null result sends the work to the pool.
                    dialogBitmap = PhotoUtils.getLoacalBitmap(temperatureInfo.getTemperatureImgLocalPath());
                    if (dialogBitmap == null) {
                        // 图片未就绪时在线程池中重新加载，再回到主线程更新弹窗
                        createNormalPoolProxy.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built or refilled with whatever this read returns,
                                // null included.
                                dialogBitmap = PhotoUtils.getLoacalBitmap(temperatureInfo.getTemperatureImgLocalPath());

                                ((PandaDeviceActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (temBigLayoutDialog == null) {
                                            temBigLayoutDialog = new TemBigLayoutDialog(context, dialogBitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                                        } else {
                                            temBigLayoutDialog.setData(dialogBitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                                        }
                                        temBigLayoutDialog.show();
                                    }
                                });

                            }
                        });

                    } else {
                        if (temBigLayoutDialog == null) {
                            temBigLayoutDialog = new TemBigLayoutDialog(context, dialogBitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                        } else {
                            temBigLayoutDialog.setData(dialogBitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                        }
                        // On the background path the dialog is shown once it is filled, above.
                        temBigLayoutDialog.show();
                    }
                } catch (Exception e) {

                }
                // Runs after every tap, even one whose work threw, because the catch above drops
                // the exception. It rebinds every row, which reads each row's image from disk
                // again.
                notifyDataSetChanged();
            }
        });
        // Only the second space-separated part is shown, so "day 12:30:05" displays "12:30:05". A
        // null time, or one without a space, leaves the text as it was.
        String time = temperatureInfo.getTime();
        if (time!=null&&time.contains(" ")) {
            String[] split = time.split(" ");
            holder.temp_record_time.setText(split[1]);
        }
    }
    class  MyViewHolder extends RecyclerView.ViewHolder {
        TextView temp_record_time,temp_record_tem;
        ImageView temp_record_img;
        public MyViewHolder(View itemView) {
            super(itemView);
            temp_record_tem = itemView.findViewById(R.id.temp_record_tem);
            temp_record_time = itemView.findViewById(R.id.temp_record_time);
            temp_record_img = itemView.findViewById(R.id.temp_record_img);
        }
    }

}

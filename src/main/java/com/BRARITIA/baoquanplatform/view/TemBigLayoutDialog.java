/*
 * Inflates tem_big_layout_dialog, binds its seven views and fills them through setData. setData
 * can be called again to show another record in the same dialog. The temperature is shown as
 * passed; only its unit label follows the setting.
 */
package com.BRARITIA.baoquanplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.utils.CommUtils;
import com.BRARITIA.baoquanplatform.utils.UIUtils;

/**
 * A temperature record enlarged: the image, time, name, group, temperature with the unit of the
 * current setting, the over-temperature flag and the person id. Tapping it closes it.
 */
public class TemBigLayoutDialog extends Dialog {
    private final ImageView image;
    private final TextView time;
    private final TextView name;
    private final TextView group;
    private final TextView temperature;
    private final TextView overed;
    private final TextView personId;

    public TemBigLayoutDialog(Context context, Bitmap bitmap, String time, String name, String groupName,
                              float temperature, int overed, String personID) {
        super(context);
        setContentView(R.layout.tem_big_layout_dialog);
        image = findViewById(R.id.tem_big_img);
        this.time = findViewById(R.id.tem_big_time);
        this.name = findViewById(R.id.tem_big_name);
        group = findViewById(R.id.tem_big_group);
        this.temperature = findViewById(R.id.tem_big_temperature);
        this.overed = findViewById(R.id.tem_big_overed);
        personId = findViewById(R.id.tem_big_person_id);
        // The close listener sits on the image view.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setData(bitmap, time, name, groupName, temperature, overed, personID);
    }

    public void setData(Bitmap bitmap, String time, String name, String groupName, float temperature, int overed,
                        String personID) {
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            // A null bitmap shows the no-image placeholder instead of leaving the previous image.
            image.setImageResource(R.mipmap.ptz_noimage_2x);
        }
        this.time.setText(time);
        this.name.setText(name);
        group.setText(groupName);
        // Setting 1 selects ℉ and any other value ℃; the number itself is not converted.
        String unit = CommUtils.getInstant().getCurrentTemperatureType() == 1 ? "℉" : "℃";
        // Shows one decimal in the default locale: 36.0f gives 36.0 followed by the unit, and a
        // locale with a decimal comma prints 36,0.
        this.temperature.setText(String.format("%.1f", temperature) + unit);
        // Only 1 counts as over temperature; any other value shows the normal text.
        this.overed.setText(UIUtils.getString(overed == 1 ? R.string.TK_OverTemperature : R.string.TK_NormalTemperature));
        personId.setText(personID);
    }
}

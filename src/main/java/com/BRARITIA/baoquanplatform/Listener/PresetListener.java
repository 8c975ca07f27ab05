/*
 * Declares the preset operations an implementer supplies: call or delete a preset by uid, channel
 * and id, or set one from an adapter, a preset list, edited text and a selected id. Each returns
 * an int.
 */
package com.BRARITIA.baoquanplatform.Listener;

import android.support.v7.widget.RecyclerView;

import com.BRARITIA.baoquanplatform.bean.PresetList;

public interface PresetListener {
    int presetPTZCall(String uid, int channel, int presetId);

    int presetPTZDelete(String uid, int channel, int presetId);

    int presetPTZSet(RecyclerView.Adapter adapter, PresetList mPresetList, String mEditText,
                     int mISelectPresetID);
}

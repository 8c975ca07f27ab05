package com.BRARITIA.baoquanplatform.fragment;

import com.BRARITIA.baoquanplatform.bean.PandaDevice.TemperatureInfo;

/**
 * The thermal screen's over-temperature captures: the records whose temperature is over.
 */
public class OverTemCaptureFragment extends TemRecordFragment {
    @Override
    protected int tabPosition() {
        return 1;
    }

    @Override
    protected boolean accepts(TemperatureInfo temperatureInfo) {
        return temperatureInfo.getOvered() == 1;
    }
}

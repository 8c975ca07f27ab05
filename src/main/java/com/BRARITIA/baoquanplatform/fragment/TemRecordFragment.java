/*
 * Keeps temperature records that arrive over EventBus and shows them in a RecyclerView through
 * OverTemCapAdapter. Subclasses choose which records to keep with accepts and which tab they stand
 * for with tabPosition. Each new record goes to the front of the list. The adapter is told at once
 * only when the host PandaDeviceActivity reports this tab as its current title; otherwise a later
 * notifyDataSetChanged call shows what has built up.
 */
package com.BRARITIA.baoquanplatform.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BRARITIA.baoquanplatform.activity.PandaDeviceActivity;
import com.BRARITIA.baoquanplatform.adapter.OverTemCapAdapter;
import com.BRARITIA.baoquanplatform.bean.PandaDevice.TemperatureInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The thermal screen's temperature records, newest first. Records come on EventBus; the list
 * redraws at once while its tab is shown, else when its title is clicked.
 */
public class TemRecordFragment extends Fragment {
    /**
     * Handed to the adapter by reference, so records added here are what the adapter shows after a
     * notify.
     */
    protected final List<TemperatureInfo> records = new ArrayList<>();
    private OverTemCapAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a second register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OverTemCapAdapter(getActivity(), records);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onDestroyView, so records keep arriving while the
        // view is gone and show once onCreateView builds a new adapter over the same list.
        EventBus.getDefault().unregister(this);
    }

    /** The tab this list stands in. */
    protected int tabPosition() {
        return 0;
    }

    /** Whether a record belongs in this list. */
    protected boolean accepts(TemperatureInfo temperatureInfo) {
        return true;
    }

    /**
     * MAIN delivers on the UI thread, so the list and the adapter are only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemperatureInfo(TemperatureInfo temperatureInfo) {
        if (!accepts(temperatureInfo)) {
            return;
        }
        records.add(0, temperatureInfo);
        if (getActivity() instanceof PandaDeviceActivity
                && ((PandaDeviceActivity) getActivity()).getTitelPosition() == tabPosition()) {
            // Example: a record with Overed 1 arrives while the title position is 1; the tab-0
            // list adds it without redrawing, while the tab-1 list adds it and redraws.
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        // Null until onCreateView runs; a call before then leaves the records waiting in the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

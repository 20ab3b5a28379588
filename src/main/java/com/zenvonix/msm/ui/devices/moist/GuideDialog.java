/*
 * Builds its views in code and offers setters that the owning screen calls while the search runs.
 * Each setter checks its view for null, so calls made before onCreateView change nothing. The
 * exception is setDevices, which fills the name list that the adapter reads once it is created.
 * Listener callbacks carry the user's actions back to the caller: a tapped row's position, a
 * restarted search, and the close.
 */
package com.zenvonix.msm.ui.devices.moist;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.callback.Callbacks.SessionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection guide of the moisture tester: a tip, the testers found so far (tapping one asks the
 * listener to connect to it by its position), an error line and a retry button that starts a new
 * search. Closing the dialog ends the session.
 */
public class GuideDialog extends DialogFragment {

    /**
     * Null until setListener is called; every callback checks for null, so the dialog works
     * without a listener.
     */
    private SessionListener listener;
    private TextView tipView;
    private TextView errorView;
    private Button retryButton;
    private ArrayAdapter<String> deviceAdapter;
    /**
     * Backing list handed to deviceAdapter. setDevices rewrites it in place, so the adapter keeps
     * reading this same list.
     */
    private final List<String> deviceNames = new ArrayList<>();

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        tipView = new TextView(getActivity());
        root.addView(tipView);

        ListView deviceList = new ListView(getActivity());
        deviceAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, deviceNames);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes deviceNames, which keeps the order of the list last
                    // passed to setDevices.
                    listener.onProgress(position);
                }
            }
        });
        root.addView(deviceList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        errorView = new TextView(getActivity());
        errorView.setVisibility(View.GONE);
        root.addView(errorView);

        retryButton = new Button(getActivity());
        retryButton.setText(android.R.string.search_go);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button also hides the error line before the new search starts.
                showRetry(false);
                if (listener != null) {
                    listener.onSessionStart();
                }
            }
        });
        root.addView(retryButton);
        return root;
    }

    /**
     * Like the other view setters, this does nothing before the views exist.
     */
    public void setTipText(int textRes) {
        if (tipView != null) {
            tipView.setText(textRes);
        }
    }

    public void setErrorText(int textRes) {
        if (errorView != null) {
            errorView.setText(textRes);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the retry button; hiding it also clears the error line.
     */
    public void showRetry(boolean show) {
        if (retryButton != null) {
            retryButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (!show && errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Devices without a name are listed by their address, so every row has text. An empty list
     * clears the rows.
     */
    public void setDevices(List<BluetoothDevice> devices) {
        deviceNames.clear();
        for (BluetoothDevice device : devices) {
            deviceNames.add(device.getName() != null ? device.getName() : device.getAddress());
        }
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, whether the user closed the dialog or code did, so the
        // listener hears onFinish whenever the dialog closes.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onFinish();
        }
    }
}

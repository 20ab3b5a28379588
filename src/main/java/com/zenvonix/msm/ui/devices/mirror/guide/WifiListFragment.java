/*
 * Second guide page. It switches between a guide image and a list of scanned network names, and
 * passes the tapped network to its OnWifiSelectListener. The host feeds results through
 * setWifiResults, which shows the list only for two or more networks; toggleLoading(true) and
 * showImage switch back to the image. Views are looked up in setupViews and start on the image;
 * until then toggleLoading does nothing.
 */
package com.zenvonix.msm.ui.devices.mirror.guide;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.fragment.BaseFragment;
import com.zenvonix.msm.R;

import java.util.List;

public class WifiListFragment extends BaseFragment {
    /**
     * Set by setOnWifiSelectListener; with a null listener, taps only switch to the image.
     */
    public OnWifiSelectListener listener;
    private View rootView;
    private ImageView imageView;
    private ViewGroup guideContainer;
    private ListView listView;
    /**
     * Held by reference, not copied; the adapter reads it on every bind.
     */
    private List<ScanResult> wifiResults;
    private BaseAdapter wifiAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null list shows as empty.
            return null == wifiResults ? 0 : wifiResults.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WifiItemHolder holder;
            // Inflates a row once and caches its name view in the tag, so recycled rows skip
            // findViewById.
            if (null == convertView) {
                holder = new WifiItemHolder();
                convertView = View.inflate(getActivity(), R.layout.list_item_layout, null);
                convertView.setBackgroundResource(R.drawable.selector_device_list3);
                holder.nameText = (TextView) convertView.findViewById(R.id.list_item_device_name);

                convertView.setTag(holder);
            } else {
                holder = (WifiItemHolder) convertView.getTag();
            }
            final ScanResult result = wifiResults.get(position);
            holder.nameText.setText(result.SSID);

            // A listener is attached on every bind, so a recycled row reports the network it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image shows right away, before the host starts joining.
                    toggleLoading(true);
                    if (listener != null) {
                        // The list may be replaced after this row was built, so the row's own
                        // network is passed.
                        listener.onWifiSelected(result);
                    }
                }
            });
            return convertView;
        }

        class WifiItemHolder {
            TextView nameText;
        }
    };

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.frm_micro_mirror_guide2, null);
        return rootView;
    }

    @Override
    protected void setupViews() {
        guideContainer = (ViewGroup) rootView.findViewById(R.id.mirror_guide_view);
        listView = (ListView) rootView.findViewById(R.id.mirror_guide_list_view);
        imageView = (ImageView) rootView.findViewById(R.id.mirror_guide_image);

        listView.setAdapter(wifiAdapter);
        // The page opens on the image until results arrive.
        toggleLoading(true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showImage() {
        toggleLoading(true);
    }

    public void toggleLoading(boolean toggleImage) {
        // Calls made before setupViews has found the views are ignored.
        if (null == imageView || null == guideContainer) return;
        if (toggleImage) {
            imageView.setVisibility(View.VISIBLE);
            guideContainer.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            guideContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setWifiResults(List<ScanResult> wifiResults) {
        this.wifiResults = wifiResults;
        // Zero or one result keeps the current view; two or more switch to the list.
        if (null != wifiResults && wifiResults.size() > 1) {
            toggleLoading(false);
        }
        // Notified even when the image stays up, so the list matches the latest results once it is
        // shown.
        wifiAdapter.notifyDataSetChanged();
    }

    public void setOnWifiSelectListener(OnWifiSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageView.setImageDrawable(null);
    }

    /**
     * wifi选择的回调接口
     */
    public interface OnWifiSelectListener {
        void onWifiSelected(android.net.wifi.ScanResult result);
    }
}

/*
 * Fetches the push message list once in onCreate and shows it in a list, with an empty view in its
 * place when there is nothing to show. The HTTP callback rebuilds the shared notifications list,
 * which the adapter holds by reference, then refreshes the adapter and switches between the list
 * and the empty view. The adapter groups rows by calendar day and shows a date header only where a
 * row's day differs from the row above. Tapping a row opens the skin info detail screen for that
 * item.
 */
package com.zenvonix.msm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.helper.LabelHelper;
import com.zenvonix.cblib.common.model.NotificationItem;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.normal.ListEmptyView;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCenterActivity extends BaseActivity {
    private ListView listView;
    private NotificationAdapter adapter;
    /**
     * The adapter wraps this same instance, so the list must be changed in place with clear and
     * add, never reassigned.
     */
    private List<NotificationItem> notifications = new ArrayList<NotificationItem>();
    private ListEmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        //fetch data
		HttpClient.request(ApiUrls.pushMessageListUrl(), new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				// A null reply or any status other than 200 is handled like a network failure: a
				// toast is shown and the empty view is displayed.
				if (json != null && json.optInt("status") == 200) {
					JSONArray body = json.optJSONArray("body");
					// A missing or empty body shows the empty view without clearing items loaded
					// earlier.
					if (body != null && body.length() > 0) {
						notifications.clear();
						for (int k = 0; k < body.length(); k++) {
							JSONObject object = body.optJSONObject(k);
							NotificationItem notification = new NotificationItem();
							// optInt and optString fall back to 0 and empty defaults, so missing
							// fields do not stop parsing.
							notification.setProductId(object.optInt("id"));
							notification.setSubgroupId(object.optInt("subgroupId"));
							notification.setPushType(object.optInt("pushContentTypeId"));
							notification.setCover(object.optString("cover"));
							notification.setTitle(object.optString("title"));
							notification.setActivityTitle(object.optString("pushTitle"));
							notification.setActivityContent(object.optString("pushDescription"));
							// If pushTime cannot be parsed, the date stays unset and the item is
							// still added. The adapter then groups it under an empty day key.
							try {
								notification.setDate(DateFormats.dateTimeFormat.parse(object.optString("pushTime")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							notifications.add(notification);
						}
						if (notifications != null) {
							adapter.notifyDataSetChanged();
						}
						setContentVisible(true);
					}else{
						setContentVisible(false);
					}
				} else {
					AppUtils2.showToast(getString(R.string.network_fetch_error));
					setContentVisible(false);
				}
			}

			@Override
			public void onFailure(HttpError error) {
				AppUtils2.showToast(getString(R.string.network_fetch_error));
				setContentVisible(false);
			}

		});
        //init list
        listView = (ListView) findViewById(R.id.listView);
        // The adapter receives the same list that the callback fills.
        adapter = new NotificationAdapter(this, notifications);
        listView.setAdapter(adapter);
        emptyView = (ListEmptyView)findViewById(R.id.list_empty_view);
        emptyView.setText(getString(R.string.empty_data_retry));

    }

	/**
	 * Exactly one of the two views is visible at any time.
	 */
	private void setContentVisible(boolean visible){
		if(visible){
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView dateText;
        TextView titleText;
        ImageView coverImage;
        ViewGroup itemLayout;
    }

    class NotificationAdapter extends BaseAdapter {

        private Context context;
        private List<NotificationItem> items;
        /**
         * These formatters start with an empty pattern and get real patterns only for Chinese.
         * dateFormat serves only as the day key for grouping, and with the empty pattern every
         * date formats to "".
         */
        private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                "", Locale.getDefault());
        private SimpleDateFormat dateFormat = new SimpleDateFormat(
                "", Locale.getDefault());

        public NotificationAdapter(Context context, List<NotificationItem> items) {
            this.context = context;
            this.items = items;
            if (AppUtil.isChineseLanguage()) {
                dateTimeFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm", Locale.getDefault());
                dateFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日", Locale.getDefault());
            }
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_notification_center, parent, false);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_notification_date);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_notification_title);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.notification_image);
                holder.itemLayout = (ViewGroup) convertView.findViewById(R.id.notification_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final NotificationItem item = items.get(position);
            String currentItemDate = item.getDate() != null ? dateFormat.format(item.getDate()) : "";
            // The single space is a sentinel for row 0. Formatted keys are either "" or a date
            // string, so the sentinel never matches one, and the first row always shows its
            // header.
            String lastItemDate = " ";
            if (position - 1 >= 0) {
                lastItemDate = items.get(position - 1).getDate() != null
                        ? dateFormat.format(items.get(position - 1).getDate()) : "";
            }
            //set date data
            if (lastItemDate.equals(currentItemDate)) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                // The header text comes from the item's own getDateStr, not from dateFormat.
                holder.dateText.setText(item.getDateStr());
            }

            holder.titleText.setText(item.getTitle());

            //set cover data
			Glide.with(activity)
					.load(item.getCover())
					.placeholder(R.drawable.settings_avtar_bg)
					.into(holder.coverImage);
			// The listener is set again on every bind, so a recycled row opens the item it
			// currently shows, through the captured final item.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The id is passed as a string, together with a fixed web type and a
							// null cache path.
							bundle.putString("SkinId", item.getProductId()+"");
							bundle.putInt("key_web_type", 12292);
							bundle.putString("key_cache_path",null);
							// The display name is looked up from the item's subgroup id through
							// LabelHelper.
							bundle.putString("SkinName", LabelHelper.skinDimensionName(item.getSubgroupId()));
							AppUtils2.startActivityWithExtras(context, SkinInfoDetailActivity.class, bundle);
						}
			});
            return convertView;
        }
    }

}

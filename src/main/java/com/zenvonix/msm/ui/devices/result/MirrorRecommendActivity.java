/*
 * Shows recommendations for the current region, read from a bundled asset JSON file. The file's
 * title goes into titleView, and each entry of its "items" array becomes an inflated row with a
 * title and content inside itemsContainer. A button opens a fixed web page through an ACTION_VIEW
 * intent. Layout, view binding, listeners and data loading are supplied through the CommonActivity
 * hooks.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.msm.R;
import com.zenvonix.msm.model.RecommendItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorRecommendActivity extends CommonActivity {

    LinearLayout itemsContainer;

    Button openUrlButton;

    TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mirror_recommend;
    }

    @Override
    protected void initViews() {
        itemsContainer = (LinearLayout) findViewById(R.id.ll_items);
        openUrlButton = (Button) findViewById(R.id.btn_open_url);
        titleView = (TextView) findViewById(R.id.tv_mirror_result_title);
    }

    @Override
    protected void initListeners() {
        openUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://www.store.example/app/order_form/"));
                startActivity(it);
            }
        });
    }

    @Override
    protected void loadData() {
        if (titleBar != null) {
            titleBar.getTvTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        }

        String region = SettingsManager.getInstance().getRegion();
        String folder = region;
        // The region names the asset folder; for example, region "us" reads
        // json/us/mirrorSkinProRec.json.
        String filePath = "json/" + folder + "/mirrorSkinProRec.json";

        String content = FileUtils.readAssetText(activity, filePath);
        try {
            JSONObject root = new JSONObject(content);
            // optString returns an empty string when "title" is missing, so the title view is
            // blanked instead of failing.
            String title = root.optString("title");
            titleView.setText(title);
            JSONArray items = root.optJSONArray("items");

            // The anonymous TypeToken subclass keeps the generic List<RecommendItem> type, so Gson
            // builds RecommendItem elements instead of plain maps.
            Type type = new TypeToken<List<RecommendItem>>() {
            }.getType();

            Gson gson = new Gson();
            List<RecommendItem> recommendItems = gson.fromJson(items.toString(), type);
            // Rows are appended without clearing the container, so each call adds another full
            // set.
            if (recommendItems != null && recommendItems.size() > 0) {
                for (RecommendItem item : recommendItems) {
                    View itemView = View.inflate(activity, R.layout.item_recommends, null);
                    TextView itemTitle = (TextView) itemView.findViewById(R.id.tv_title);
                    TextView itemContent = (TextView) itemView.findViewById(R.id.tv_content);
                    itemTitle.setText(item.getTitle());
                    itemContent.setText(item.getContent());

                    itemsContainer.addView(itemView);
                }
            }

        } catch (JSONException e) {
            // Only malformed JSON is caught and logged; the screen then keeps whatever was set
            // before the failure.
            LogUtils.logError(tag, e.toString());
        }
    }
}

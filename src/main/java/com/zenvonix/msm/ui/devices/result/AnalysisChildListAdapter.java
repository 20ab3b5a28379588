/*
 * Binds a list of analysis sections to expandable list rows. Each row shows the section name, a
 * score and rank label, up to two child rows drawn as progress bars or a skin colour scale, and an
 * analysis text with a tappable link; when expanded, it also shows up to two images with circles
 * drawn at stored points. getView chooses what to show from the section type, its description and
 * the adapter's display type, then passes the rows to bindPrimaryRow and bindSecondaryRow.
 * Expanded flags are kept per position so they survive view recycling, and RowToggleListener
 * changes them. Each image without a live cached bitmap loads on its own new thread, and the
 * result comes back through imageHandler, which draws it only onto the holder whose latest request
 * it answers.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.CanvasUtils;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalysisChildListAdapter extends BaseResultAdapter {
    private static final String TAG = AnalysisChildListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private BaseActivity activity;
    private List<DataSectionMode> sections;
    /**
     * Maps a skin colour score to a level index, used to build the "N" label for skin colour
     * sections.
     */
    private AnalysisLevelMapper analyzer = new AnalysisLevelMapper();
    /**
     * Selects the row layout. 5 hides the dashed line and the analysis panel; 1, 3 and 4 hide the
     * panel; 2 shows it. Types 2, 3 and 4 also start every item collapsed. setSections overwrites
     * this value with 1 or 2.
     */
    private int displayType;
    // Expanded state of every item, indexed by its position in the list
    private boolean[] expandedFlags;
    /**
     * Text colour of the last bound primary row, compared against AnalysisLevelMapper's good and
     * bad colours to choose the progress drawable. It is shared by all rows, so it only has
     * meaning during a single bind.
     */
    int textColorMain;
    int textColorSub;

    /**
     * Soft references let the system reclaim loaded bitmaps under memory pressure. Access is
     * synchronized on the map itself because worker threads write to it while getView reads from
     * it.
     */
    HashMap<ChildDataDimension, SoftReference<Bitmap>> bitmapCache = new HashMap<>();
    // Latest image load started for each holder; results for a holder that has since been rebound are dropped.
    private HashMap<ResultChildViewHolder.ExpandableImageHolder, ImageLoadParams> pendingLoads = new HashMap<>();
    /**
     * Receives finished loads from ImageLoadTask on the looper of the thread that built the
     * adapter. The identity check against pendingLoads drops a result if its holder was rebound or
     * collapsed after the load started, so a recycled view never shows another section's image.
     */
    private Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            ImageLoadParams params = (ImageLoadParams)msg.obj;
            if (params != null && params.bitmap != null && pendingLoads.get(params.holder) == params) {
                pendingLoads.remove(params.holder);
                showImageBitmap(params.holder, params.bitmap, params.imageMode.getImageType(), params.radius, params.location, params.imageMode);
            }
            return false;
        }
    });

    /**
     * Sets the sections before storing displayType, then sizes the expanded flags. With a null
     * list, neither sections nor expandedFlags is created.
     */
    public AnalysisChildListAdapter(BaseActivity baseActivity, List<DataSectionMode> list, int type) {
        super();
        activity = baseActivity;
        setSections2(list);
        displayType = type;
        inflater = LayoutInflater.from(baseActivity);
        if (sections != null) {
            resetExpandedFlags(sections.size());
        }
    }

    private void fillExpanded(boolean[] boo, boolean bo)
    {
        for (int i = 0; i < boo.length; i++)
        {
            boo[i] = bo;
        }

    }

    // Display types 2, 3 and 4 start collapsed, all others expanded
    private void resetExpandedFlags(int listSize)
    {
        expandedFlags = new boolean[listSize];
        if (displayType == 2 || displayType == 3 || displayType == 4)
            fillExpanded(expandedFlags, false);
        else
            fillExpanded(expandedFlags, true);
    }

    /**
     * Lists with one entry or fewer, and all lists when isAiDirectVersionSecond is off, are kept
     * by reference, not copied. Only the filtering path fills an adapter-owned list, dropping
     * GroupDimensionClean sections. The filtering path always starts from a new list, so a
     * caller's list is never cleared.
     */
    private void setSections2(List<DataSectionMode> list) {
        if (list != null && list.size() > 1) {
            if (sections == null) {
                sections = new ArrayList<DataSectionMode>();
            }
            else {
                sections = new ArrayList<DataSectionMode>();
            }
            if (PreferenceUtils.isAiDirectVersionSecond()) {
                for (int i = 0; i < list.size(); i++) {
                    DataSectionMode item = list.get(i);
                    if (item.getSectionType() == GroupDataDimension.GroupDimensionClean) {
                        continue;
                    }
                    sections.add(item);
                }
            }
            else {
                sections = list;
            }
        }
        else {
            sections = list;
        }
    }

    @Override
    public void setSections(List<DataSectionMode> list)
    {
        if (list != null) {
            // One section gets display type 1 (panel hidden, items expanded). Any other count,
            // including zero, gets type 2 (panel shown, items collapsed).
            if (list.size() == 1)
                displayType = 1;
            else {
                displayType = 2;
            }
            setSections2(list);
            // The flags are sized from the possibly filtered sections rather than from list, so
            // positions match getView. All earlier expand states are lost.
            resetExpandedFlags(sections.size());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Counts the adapter's own sections, which may be fewer than the caller passed in once
        // GroupDimensionClean entries are filtered out.
        return sections.size();
    }

    @Override
    public Object getItem(int i) {
        return getSection(i);
    }

    public DataSectionMode getSection(int i) {
        return sections.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DataSectionMode section = getSection(position);

        // Rows 0 and 1 feed the primary and secondary row views; either may be null.
        final DataRowMode row1 = section.getDataRowMode(0);
        final DataRowMode row2 = section.getDataRowMode(1);

        final ResultChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.analysis_child_list_item, null);
            holder = new ResultChildViewHolder(convertView, false);
            convertView.setTag(holder);
        } else {
            holder = (ResultChildViewHolder) convertView.getTag();
        }

        if (section != null) {

            // Pigment sections always count as zero rows here, so both child labels are hidden for
            // them.
            if (getRowCount(section) < 2) {
                holder.childLabel1.setVisibility(View.GONE);
                holder.childLabel2.setVisibility(View.GONE);
            }
            else {
                holder.childLabel1.setVisibility(View.VISIBLE);
                holder.childLabel2.setVisibility(View.VISIBLE);
            }

            holder.labelText.setText(section.getName());
            DataRowMode cur = null;
            DataRowMode right = row2;
            holder.scoreText.setText(section.getScore() + AppUtils2.getString(R.string.common_unit));

            // Without a description neither row is bound
            if (section.getDesc() == null) {
                holder.rankText.setText(AppUtils2.getString(R.string.common_clean_high));
                right = null;
            }
            else {
                holder.rankText.setText(section.getDesc() + "");
                cur = row1;
            }

            // 背景资源（level）
            if (section.getRangeImageRes() > 0) {
                holder.rankText.setBackgroundResource(section.getRangeImageRes());
            }

            // The skin colour label is the 1-based level index: a score that findScoreIndex maps
            // to 2 shows "N3".
            if (section.getSectionType() == GroupDataDimension.GroupDimensionSkinColor && cur != null) {
                holder.scoreText.setText("N" + ((analyzer.findScoreIndex(cur.getScore()) + 1)));
            }
            else {
                holder.scoreText.setText(section.getScore() + AppUtils2.getString(R.string.common_unit));
            }
            // For skin colour sections, bindPrimaryRow later replaces the rank text and background
            // set above.
            bindPrimaryRow(section, cur, holder);

            bindSecondaryRow(section, right, holder);
        }

        holder.toggleButton1.setFocusable(false);

        // Read from the flags rather than from the holder, so a recycled view takes the state of
        // its new position.
        boolean flag = expandedFlags[position];
        LogUtils.info(TAG, "FLAG = " + position + "," + flag);

        if (flag) {
            holder.expandableLayout.setVisibility(View.VISIBLE);

            bindImage(getImageMode(section, 0), section, holder.imageHolder1);

            bindImage(getImageMode(section, 1), section, holder.imageHolder2);
        } else {
            holder.expandableLayout.setVisibility(View.GONE);
            // Collapsed rows drop their pending image loads, so a late result is not drawn into
            // the hidden images.
            pendingLoads.remove(holder.imageHolder1);
            pendingLoads.remove(holder.imageHolder2);
        }
        holder.setExpanded(flag);

        if (displayType == 5) {
            holder.dashedLine.setVisibility(View.GONE);
            holder.analysis1Layout.setVisibility(View.GONE);
        } else {

            // Display types other than 1 to 5 leave analysis1Layout as the recycled view had it.
            holder.dashedLine.setVisibility(View.GONE);
            if (displayType == 1) {
                holder.analysis1Layout.setVisibility(View.GONE);
            } else if (displayType == 2) {
                holder.analysis1Layout.setVisibility(View.VISIBLE);
            } else if (displayType == 3) {
                holder.analysis1Layout.setVisibility(View.GONE);
            } else if (displayType == 4) {
                holder.analysis1Layout.setVisibility(View.GONE);
            }
        }

        // A new listener is made on every bind because the position, section and image holders of
        // a recycled view change. The same listener serves both toggle buttons and the toggle
        // area.
        RowToggleListener toggleListener = new RowToggleListener(section, holder.expandableLayout,
                holder.toggleButton1, holder.toggleButton2, position, holder.imageHolder1, holder.imageHolder2);
        holder.toggleButton1.setOnClickListener(toggleListener);

        holder.toggleButton2.setOnClickListener(toggleListener);
        holder.toggleLayout.setOnClickListener(toggleListener);

        return convertView;
    }

    private void bindPrimaryRow(DataSectionMode section, DataRowMode row, ResultChildViewHolder holder) {

        if (row != null) {
            holder.image1.setVisibility(View.VISIBLE);
            // 可行性建议
            final String sug = section.getHashMapAnalysis().get("Analysis");
            if (section.getSectionType() == GroupDataDimension.GroupDimensionSkinColor){//是肤色
                holder.progressLayout2.setVisibility(View.GONE);
                // The skin colour view takes the row score and supplies the rank description,
                // replacing the text and background that getView set.
                holder.skinColorView.setScore(row.getScore());
                holder.rankText.setBackgroundResource(R.drawable.analysis_low_bg);
                holder.rankText.setText(holder.skinColorView.getDscString());
                holder.image1.setVisibility(View.VISIBLE);
                holder.progressLayout1.setVisibility(View.GONE);
                holder.skinColorView.setVisibility(View.VISIBLE);//肤色显示

            }
            else {
                holder.skinColorView.setVisibility(View.GONE);//不是肤色,不显示的

                if (section.getSectionType() == GroupDataDimension.GroupDimensionPigment) {
                    // Pigment sections show their third row when it exists and fall back to the
                    // first.
                    row = section.getDataRowMode(2);
                    if (row == null) {
                        row = section.getDataRowMode(0);
                    }
                }

                // getView hides the labels when a section has fewer than two rows; a hidden label
                // is emptied so recycled text does not linger.
                if (holder.childLabel1.getVisibility() == View.VISIBLE) {
                    // Moisture sections label the row by name; all others use the second name.
                    if (section.getSectionType() == GroupDataDimension.GroupDimensionMoist) {
                        holder.childLabel1.setText(row.getName());
                    } else {
                        holder.childLabel1.setText(row.getName2());
                    }
                }
                else {
                    holder.childLabel1.setText("");
                }

                ChildDataDimension dimension = row.getDataDimension();

                holder.progressView1.setSectionData(row.getRange());
                holder.progressView1.setChildDataDimension(row.getDataDimension());
                holder.progressView1.setChildProgressBackgrounds(row.getChildProgressBackgrounds());
                holder.progressView1.setChildTextBackgrounds(row.getChildTextBackgrounds());
                textColorMain = row.getChildTextColor();
                holder.progressView1.setChildTextColor(textColorMain);
                // This drawable from the row is replaced below by one chosen from the text colour.
                holder.progressView1.setChildProgressDrawable(row.getChildProgressDrawable());
                int resId = 0;
                // Bad colour gives the rank 3 drawable, good colour rank 1, and any other colour
                // rank 2.
                if (textColorMain == AnalysisLevelMapper.badColor){
                    resId = R.drawable.progress_rank3_bg;//差
                }
                else if (textColorMain == AnalysisLevelMapper.goodColor){
                    resId = R.drawable.progress_rank1_bg;//好
                }else {
                    resId = R.drawable.progress_rank2_bg;//中
                }
                holder.progressView1.setChildProgressDrawable(resId);
                holder.progressView1.setRankText(row.getDesc());
                holder.progressLayout1.setVisibility(View.VISIBLE);

                // Water and oil bars show the raw value; every other dimension shows the score.
                switch (dimension) {

                    case ChildDimensionWater:
                    case ChildDimensionOil: {
                        holder.progressView1.setProgress(row.getValue());
                        break;
                    }
                    default:
                        holder.progressView1.setProgress(row.getScore());
                        break;
                }
            }

            // The suggestion text is followed by a clickable link. LinkMovementMethod is what lets
            // the ClickableSpan receive taps.
            holder.analysis1Text.setText(sug + " ");
            String clickText = AppUtils2.getString(R.string.analysis_text_click);
            SpannableString spannable = new SpannableString(clickText);
            spannable.setSpan(new AnalysisLinkSpan(section), 0, clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.analysis1Text.append(spannable);
            holder.analysis1Text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            // A null row hides its image and its progress bar.
            holder.image1.setVisibility(View.GONE);
            holder.progressLayout1.setVisibility(View.GONE);
        }
    }

    private void bindSecondaryRow(DataSectionMode section, DataRowMode row, ResultChildViewHolder holder) {

        int resId = 0;

        if (row != null) {
            holder.image2.setVisibility(View.VISIBLE);
            // For pigment sections, only image2 is shown here and the bar stays hidden.
            if (section.getSectionType() == GroupDataDimension.GroupDimensionPigment) {
                holder.progressLayout2.setVisibility(View.GONE);
            } else {
                ChildDataDimension dimension = row.getDataDimension();

                if (holder.childLabel2.getVisibility() == View.VISIBLE) {
                    if (section.getSectionType() == GroupDataDimension.GroupDimensionMoist) {
                        holder.childLabel2.setText(row.getName());
                    } else {
                        holder.childLabel2.setText(row.getName2());
                    }
                }
                else {
                    holder.childLabel2.setText("");
                }

                holder.progressView2.setSectionData(row.getRange());
                holder.progressView2.setChildDataDimension(row.getDataDimension());
                holder.progressView2.setChildProgressBackgrounds(row.getChildProgressBackgrounds());
                holder.progressView2.setChildTextBackgrounds(row.getChildTextBackgrounds());
                textColorSub = row.getChildTextColor();
                holder.progressView2.setChildTextColor(textColorSub);
                holder.progressView2.setRankText(row.getDesc());
                holder.progressLayout2.setVisibility(View.VISIBLE);
                // Uses the same colour-to-drawable mapping as the primary row, based on the
                // secondary row's text colour.
                if (textColorSub == AnalysisLevelMapper.badColor){
                    resId = R.drawable.progress_rank3_bg;//差
                }
                else if (textColorSub == AnalysisLevelMapper.goodColor){
                    resId = R.drawable.progress_rank1_bg;//好
                }else {
                    resId = R.drawable.progress_rank2_bg;//中
                }
                holder.progressView2.setChildProgressDrawable(resId);

                switch (dimension) {
                    case ChildDimensionWater:
                    case ChildDimensionOil: {
                        holder.progressView2.setProgress(row.getValue());
                        break;
                    }
                    default:
                        holder.progressView2.setProgress(row.getScore());
                        break;
                }
            }
        }
        else {
            holder.image2.setVisibility(View.GONE);
            holder.progressLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Carries one image request from bindImage to the worker thread and back; the worker fills in
     * bitmap before posting it.
     */
    class ImageLoadParams
    {
        ResultChildViewHolder.ExpandableImageHolder holder;
        Bitmap bitmap;
        List<Float> radius;
        List<Point> location;
        DataImageMode imageMode;
        ChildDataDimension dimension;
    }

    private class ImageLoadTask implements Runnable
    {
        private ImageLoadParams params;

        public ImageLoadTask(ImageLoadParams loadParams)
        {
            params = loadParams;
        }

        @Override
        public void run()
        {
            // Decoding runs on the worker thread, off the UI thread. A null bitmap posts nothing,
            // so the holder keeps its pending entry until it is rebound or collapsed.
            Bitmap bitmap = ImageUtil.loadScaledBitmap(params.imageMode.getImagePath());
            if (bitmap != null) {
                SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
                // Synchronized because bindImage reads the same map from the UI thread.
                synchronized (bitmapCache) {
                    bitmapCache.put(params.dimension, ref);
                }
                params.bitmap = bitmap;
                // The message's what value is unused; the handler reads only obj.
                imageHandler.obtainMessage(1, params).sendToTarget();
            }
        }
    }

    private void showImageBitmap(ResultChildViewHolder.ExpandableImageHolder holder, Bitmap bitmap, DataImageMode.ImageType type, List<Float> radius, List<Point> location, DataImageMode mode)
    {
        if (bitmap != null) {
            // Circles are drawn on a mutable copy, so they are never painted into the bitmap held
            // by the cache.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            CanvasUtils.drawCircles(bitmap, radius, location);

            holder.image.setImageBitmap(bitmap);
            holder.container.setVisibility(View.VISIBLE);

            holder.caption.setText(SkinTypeUtils.getImageTypeName(type));
            holder.caption.setVisibility(View.VISIBLE);

            // The dialog gets the image mode and the circle data, not the copy drawn here.
            holder.container.setOnClickListener(new ImageClickListener(activity, mode, radius, location));
        }
        else {
            holder.container.setVisibility(View.GONE);
        }
    }

    class ImageClickListener implements View.OnClickListener
    {
        private Context context;
        private DataImageMode imageMode;
        private List<Float> radius;
        private List<Point> location;

        public ImageClickListener(Context ctx, DataImageMode mode, List<Float> radiusList, List<Point> locationList)
        {
            context = ctx;
            imageMode = mode;
            radius = radiusList;
            location = locationList;
        }

        @Override
        public void onClick(View v)
        {
            // A new dialog is created on every tap.
            DragImageDialog dialog = new DragImageDialog(context, imageMode, radius, location);

            dialog.show();
        }
    }

    /**
     * Shows one image of a section in an expanded holder. The image type selects the data row
     * whose radius and location lists mark the circles. When both lists are non-empty, a cached
     * bitmap is drawn at once or a background load is started; otherwise the image file is shown
     * as it is. With no image mode or path the container is hidden, and with no row for the image
     * type the holder is left unchanged.
     */
    public void bindImage(DataImageMode imageMode, DataSectionMode section, ResultChildViewHolder.ExpandableImageHolder holder) {
        // Any earlier request for this holder is forgotten first, so only the newest bind can fill
        // it.
        pendingLoads.remove(holder);
        if (imageMode != null && imageMode.getImagePath() != null) {

            DataImageMode.ImageType type = imageMode.getImageType();

            DataRowMode row = section.getDataModeForImageType(type);

            if (row != null) {
                ArrayList<Float> radius = row.getRadius();
                ArrayList<Point> location = row.getLocation();

                if ((radius != null && radius.size() > 0) &&
                        (location != null && location.size() > 0)) {
                    Bitmap bitmap = null;
                    SoftReference<Bitmap> ref;
                    synchronized (bitmapCache) {
                        ref = bitmapCache.get(imageMode.getImageType());
                    }
                    if (ref != null && ref.get() != null) {
                        bitmap = ref.get();
                    }
                    if (bitmap == null) {
                        ImageLoadParams params = new ImageLoadParams();
                        params.imageMode = imageMode;
                        params.radius = radius;
                        params.location = location;
                        params.holder = holder;
                        params.dimension = row.getDataDimension();
                        // Registered before the thread starts, so the handler's identity check can
                        // match the result.
                        pendingLoads.put(holder, params);
                        new Thread(new ImageLoadTask(params)).start();
                    }
                    else {
                        showImageBitmap(holder, bitmap, imageMode.getImageType(), radius, location, imageMode);

                        holder.caption.setText(SkinTypeUtils.getImageTypeName(type));
                        holder.caption.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Without circle data, the file is shown directly by URI and no decoding
                    // thread is started.
                    holder.image.setImageURI(Uri.fromFile(new File(imageMode.getImagePath())));
                    holder.image.setVisibility(View.VISIBLE);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.container.setOnClickListener(new ImageClickListener(activity, imageMode, radius, location));

                    holder.caption.setText(SkinTypeUtils.getImageTypeName(type));
                    holder.caption.setVisibility(View.VISIBLE);
                }
            }

        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the nth image mode, or null when the section, its list, or an nth entry is missing.
     * Index 0 feeds the first image holder and index 1 the second.
     */
    public DataImageMode getImageMode(DataSectionMode section, int n) {
        DataImageMode mode = null;

        if (section != null && section.getDataImageModeList() != null) {
            if (section.getDataImageModeList().size() > n) {
                mode = section.getDataImageModeList().get(n);
            }
        }

        return mode;
    }

    /**
     * Pigment sections report zero so their child labels stay hidden. Other sections return the
     * number of row modes, or zero when there are none.
     */
    public int getRowCount(DataSectionMode section) {
        if (section.getSectionType() == GroupDataDimension.GroupDimensionPigment) {
            return 0;
        }

        if (section != null && section.getRowModes() != null) {
            return section.getRowModes().size();
        } else {
            return 0;
        }
    }


    /**
     * Expands or collapses one item. expandButton and collapseButton are the holder's two toggle
     * buttons, and both are kept in the same selected state.
     */
    class RowToggleListener implements View.OnClickListener {
        View detailView;
        ImageButton expandButton;
        ImageButton collapseButton;
        int position;
        ResultChildViewHolder.ExpandableImageHolder leftHolder;
        ResultChildViewHolder.ExpandableImageHolder rightHolder;
        DataSectionMode section;

        public RowToggleListener(DataSectionMode sectionMode, View detail, ImageButton expand, ImageButton collapse, int index, ResultChildViewHolder.ExpandableImageHolder left, ResultChildViewHolder.ExpandableImageHolder right) {
            detailView = detail;
            expandButton = expand;
            collapseButton = collapse;
            position = index;
            leftHolder = left;
            rightHolder = right;
            section = sectionMode;
        }

        @Override
        public void onClick(View view) {
            // The selected state of expandButton decides the outcome; the stored flag and the
            // visibility follow it.
            expandButton.setSelected(!expandButton.isSelected());
            collapseButton.setSelected(expandButton.isSelected());

            // The range check covers a listener that outlives a setSections call which replaced
            // expandedFlags with a shorter array.
            if (position >= 0 && position < expandedFlags.length) {
                expandedFlags[position] = expandButton.isSelected();
            }
            if (expandButton.isSelected()) {
                detailView.setVisibility(View.VISIBLE);
                // The images are bound here directly because the click does not refresh the list.
                bindImage(getImageMode(section, 0), section, leftHolder);

                bindImage(getImageMode(section, 1), section, rightHolder);
            } else {
                detailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Link appended to the analysis text; tapping it opens the single result screen for its
     * section.
     */
    class AnalysisLinkSpan extends ClickableSpan {
        DataSectionMode section;

        public AnalysisLinkSpan(DataSectionMode s) {
            section = s;
        }

        @Override
        public void onClick(View view) {
            LogUtils.info("AutoLinkClickSpan", "onClick");
            // The Chinese edition uses its own activity class. Both screens receive the section
            // type value, the section itself and type 2.
            Intent intent = new Intent(activity, AppUtil.isChineseEdition() ? MirrorAnalysisSingleResultActivityZH.class : MirrorAnalysisSingleResultActivity.class);
            intent.putExtra("dimensions", section.getSectionType().getValue());
            intent.putExtra("sectionMode", section);
            intent.putExtra("type", 2);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call keeps the default link styling, and the colour is then replaced with
            // base_color.
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.base_color));
        }
    }
}

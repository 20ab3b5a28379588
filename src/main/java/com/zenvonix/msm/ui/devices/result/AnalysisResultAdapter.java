/*
 * Builds the rows of a list of analysis result sections. Each row shows the section name, level
 * text and score, up to two progress bars taken from the section's data rows, explanatory text,
 * and a collapsible area holding up to two data images and up to two analysis images. Expansion is
 * tracked per position in expandedStates, which getView reads and ToggleClickListener writes.
 * Images come from two MemoryBitmapCache instances. On a cache miss, a new thread decodes the
 * file, stores the bitmap and posts a message to a Handler, and the Handler binds it to the views.
 * pendingDataRequests keeps only the latest data-image request per holder, so a recycled row
 * ignores results meant for an earlier binding.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.CanvasUtils;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.MemoryBitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisResultAdapter extends BaseResultAdapter {
    private static final String TAG = AnalysisResultAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<DataSectionMode> sections;
    private Context context;
    /**
     * One flag per section position. It is recreated whenever a section list is applied, so
     * toggles made before that are lost.
     */
    private boolean[] expandedStates;
    private MemoryBitmapCache dataImageCache;
    /**
     * Analysis images are stored and looked up by their file path.
     */
    private MemoryBitmapCache analysisImageCache;
    /**
     * Maps each data-image holder to its newest outstanding load. The handler binds a result only
     * while that exact request is still the mapped value.
     */
    private Map<ResultChildViewHolder.ExpandableImageHolder, DataImageRequest> pendingDataRequests = new HashMap<>();
    /**
     * Mode 5 hides the analysis text block, and mode 2 appends a clickable path link to it. Any
     * other value shows plain title and body text.
     */
    private int displayMode;
    /**
     * Turns a raw skin-color score into the index shown as "N" plus one.
     */
    private AnalysisLevelMapper scoreHelper = new AnalysisLevelMapper();

    public AnalysisResultAdapter(Context context, List<DataSectionMode> sections, int displayMode) {
        this.context = context;
        dataImageCache = new MemoryBitmapCache(context);
        analysisImageCache = new MemoryBitmapCache(context);
        this.sections = sections;
        this.displayMode = displayMode;
        inflater = LayoutInflater.from(context);
        // With a null list, initExpanded is skipped and expandedStates stays null until
        // setSections supplies a list.
        if(sections != null) {
            initExpanded(sections.size());
        }
    }

    private void setAllExpanded(boolean[] expandStates, boolean isExpanded) {
        for (int i = 0; i < expandStates.length; i++) {
            expandStates[i] = isExpanded;
        }
    }

    /**
     * A lone section starts expanded so its details show without a tap; two or more start
     * collapsed. Examples: count 1 gives {true}, count 3 gives {false, false, false}, and count 0
     * gives an empty array.
     */
    private void initExpanded(int count) {
        expandedStates = new boolean[count];
        if (count > 1) {
            setAllExpanded(expandedStates, false);
        } else {
            setAllExpanded(expandedStates, true);
        }
    }

    @Override
    public void setSections(List<DataSectionMode> sections) {
        // A null list is ignored, and the previous sections and expansion flags are kept.
        if(sections == null) {
            return;
        }
        this.sections = sections;
        // Expansion flags are rebuilt before notifyDataSetChanged, so every row redraws with the
        // initial pattern.
        initExpanded(this.sections.size());
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return getSection(position);
    }

    public DataSectionMode getSection(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a section when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;
        ResultChildViewHolder viewHolder;
        DataSectionMode section = getSection(position);
        // Rows 0 and 1 feed the two progress bars. On pigment sections, bindScoreRows replaces row
        // 0 with row 2 when row 2 exists.
        DataRowMode row0 = section.getDataRowMode(0);
        DataRowMode row1 = section.getDataRowMode(1);
        // A row view is inflated once and its holder kept in the view tag. Reused views carry the
        // previous row's visibilities, so each branch below sets visibility explicitly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.analysis_child_list_item, null);
            viewHolder = new ResultChildViewHolder(convertView, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResultChildViewHolder) convertView.getTag();
        }
        if (section == null)
            return convertView;
        // 如果有解析图,才显示
        if (viewHolder.toggleTitle != null) {
            viewHolder.toggleTitle.setVisibility(hasAnalysisImage(section) ? View.VISIBLE : View.GONE);
        }
        // countRows returns 0 for pigment sections, so their child labels are always hidden.
        if (this.countRows(section) < 2) {
            viewHolder.childLabel1.setVisibility(View.GONE);
            viewHolder.childLabel2.setVisibility(View.GONE);
        } else {
            viewHolder.childLabel1.setVisibility(View.VISIBLE);
            viewHolder.childLabel2.setVisibility(View.VISIBLE);
        }
        // 标签
        viewHolder.labelText.setText(section.getName());
        // 等级
        viewHolder.rankText.setText(section.getDesc() + "");
        // When no positive resource id is given, whatever background the reused view already had
        // stays.
        if (section.getRangeImageRes() > 0) {
            viewHolder.rankText.setBackgroundResource(section.getRangeImageRes());
        }

        // 分数
        if (section.getSectionType() == GroupDataDimension.GroupDimensionSkinColor) {
            // Skin color shows a band name instead of points. For example, an index of 2 from
            // findScoreIndex displays "N3".
            viewHolder.scoreText.setText("N" + (scoreHelper.findScoreIndex(row0.getScore()) + 1));
        } else {
            viewHolder.scoreText.setText(section.getScore() + AppUtils2.getString(R.string.common_unit));
        }
        // 肤色在此处修改
        bindScoreRows(section, row0, viewHolder);
        bindSecondRow(section, row1, viewHolder);
        // 图形按钮不获取焦点
        viewHolder.toggleButton1.setFocusable(false);

        boolean isExpanded = expandedStates[position];
        // Only an expanded row starts image loads. A collapsed row just hides the area and leaves
        // its image views as they were.
        if (isExpanded) {
            viewHolder.expandableLayout.setVisibility(View.VISIBLE);
            DataImageMode dataImageMode1 = this.getDataImageMode(section, 0);
            showDataImage(dataImageMode1, section, viewHolder.imageHolder1);
            DataImageMode dataImageMode2 = this.getDataImageMode(section, 1);
            showDataImage(dataImageMode2, section, viewHolder.imageHolder2);
            // The count includes every listed name whatever the row level. bindAnalysisImage still
            // hides a slot whose name is empty or whose row level is good.
            if(countAnalysisImages(section) > 0) {
                this.bindAnalysisImage(section, 0, viewHolder.analysisHolder1, viewHolder.toggleTitle);
                this.bindAnalysisImage(section, 1, viewHolder.analysisHolder2, viewHolder.toggleTitle);
            } else {
                viewHolder.analysisHolder1.root.setVisibility(View.GONE);
                viewHolder.analysisHolder2.root.setVisibility(View.GONE);
                viewHolder.toggleTitle.setVisibility(View.GONE);
            }
        } else {
            viewHolder.expandableLayout.setVisibility(View.GONE);
        }
        // The button's selected state mirrors expandedStates, and ToggleClickListener flips from
        // that state.
        viewHolder.setExpanded(isExpanded);

        // A new listener is created on each bind so it captures this position, section and holder
        // rather than those of the view's previous row.
        ToggleClickListener toggleClickListener = new ToggleClickListener(section, position, viewHolder);
        viewHolder.toggleButton1.setOnClickListener(toggleClickListener);
        viewHolder.toggleButton2.setOnClickListener(toggleClickListener);
        viewHolder.toggleLayout.setOnClickListener(toggleClickListener);

        return convertView;
    }

    /**
     * Skin color sections replace both bars with the skin color view, which is driven by row 0's
     * score, and show the Text37 entry as the analysis text. Every other section fills bar 1 from
     * row 0.
     */
    private void bindScoreRows(DataSectionMode section, DataRowMode row0, ResultChildViewHolder viewHolder) {
        if (section.getSectionType() == GroupDataDimension.GroupDimensionSkinColor) {
            viewHolder.progressLayout1.setVisibility(View.GONE);
            viewHolder.progressLayout2.setVisibility(View.GONE);
            viewHolder.skinColorView.setVisibility(View.VISIBLE);
            viewHolder.skinColorView.setScore(row0.getScore());
            viewHolder.rankText.setBackgroundResource(R.drawable.analysis_low_bg);
            viewHolder.analysisText.setText((CharSequence) section.getHashMapAnalysis().get("Text37"));

            viewHolder.analysis1Text.setVisibility(View.GONE);
        } else {
            viewHolder.progressLayout1.setVisibility(View.VISIBLE);
            viewHolder.progressLayout2.setVisibility(View.VISIBLE);
            viewHolder.skinColorView.setVisibility(View.GONE);
            if (row0 != null) {
                viewHolder.image1.setVisibility(View.VISIBLE);
                // Pigment sections show row 2 in the first bar and fall back to row 0 when row 2
                // is absent.
                if (section.getSectionType() == GroupDataDimension.GroupDimensionPigment) {
                    row0 = section.getDataRowMode(2);
                    if (row0 == null)
                        row0 = section.getDataRowMode(0);
                }
                // 标签
                if (viewHolder.childLabel1.getVisibility() == View.VISIBLE) {
                    if (section.getSectionType() == GroupDataDimension.GroupDimensionClean && (row0.getDataDimension() == ChildDataDimension.ChildDimensionOil || row0.getDataDimension() == ChildDataDimension.ChildDimensionGrease))
                        viewHolder.childLabel1.setText(AppUtils2.getString(R.string.common_clean_oil));
                    else {
                        if (section.getSectionType() == GroupDataDimension.GroupDimensionMoist) {
                            viewHolder.childLabel1.setText(row0.getName());
                        } else {
                            viewHolder.childLabel1.setText(row0.getName2());
                        }
                    }
                } else {
                    viewHolder.childLabel1.setText(null);
                }
                ChildDataDimension dataDimension1 = row0.getDataDimension();
                viewHolder.progressView1.setSectionData(row0.getRange());
                viewHolder.progressView1.setChildDataDimension(row0.getDataDimension());
                viewHolder.progressView1.setChildProgressBackgrounds(row0.getChildProgressBackgrounds());
                viewHolder.progressView1.setChildTextBackgrounds(row0.getChildTextBackgrounds());
                viewHolder.progressView1.setChildTextColor(row0.getChildTextColor());
                viewHolder.progressView1.setChildProgressDrawable(row0.getChildProgressDrawable());
                viewHolder.progressView1.setRankText(row0.getDesc());

                viewHolder.progressLayout1.setVisibility(View.VISIBLE);
                // Water and oil bars use the row's raw value, and every other dimension uses its
                // score.
                switch (dataDimension1) {
                    case ChildDimensionWater:// 补水以数值显示分数
                    case ChildDimensionOil:// 油脂以数值显示分数
                        viewHolder.progressView1.setProgress(row0.getValue());
                        break;
                    default: // 其他维度以分数显示
                        viewHolder.progressView1.setProgress(row0.getScore());
                        break;
                }
                if (displayMode == 5) {
                    if (viewHolder.dashedLine != null) {
                        viewHolder.dashedLine.setVisibility(View.GONE);
                    }
                    viewHolder.analysis1Layout.setVisibility(View.GONE);
                } else {
                    viewHolder.analysis1Layout.setVisibility(View.VISIBLE);
                    // Text37 supplies the title and Text39 the body for bindAnalysisText.
                    String title = section.getHashMapAnalysis().get("Text37");
                    String infoText = section.getHashMapAnalysis().get("Text39");
                    this.bindAnalysisText(section, viewHolder.analysis1Text, viewHolder.analysisText, viewHolder.dashedLine, title, infoText);
                }
            } else {
                viewHolder.image1.setVisibility(View.GONE);
                viewHolder.progressLayout1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null row 1 keeps image2 visible. Pigment sections still hide the second bar, and any
     * other section fills it the same way as bar 1.
     */
    private void bindSecondRow(DataSectionMode section, DataRowMode row1, ResultChildViewHolder viewHolder) {
        if (row1 != null) {
            viewHolder.image2.setVisibility(View.VISIBLE);
            if (section.getSectionType() == GroupDataDimension.GroupDimensionPigment) {
                viewHolder.progressLayout2.setVisibility(View.GONE);
            } else {
                ChildDataDimension dataDimension2 = row1.getDataDimension();
                if (viewHolder.childLabel2.getVisibility() == View.VISIBLE) {
                    if (section.getSectionType() == GroupDataDimension.GroupDimensionMoist) {
                        viewHolder.childLabel2.setText(row1.getName());
                    } else {
                        viewHolder.childLabel2.setText(row1.getName2());
                    }
                } else {
                    viewHolder.childLabel2.setText(null);
                }
                viewHolder.progressView2.setSectionData(row1.getRange());
                viewHolder.progressView2.setChildDataDimension(row1.getDataDimension());
                viewHolder.progressView2.setChildProgressBackgrounds(row1.getChildProgressBackgrounds());
                viewHolder.progressView2.setChildTextBackgrounds(row1.getChildTextBackgrounds());
                viewHolder.progressView2.setChildTextColor(row1.getChildTextColor());
                viewHolder.progressView2.setChildProgressDrawable(row1.getChildProgressDrawable());
                viewHolder.progressView2.setRankText(row1.getDesc());

                viewHolder.progressLayout2.setVisibility(View.VISIBLE);
                switch (dataDimension2) {
                    case ChildDimensionWater:// 补水以数值显示分数
                    case ChildDimensionOil:// 油脂以数值显示分数
                        viewHolder.progressView2.setProgress(row1.getValue());
                        break;
                    default: // 其他维度以分数显示
                        viewHolder.progressView2.setProgress(row1.getScore());
                        break;
                }
            }
        } else {
            viewHolder.image2.setVisibility(View.GONE);
            viewHolder.progressLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * With a body, the title goes into analysisTextView and the body into text2. Without one,
     * analysisTextView is hidden and the title goes into text2. In mode 2, the section's TextTitle
     * is appended to text2 as a PathLinkSpan in both cases.
     */
    private void bindAnalysisText(DataSectionMode section, TextView analysisTextView, TextView text2, View line, String title, String bodyHtml) {
        if (displayMode == 2) { // 模式2追加可点击的路径链接
            if (EmptyUtils.isEmptyString(bodyHtml)) {
                analysisTextView.setVisibility(View.GONE);
                text2.setText(title);
                String PathString = section.getHashMapAnalysis().get("TextTitle");
                // TextTitle must be present, because SpannableString cannot wrap a null string.
                SpannableString stylePath = new SpannableString(PathString);
                stylePath.setSpan(new PathLinkSpan(section), 0, PathString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text2.append(stylePath);
                // Without LinkMovementMethod, taps on text2 would not reach the span's onClick.
                text2.setMovementMethod(LinkMovementMethod.getInstance());
                text2.setVisibility(View.VISIBLE);
            } else {
                text2.setVisibility(View.VISIBLE);
                text2.setText(bodyHtml);
                String PathString = section.getHashMapAnalysis().get("TextTitle");
                SpannableString stylePath = new SpannableString(PathString);
                stylePath.setSpan(new PathLinkSpan(section), 0, PathString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text2.append(stylePath);
                text2.setMovementMethod(LinkMovementMethod.getInstance());
                analysisTextView.setVisibility(View.VISIBLE);
                analysisTextView.setText(title);
            }
        } else {
            if (!EmptyUtils.isEmptyString(bodyHtml)) {
                text2.setVisibility(View.VISIBLE);
                text2.setText(bodyHtml);
                analysisTextView.setText(title);
                analysisTextView.setVisibility(View.VISIBLE);
            } else {
                analysisTextView.setVisibility(View.GONE);
                text2.setVisibility(View.VISIBLE);
                text2.setText(title);
            }
        }
    }

    // 处理数据
    private Handler dataImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the Looper of the thread that built the adapter, because Handler(Callback)
            // binds to the current thread's Looper.
            DataImageRequest request = (DataImageRequest) msg.obj;
            // The identity check drops a result once showDataImage has replaced or removed the
            // holder's request, for example after the view was rebound to another section.
            if (request != null && request.bitmap != null && pendingDataRequests.get(request.holder) == request) {
                pendingDataRequests.remove(request.holder);
                bindDataImage(request.holder, request.bitmap, request.imageMode.getImageType(),
                        request.radius, request.location, request.imageMode);
            }
            return false;
        }
    });

    private Handler analysisImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both cache hits and finished loads arrive here. A null bitmap means loading failed,
            // and the slot is hidden.
            AnalysisImageRequest request = (AnalysisImageRequest) msg.obj;
            if (request.bitmap == null) {
                request.holder.root.setVisibility(View.GONE);
            } else {
                request.holder.root.setVisibility(View.VISIBLE);
                ImageView imageView = request.holder.image;
                Bitmap bitmap = request.bitmap;
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            return false;
        }
    });

    /**
     * When the mode asks for drawing, circles are painted onto the bitmap at the given locations
     * and radii before it is shown. Tapping the container opens the enlarged dialog.
     */
    private void bindDataImage(ResultChildViewHolder.ExpandableImageHolder holder, Bitmap bitmap,
                               DataImageMode.ImageType imageType, List<Float> radius, List<Point> location,
                               DataImageMode imageMode) {
        if (bitmap != null) {
            if (imageMode.isDraw()) {
                CanvasUtils.drawCircles(bitmap, radius, location);
            }
            holder.image.setImageBitmap(bitmap);
            holder.container.setVisibility(View.VISIBLE);
            holder.caption.setText(SkinTypeUtils.getImageTypeName(imageType));
            holder.caption.setVisibility(View.VISIBLE);
            holder.container.setOnClickListener(new ImageClickListener(context, imageMode, radius, location));
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Used only when there is no local image path. Glide loads getImageUrl as a file and shows the
     * nopic drawable until it arrives. With the flag false, nothing happens.
     */
    private void loadDataImage(DataImageRequest request, boolean isDrawDefaultImage) {
        if (isDrawDefaultImage) {
            String url = request.imageMode.getImageUrl();
            Glide.with(context)
                    .load(new File(url))
                    .placeholder(R.drawable.nopic)
                    .into(request.holder.image);
        }
    }

    /**
     * 显示图片，如果缓存中没有，则异步线程加载
     */
    public void showDataImage(DataImageMode imageMode, DataSectionMode parent, ResultChildViewHolder.ExpandableImageHolder holder) {
        // The holder's previous pending request is dropped first, so a slower earlier load cannot
        // overwrite what this call shows.
        pendingDataRequests.remove(holder);
        if (imageMode == null) {
            holder.container.setVisibility(View.GONE);
        } else {
            // The row matching the image's type supplies the circle radii and locations. Without
            // such a row, the holder is left untouched.
            DataRowMode row = parent.getDataModeForImageType(imageMode.getImageType());
            if (row != null) {
                ArrayList<Float> radius = row.getRadius();
                ArrayList<Point> location = row.getLocation();
                Bitmap bitmap = dataImageCache.getBitmap(imageMode.getImageType());
                // Each miss starts its own thread, and the result returns through
                // dataImageHandler.
                if (bitmap == null) { // 本地没有的去文件加载
                    DataImageRequest request = new DataImageRequest();
                    request.imageMode = imageMode;
                    request.radius = radius;
                    request.location = location;
                    request.holder = holder;
                    request.dimension = row.getDataDimension();
                    pendingDataRequests.put(holder, request);
                    DataImageTask task = new DataImageTask(request);
                    new Thread(task).start();
                } else {
                    bindDataImage(holder, bitmap, imageMode.getImageType(), radius, location, imageMode);
                }
            }
        }
    }

    /**
     * 绑定模拟图
     */
    private void bindAnalysisImage(DataSectionMode parent, int idx, ResultChildViewHolder.AnalysisImageHolder analysisImageHolder, TitleText title) {
        String fileName = this.getAnalysisImageName(parent, idx);
        // The slot shows only when an image name exists and that row's level is not the good
        // level. Index 0 or 1 selects the caption key.
        if (EmptyUtils.isEmptyString(fileName) || !this.hasAbnormalLevel(parent, idx)) {
            analysisImageHolder.root.setVisibility(View.GONE);
        } else {
            String desc = null;
            switch (idx) {
                case 0:
                    desc = parent.getHashMapAnalysis().get("TextAnalysisImage1");
                    break;
                case 1:
                    desc = parent.getHashMapAnalysis().get("TextAnalysisImage2");
                    break;
                default:
                    break;
            }
            loadAnalysisImage(fileName, desc, analysisImageHolder);
        }
    }

    /**
     * 加载模拟图，缓存中没有时异步线程加载
     */
    private void loadAnalysisImage(String filename, String desc, ResultChildViewHolder.AnalysisImageHolder analysisImageHolder) {
        analysisImageHolder.caption.setText(desc);
        // Even a cache hit is sent through the handler, so binding happens in one place and after
        // the current bind call returns.
        Bitmap bitmap = analysisImageCache.getBitmap(filename);
        AnalysisImageRequest request = new AnalysisImageRequest();
        if (bitmap == null) {
            request.holder = analysisImageHolder;
            request.path = filename;
            AnalysisImageTask task = new AnalysisImageTask(request);
            new Thread(task).start();
        } else {
            request.bitmap = bitmap;
            request.holder = analysisImageHolder;
            analysisImageHandler.obtainMessage(0, request).sendToTarget();
        }
    }

    /**
     * Carries the inputs from showDataImage to the worker thread and back. The worker fills in
     * bitmap.
     */
    class DataImageRequest {
        ChildDataDimension dimension;
        DataImageMode imageMode;
        List<Float> radius;
        List<Point> location;
        Bitmap bitmap;
        ResultChildViewHolder.ExpandableImageHolder holder;
    }

    /**
     * The worker sets bitmap, and it stays null when decoding fails.
     */
    class AnalysisImageRequest {
        String path;
        Bitmap bitmap;
        ResultChildViewHolder.AnalysisImageHolder holder;
    }

    /**
     * Opens DragImageDialog with the same image mode and circle data that were used to draw the
     * thumbnail.
     */
    class ImageClickListener implements View.OnClickListener {
        private DataImageMode imageMode;
        private List<Float> radius;
        private List<Point> location;
        private Context context;

        public ImageClickListener(Context context, DataImageMode imageMode, List<Float> radius,
                                  List<Point> location) {
            this.context = context;
            this.imageMode = imageMode;
            this.radius = radius;
            this.location = location;
        }

        @Override
        public void onClick(View view) {
            new DragImageDialog(context, imageMode, radius, location).show();
        }
    }

    // 模拟图的异步加载方法
    private class AnalysisImageTask implements Runnable {

        private AnalysisImageRequest request;

        public AnalysisImageTask(AnalysisImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Runs on a worker thread. Either branch posts the request, so a failed decode still
            // reaches the handler, which then hides the slot.
            Bitmap bitmap = ImageUtil.loadScaledBitmap(request.path);
            if (bitmap != null) {
                analysisImageCache.putBitmap(request.path, bitmap);
                request.bitmap = bitmap;
                analysisImageHandler.obtainMessage(0, request).sendToTarget();
            } else {
                analysisImageHandler.obtainMessage(0, request).sendToTarget();
            }
        }
    }

    private class DataImageTask implements Runnable {

        private DataImageRequest request;

        public DataImageTask(DataImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // A failed decode posts nothing, so the holder's pending entry stays and its view
            // keeps its prior content.
            if (!EmptyUtils.isEmptyString(request.imageMode.getImagePath())) { // 根据本地地址加载
                Bitmap bitmap = ImageUtil.loadScaledBitmap(request.imageMode.getImagePath());
                if (bitmap != null) {
                    // The bitmap is stored under the row's dimension, while showDataImage reads
                    // the cache by image type.
                    dataImageCache.putBitmap(request.dimension, bitmap);
                    request.bitmap = bitmap;
                    dataImageHandler.obtainMessage(1, request).sendToTarget();
                }
            } else {
                // The Glide call is posted to the handler thread because Glide's into() must run
                // on the main thread.
                dataImageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadDataImage(request, true);
                    }
                });
            }
        }
    }

    /**
     * Keeps both toggle buttons and expandedStates in step, so a recycled view restores the right
     * state.
     */
    class ToggleClickListener implements View.OnClickListener {
        View content;
        ImageButton toggleButton1;
        ImageButton toggleButton2;
        int position;
        ResultChildViewHolder.ExpandableImageHolder imageHolder1;
        ResultChildViewHolder.ExpandableImageHolder imageHolder2;
        ResultChildViewHolder.AnalysisImageHolder analysisHolder1;
        ResultChildViewHolder.AnalysisImageHolder analysisHolder2;
        TitleText titleText;
        DataSectionMode section;

        public ToggleClickListener(DataSectionMode section, int position, ResultChildViewHolder viewHolder) {
            this.content = viewHolder.expandableLayout;
            this.toggleButton1 = viewHolder.toggleButton1;
            this.toggleButton2 = viewHolder.toggleButton2;
            this.position = position;
            this.imageHolder1 = viewHolder.imageHolder1;
            this.imageHolder2 = viewHolder.imageHolder2;
            this.analysisHolder1 = viewHolder.analysisHolder1;
            this.analysisHolder2 = viewHolder.analysisHolder2;
            this.titleText = viewHolder.toggleTitle;
            this.section = section;
        }

        @Override
        public void onClick(View view) {
            // Button 2 is copied from button 1, so the two can never disagree after a click.
            toggleButton1.setSelected(!toggleButton1.isSelected());
            toggleButton2.setSelected(toggleButton1.isSelected());
            // 同步收缩状态
            expandedStates[position] = toggleButton1.isSelected();
            if (toggleButton1.isSelected()) {
                content.setVisibility(View.VISIBLE);
                showDataImage(getDataImageMode(section, 0), section, imageHolder1);
                showDataImage(getDataImageMode(section, 1), section, imageHolder2);
                // Unlike getView, this binds analysis images without checking countAnalysisImages.
                // bindAnalysisImage hides a slot that has no name.
                bindAnalysisImage(section, 0, analysisHolder1, titleText);
                bindAnalysisImage(section, 1, analysisHolder2, titleText);
            } else {
                content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the span opens MirrorResultPathActivity with the section's path mode under
     * "pathMode" and records an analytics event. The link is drawn in the base color.
     */
    class PathLinkSpan extends ClickableSpan {
        DataSectionMode section;

        public PathLinkSpan(DataSectionMode section) {
            this.section = section;
        }

        @Override
        public void onClick(View widget) {
            LogUtils.info("AutoLinkClickSpan", "onClick");
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelable("pathMode", section.getPathMode());
            AppUtils2.startActivityWithExtras(context, MirrorResultPathActivity.class, resultBundle);
            AnalyticsUtils.onEvent(context,"SmartSkin_Analyzer_fpath_choose");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.base_color));
        }
    }

    /**
     * Returns null when the section or its list is null, or when idx is past the end. For example,
     * with one image, idx 1 gives null and that slot is hidden.
     */
    public DataImageMode getDataImageMode(DataSectionMode section, int idx) {
        if(section != null && section.getDataImageModeList() != null && section.getDataImageModeList().size() > idx) {
            return section.getDataImageModeList().get(idx);
        }
        return null;
    }

    public String getAnalysisImageName(DataSectionMode section, int idx) {
        if(section != null && section.getAnalysisImageModeList() != null && section.getAnalysisImageModeList().size() > idx) {
            return section.getAnalysisImageModeList().get(idx);
        }
        return null;
    }

    /**
     * True only when the row exists and its level differs from the good level. A null section or a
     * missing row gives false.
     */
    public boolean hasAbnormalLevel(DataSectionMode section, int idx) {
        if(section != null) {
            DataRowMode dataRowMode = section.getDataRowMode(idx);
            if(dataRowMode != null && dataRowMode.getLevel() != AnalysisResultLevel.AnalysisResultGoodLevel) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either of the first two slots has a non-empty image name on an abnormal row.
     * getView uses this to show the toggle title.
     */
    public boolean hasAnalysisImage(DataSectionMode section) {
        return (!EmptyUtils.isEmptyString(this.getAnalysisImageName(section, 0)) && this.hasAbnormalLevel(section, 0))
            || (!EmptyUtils.isEmptyString(this.getAnalysisImageName(section, 1)) && this.hasAbnormalLevel(section, 1));
    }

    public int countAnalysisImages(DataSectionMode section) {
        // A null section, a null list and an empty list all give 0.
        if(section != null && section.getAnalysisImageModeList() != null && section.getAnalysisImageModeList().size() > 0) {
            return section.getAnalysisImageModeList().size();
        }
        return 0;
    }

    public int countRows(DataSectionMode section) {
        // Pigment sections count as 0 rows, which hides their child labels.
        if (section.getSectionType() != GroupDataDimension.GroupDimensionPigment && section != null && section.getRowModes() != null) {
            return section.getRowModes().size();
        } else {
            return 0;
        }
    }

    @Override
    public void clearCaches() {
        if (dataImageCache != null) {
            dataImageCache.clearCache();
        }
        if (analysisImageCache != null) {
            analysisImageCache.clearCache();
        }
    }
}

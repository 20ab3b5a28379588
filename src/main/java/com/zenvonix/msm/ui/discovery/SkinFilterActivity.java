/*
 * Collects product filter choices from three tag grids (skin type, product type, effect) and a
 * price range slider, and mirrors them in a FilterPanel view inserted into the root layout. The
 * FilterMode objects are shared: each category list and allModes hold the same instances, so a
 * checked flag set through the panel shows in the grids once their adapters are notified. onCreate
 * runs detectCurrency, initFilterData, buildFilterModes, initView and setupFilterManager in that
 * order, because each step reads what the previous one set. The title bar sends the selections to
 * SkinFilterResultActivity, and a result with codes 100/100 replaces the local lists, panel
 * contents and grid data.
 */
package com.zenvonix.msm.ui.discovery;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.Flow.FilterMode;
import com.zenvonix.msm.ui.common.widget.Flow.FlowLayout;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.SeekBar.RangeSeekView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SkinFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG=SkinFilterActivity.class.getSimpleName();
    /**
     * Each category list shares its FilterMode objects with allModes. The price mode appears only
     * in allModes.
     */
    List<FilterMode> skinModes=new ArrayList<>();
    List<FilterMode> productTypeModes=new ArrayList<>();
    List<FilterMode> effectModes=new ArrayList<>();
    //将所有筛选标签全部放在一个集合中
    ArrayList<FilterMode> allModes=new ArrayList<>();

    /**
     * Rows of {key, display name}. For effects both columns hold the same localized string, so an
     * effect's key is its visible name.
     */
    String[][] skinTypes;
    String[][] productTypes;
    String[][] effectItems;

    List<RangeSeekView.RangeItem> priceRanges;
    FilterPanel filterManager;

    GridView skinGrid;
    GridView productTypeGrid;
    GridView effectGrid;

    TextView priceText;
    RangeSeekView priceSeekBar;
    FilterAdapter skinAdapter;
    FilterAdapter productTypeAdapter;
    FilterAdapter effectAdapter;
    String currency;
    /**
     * Both stay 0 until the slider reports a range or a result comes back, and 0/0 is treated as
     * "no price filter".
     */
    int minPrice;
    int maxPrice;
    ViewGroup rootView;
    /**
     * Remains null until the slider is first moved, so the bundle built for the result screen can
     * carry a null "price".
     */
    FilterMode selectedPrice;

    /**
     * 初始化类型标签
     */
    private void initFilterData(){
        // The two resource arrays are paired by index. Each value must parse as an int and the
        // value array must be at least as long as the title array, or parseInt or the index lookup
        // throws.
        String[] titles=getResources().getStringArray(R.array.markTextArray);
        String[] values=getResources().getStringArray(R.array.markValueArray);

        List<RangeSeekView.RangeItem> items=new ArrayList<>();
        RangeSeekView.RangeItem item;
        for(int i=0;i<titles.length;i++){
            item=new RangeSeekView.RangeItem(Integer.parseInt(values[i]),titles[i]);
            items.add(item);
        }
        this.priceRanges=items;

        String[][] temps1={
                {"dry",getString(R.string.filter_skin_type_01)},
                {"oil",getString(R.string.filter_skin_type_02)},
                {"neutral",getString(R.string.filter_skin_type_03)},
                {"mixDry",getString(R.string.filter_skin_type_04)},
                {"mixOil",getString(R.string.filter_skin_type_05)},
                {"sensitive",getString(R.string.filter_skin_type_06)},
        };
        // The copy takes its width from the first row, which has 2 columns. Every row has 2
        // entries, so columns 0 and 1 are all that is copied.
        this.skinTypes=new String[temps1.length][temps1[0].length];
        for(int i=0;i<temps1.length;i++){
            this.skinTypes[i][0]=temps1[i][0];
            this.skinTypes[i][1]=temps1[i][1];
        }

        String[][] temps2={
                {"1",getString(R.string.filter_skin_products_type_01)},
                {"2",getString(R.string.filter_skin_products_type_02)},
                {"3",getString(R.string.filter_skin_products_type_03)},
                {"4",getString(R.string.filter_skin_products_type_04)},
                {"5",getString(R.string.filter_skin_products_type_05)},
                {"6",getString(R.string.filter_skin_products_type_06)},
                {"7",getString(R.string.filter_skin_products_type_07)},
                {"8",getString(R.string.filter_skin_products_type_08)},
                {"9",getString(R.string.filter_skin_products_type_09)},
        };
        this.productTypes=new String[temps2.length][temps2[0].length];
        for(int i=0;i<temps2.length;i++){
            this.productTypes[i][0]=temps2[i][0];
            this.productTypes[i][1]=temps2[i][1];
        }

        // Effect keys are localized strings, so the key sent for an effect changes with the device
        // language.
        String[][] temps3={
                {getString(R.string.filter_effect_01),getString(R.string.filter_effect_01)},
                {getString(R.string.filter_effect_02),getString(R.string.filter_effect_02)},
                {getString(R.string.filter_effect_03),getString(R.string.filter_effect_03)},
                {getString(R.string.filter_effect_04),getString(R.string.filter_effect_04)},
                {getString(R.string.filter_effect_05),getString(R.string.filter_effect_05)},
                {getString(R.string.filter_effect_06),getString(R.string.filter_effect_06)},
                {getString(R.string.filter_effect_07),getString(R.string.filter_effect_07)},
                {getString(R.string.filter_effect_08),getString(R.string.filter_effect_08)},
                {getString(R.string.filter_effect_09),getString(R.string.filter_effect_09)},
                {getString(R.string.filter_effect_10),getString(R.string.filter_effect_10)},
                {getString(R.string.filter_effect_11),getString(R.string.filter_effect_11)},
                {getString(R.string.filter_effect_12),getString(R.string.filter_effect_12)},
                {getString(R.string.filter_effect_13),getString(R.string.filter_effect_13)},
                {getString(R.string.filter_effect_14),getString(R.string.filter_effect_14)},
                {getString(R.string.filter_effect_15),getString(R.string.filter_effect_15)},
                {getString(R.string.filter_effect_16),getString(R.string.filter_effect_16)},
                {getString(R.string.filter_effect_17),getString(R.string.filter_effect_17)},
                {getString(R.string.filter_effect_18),getString(R.string.filter_effect_18)},
                {getString(R.string.filter_effect_19),getString(R.string.filter_effect_19)},
                {getString(R.string.filter_effect_20),getString(R.string.filter_effect_20)},
                {getString(R.string.filter_effect_21),getString(R.string.filter_effect_21)},
                {getString(R.string.filter_effect_22),getString(R.string.filter_effect_22)},
                {getString(R.string.filter_effect_23),getString(R.string.filter_effect_23)},
                {getString(R.string.filter_effect_24),getString(R.string.filter_effect_24)},
                {getString(R.string.filter_effect_25),getString(R.string.filter_effect_25)},
                {getString(R.string.filter_effect_26),getString(R.string.filter_effect_26)},
                {getString(R.string.filter_effect_27),getString(R.string.filter_effect_27)},
                {getString(R.string.filter_effect_28),getString(R.string.filter_effect_28)},
        };
        this.effectItems=new String[temps3.length][temps3[0].length];
        for(int i=0;i<temps3.length;i++){
            this.effectItems[i][0]=temps3[i][0];
            this.effectItems[i][1]=temps3[i][1];
        }
    }

    /**
     * 生成所有的筛选标签
     */
    private void buildFilterModes(){
        //皮肤类型
        for(int i=0;i<this.skinTypes.length;i++){
            FilterMode mode=new FilterMode();
            mode.setKey(this.skinTypes[i][0]);
            mode.setName(this.skinTypes[i][1]);
            mode.setChecked(false);
            skinModes.add(mode);
            allModes.add(mode);
        }

        //化妆品种类
        for(int i=0;i<this.productTypes.length;i++){
            FilterMode mode=new FilterMode();
            mode.setKey(this.productTypes[i][0]);
            mode.setName(this.productTypes[i][1]);
            mode.setChecked(false);
            productTypeModes.add(mode);
            allModes.add(mode);
        }

        //默认的价格标签对象
        FilterMode mode=FilterMode.createPriceMode(minPrice, maxPrice, false);
        // This runs before any slider input, so the price mode is created from 0/0. It sits
        // between product types and effects in allModes, and only updatePriceMode and the panel
        // reach it through that list.
        allModes.add(mode);

        //化妆品功效
        for(int i=0;i<this.effectItems.length;i++){
            FilterMode md=new FilterMode();
            md.setKey(this.effectItems[i][0]);
            md.setName(this.effectItems[i][1]);
            md.setChecked(false);
            effectModes.add(md);
            allModes.add(md);
        }
    }

    /**
     * 构建筛选管理对象
     */
    private void setupFilterManager(){
        // The panel receives the same list objects the adapters use, which is what lets its
        // changes appear in the grids.
        filterManager=new FilterPanel(this,R.layout.manager_filter_view,skinModes, productTypeModes, effectModes, allModes);

        //筛选视图 点击筛选条件后回调
        filterManager.setUpdateListener(new FlowLayout.FilterUpdateListener() {
            @Override
            public void onFilterUpdated(FlowLayout view) {
                List<FilterMode> list=view.getFilterList();
                LogUtils.info(TAG,"list = "+list);
                // A null list ends the callback before any adapter refresh or slider reset.
                if(list==null)
                    return;
                //将所有的Adapter刷新
                if(skinAdapter!=null)
                    skinAdapter.notifyDataSetChanged();
                if(productTypeAdapter!=null)
                    productTypeAdapter.notifyDataSetChanged();
                if(effectAdapter!=null)
                    effectAdapter.notifyDataSetChanged();

                //判断是否要将滑动条复位
                for(FilterMode mode:list){
                    // An unchecked mode with key "price" in the panel's list, for example after
                    // the price tag is cleared there, puts the slider back to its reset state.
                    // updatePriceMode matches the same key.
                    if(mode.getKey().equalsIgnoreCase("price")&&!mode.isChecked()){
                        //重置滑动条状态
                        priceSeekBar.reset();
                        priceSeekBar.invalidate();
                    }
                }
            }
        });
        this.filterManager.show();
        // Inserted as child index 1 of rootView, so its position depends on the order of children
        // in activity_skin_filter.
        this.rootView.addView(this.filterManager.getView(),1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_filter);

        // currency must be set before initView calls getPriceTitle, and the mode lists must exist
        // before initView builds the adapters on them.
        detectCurrency();
        initFilterData();
        buildFilterModes();
        initView();
        setupFilterManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the startActivityForResult call made from the title bar. Data
        // with any other code pair, or with no data, is ignored.
        if(requestCode==100&&resultCode==100&&data!=null){
            // These are new objects unpacked from the intent, not the old instances. The adapters
            // and panel keep pointing at the old lists until setFilterLists and setModes below
            // hand them the new ones.
            skinModes=data.getParcelableArrayListExtra("skin");
            productTypeModes=data.getParcelableArrayListExtra("product_type");
            effectModes=data.getParcelableArrayListExtra("effect");
            minPrice=data.getIntExtra("min_price",0);
            maxPrice=data.getIntExtra("max_price",0);

            FilterMode priceMode=data.getParcelableExtra("price");
            // When the result carries no price mode, one is rebuilt as checked from the returned
            // min/max.
            if(priceMode==null){
                priceMode=FilterMode.createPriceMode(minPrice, maxPrice, true);
            }

            // A 0/0 range means no price limit, so the slider is reset to match.
            if(minPrice==0&&maxPrice==0&&priceSeekBar!=null)
                priceSeekBar.reset();

            // 重新构建目录表
            if(allModes==null){
                allModes=new ArrayList<>();
            }else{
                // Rebuilt in a different order from buildFilterModes: skin, product type and
                // effects first, with the price mode last.
                allModes.clear();
            }
            allModes.addAll(skinModes);
            allModes.addAll(productTypeModes);
            allModes.addAll(effectModes);
            allModes.add(priceMode);

            // 进行刷新操作
            filterManager.setFilterLists(skinModes, productTypeModes, effectModes, allModes);
            filterManager.refresh();

            // setModes swaps each adapter's list and redraws the grid.
            if (skinAdapter!=null)
                skinAdapter.setModes(skinModes);
            if (productTypeAdapter!=null)
                productTypeAdapter.setModes(productTypeModes);
            if (effectAdapter!=null)
                effectAdapter.setModes(effectModes);
        }
    }

    @Override
    public void initView() {
        rootView=(ViewGroup)findViewById(R.id.root_view);
        priceText=(TextView)findViewById(R.id.filter_price_text_view);
        // getPriceTitle appends the currency code, for example "(JPY)", chosen earlier by
        // detectCurrency.
        priceText.setText(getPriceTitle());
        priceSeekBar=(RangeSeekView)findViewById(R.id.filter_range_seekbar);

        skinGrid=(GridView)findViewById(R.id.filter_layout_1);
        productTypeGrid=(GridView)findViewById(R.id.filter_layout_2);
        effectGrid=(GridView)findViewById(R.id.filter_layout_3);

        skinAdapter=new FilterAdapter(skinModes);
        productTypeAdapter=new FilterAdapter(productTypeModes);
        effectAdapter=new FilterAdapter(effectModes);

        skinGrid.setAdapter(skinAdapter);
        productTypeGrid.setAdapter(productTypeAdapter);
        effectGrid.setAdapter(effectAdapter);

        // These tags are read back in onItemClick as the category number passed to applyFilter.
        // The price tag uses 4 in updatePriceMode.
        skinGrid.setTag(Integer.valueOf(1));
        productTypeGrid.setTag(Integer.valueOf(2));
        effectGrid.setTag(Integer.valueOf(3));

        skinGrid.setOnItemClickListener(this);
        productTypeGrid.setOnItemClickListener(this);
        effectGrid.setOnItemClickListener(this);

        ItemTitlebar titlebar= (ItemTitlebar) findViewById(R.id.title_bar);
        titlebar.setClickListener(new ItemTitlebar.ClickListener() {
            @Override
            public void onItemClick(int id) {
                // Only title bar item id 5 starts the result screen, and other ids do nothing.
                if(id==5){
                    Bundle bundle = new Bundle();
                    // The casts hold because every list assigned to these fields is an ArrayList,
                    // from the field initializers or from getParcelableArrayListExtra.
                    bundle.putParcelableArrayList("skin",(ArrayList) skinModes);
                    bundle.putParcelableArrayList("product_type",(ArrayList)productTypeModes);
                    bundle.putParcelableArrayList("effect",(ArrayList)effectModes);
                    bundle.putParcelable("price",selectedPrice);
                    bundle.putString("currency", currency);
                    bundle.putInt("min_price", minPrice);
                    bundle.putInt("max_price", maxPrice);

                    AppUtils2.startActivityForResult(SkinFilterActivity.this, SkinFilterResultActivity.class, 100, bundle);
                }
            }
        });

        priceSeekBar.setDataList(priceRanges);
        priceSeekBar.setOnSeekBarChangeListener(new RangeSeekView.OnRangeChangeListener() {
            @Override
            public void onRangeSelected(RangeSeekView rangeSeekbarView, int startPx, int endPx) {
                // The pixel positions and the slider's end labels are forwarded, and
                // onRangeChanged reads the numeric values from the slider itself.
                onRangeChanged(startPx, endPx, priceSeekBar.getLeftText(), priceSeekBar.getRightText());
                LogUtils.info(TAG,startPx+","+endPx+","+priceSeekBar.getLeftText()+","+priceSeekBar.getRightText());
            }

            @Override
            public void onStartTracking() {

            }
        });
    }

    /**
     * 更新价格筛选标签
     */
    private void updatePriceMode(String min, String max, boolean reset) {
        // Acts on the first mode whose key is "price". It sets checked to !reset, names it
        // "min~max" (labels "0" and "100" give "0~100"), pushes it to the panel as category 4 and
        // records it as selectedPrice. With no such mode, nothing changes.
        for (FilterMode mode:allModes){
            if("price".equalsIgnoreCase(mode.getKey())){
                mode.setChecked(!reset);
                mode.setName(min+"~"+max);
                filterManager.applyFilter(mode, 4);
                selectedPrice=mode;
                break;
            }
        }
    }

    /**
     * 当滑动条结束滑动后,进行回调
     */
    private void onRangeChanged(int leftValue, int rightValue, String min, String max) {
        minPrice=priceSeekBar.getLeftValue();
        maxPrice=priceSeekBar.getRightValue();

        // A reset needs both values at 0 and both thumbs at the same pixel. A 0 minimum with a
        // nonzero maximum stays checked.
        boolean is=minPrice==maxPrice&&minPrice==0&&leftValue==rightValue;
        updatePriceMode(min, max, is);
    }

    /**
     * 检查当地的货币类型
     */
    private void detectCurrency(){
        String state= Locale.getDefault().getCountry();
        String language= Locale.getDefault().getLanguage();
        LogUtils.info(TAG, "state = " + state + "," + language);

        // zh with country HK gives HKD, zh with any other country gives CNY, ja gives JPY, and
        // every other language gives USD.
        if(language.equalsIgnoreCase("zh")){
            if(state.equalsIgnoreCase("HK")){
                this.currency="HKD";
            }else{
                this.currency="CNY";
            }
        }else if(language.equalsIgnoreCase("ja")){
            this.currency="JPY";
        }else{
            this.currency="USD";
        }
    }

    String getPriceTitle(){
        return getString(R.string.filter_title_03)+"("+currency+")";
    }

    /**
     * GridView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The unboxing relies on the Integer tags set in initView on each grid that uses this
        // listener.
        int tag=(Integer)parent.getTag();
        FilterAdapter adapter=(FilterAdapter)parent.getAdapter();
        FilterMode mode=adapter.getFilterMode(position);
        // Effect tags are capped at five checked. Once five are checked, only a click on a tag
        // that is already checked is handled in this grid.
        if(tag==3){
            // The count is taken over effectModes before this click is applied, and it is the same
            // list the effect adapter shows.
            int count=0;
            for (FilterMode mode1:effectModes)
                count=mode1.isChecked() ? count+1 : count;

            //功效标签最多选中5个
            if(count<5||mode.isChecked()){
                // The panel records the change, and notifyDataSetChanged redraws this grid so each
                // tag's colour follows its checked flag.
                this.filterManager.applyFilter(mode, tag);
                adapter.notifyDataSetChanged();
            }
        }else{
            this.filterManager.applyFilter(mode, tag);
            adapter.notifyDataSetChanged();
        }
    }

    // 内部类
    class FilterAdapter extends BaseAdapter {
        /**
         * Holds the list reference passed in, not a copy, so changes to the shared FilterMode
         * objects show up on the next redraw.
         */
        private List<FilterMode> modes;
        private LayoutInflater inflater;
        private Typeface typeface;

        public FilterAdapter(List<FilterMode> modes){
            this.modes=modes;
            this.inflater=LayoutInflater.from(getApplicationContext());
            this.typeface=AppUtil.getDefaultTypeface();
        }

        @Override
        public int getCount() {
            return this.modes.size();
        }

        @Override
        public Object getItem(int position) {
            return getFilterMode(position);
        }

        public FilterMode getFilterMode(int position){
            return this.modes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so grid ids cannot tell items apart, and the click handler
            // uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterMode mode=getFilterMode(position);
            // A fresh row is inflated on every call, ignoring convertView, with a null parent.
            View line= inflater.inflate(R.layout.list_item_skin_filter, null);
            TextView text= (TextView) line.findViewById(R.id.filter_skin_text);
            text.setTypeface(this.typeface);
            text.setText(mode.getName());
            // Checked tags are drawn in base_color and unchecked ones in text_color, which is the
            // only visible sign of selection in the grid.
            if(mode.isChecked())
                text.setTextColor(getResources().getColor(R.color.base_color));
            else
                text.setTextColor(getResources().getColor(R.color.text_color));
            return line;
        }

        public void setModes(List<FilterMode> modes) {
            this.modes = modes;
            notifyDataSetChanged();
        }
    }
}

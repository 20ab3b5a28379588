/*
 * Row of five selectable test-part tiles, built in code, where tapping one highlights it and
 * reports a part type value to a listener. The constructor inflates one tile for each entry of the
 * parallel icon, name and type arrays and hooks its click to selectPart. selectedIndex records the
 * current tile so that the previous one can be restored. setDefaultPart selects a tile
 * programmatically after a bounds check.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.cblib.common.widget.RoundedImageView.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测部位选择控件
 */
public class LLTestParts extends LinearLayout {

    private String TAG = LLTestParts.class.getName();

    /**
     * The four arrays are parallel and indexed by tile position; partCount comes from partIcons,
     * so all four must keep the same length and order.
     */
    private int[] partIcons = {
            R.drawable.mforehead,//额头
            R.drawable.meye,//眼部
            R.drawable.mface,//面部
            R.drawable.mnose,//鼻部
            R.drawable.mchin//下巴
    };

    private int[] partSelectedIcons = {
            R.drawable.mforehead_s,//额头
            R.drawable.meye_s,//眼部
            R.drawable.mface_s,//面部
            R.drawable.mnose_s,//鼻部
            R.drawable.mchin_s//下巴
    };

    private int[] partNames = {
            R.string.common_forehead,//额头
            R.string.common_eyes,//眼部
            R.string.common_face,//面部
            R.string.common_nose,//鼻部
            R.string.common_chin//下巴
    };

    private TestPartType[] partTypes= {
            TestPartType.TestPartTypeForeHead,//额头
            TestPartType.TestPartTypeEye,//眼部
            TestPartType.TestPartTypeCheek,//面部
            TestPartType.TestPartTypeNose,//鼻部
            TestPartType.TestPartTypeChin//下巴
    };

    //选中检测部位序号，-1表示未选中
    private int selectedIndex = -1;

    private int partCount = partIcons.length;

    List<ImageView> partImages = new ArrayList<>();

    List<TextView> partDescs = new ArrayList<>();


    /**
     * Field initializers run after the superclass constructor, so getResources works here. These
     * two colors mark the selected and unselected labels.
     */
    private int titleColor = getResources().getColor(R.color.title_color);

    private int textColor = getResources().getColor(R.color.text_color);

    public LLTestParts(Context context) {
        this(context,null);
    }

    public LLTestParts(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LLTestParts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One wrap-content params object is shared by every tile.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        for(int i=0;i<partCount;i++){
            // Inflated with no parent so it can be added with the params above.
            View view = View.inflate(context, R.layout.item_test_part,null);
            RoundRelativeLayout roundRelativeLayout = (RoundRelativeLayout)view.findViewById(R.id.rrl_container);
            roundRelativeLayout.setRoundLayoutRadius(AppUtils2.dpToPx(5f));
            final ImageView icon = (ImageView)view.findViewById(R.id.iv_part);
            partImages.add(icon);
            final TextView desc = (TextView)view.findViewById(R.id.tv_desc);
            icon.setImageResource(partIcons[i]);
            partDescs.add(desc);
            desc.setText(partNames[i]);
            // Copying i into a final local gives each click handler its own index.
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.debug(TAG,"onClick j="+index);
                    selectPart(index,icon,desc);
                }
            });
            this.addView(view,layoutParams);
        }
    }

    public void setDefaultPart(int partType){
        // Out-of-range values are ignored. partType here is a tile index from 0 to 4, not the
        // value sent to the listener.
        if(partType>=0 && partType<partCount) {
            selectPart(partType,partImages.get(partType),partDescs.get(partType));
        }
    }

    /**
     * index must be 0 to partCount-1, and icon and desc must be that tile's views. Re-selecting
     * the current tile skips the visual change but still notifies the listener. For example, with
     * tile 1 selected, tapping tile 3 sets tile 3's selected icon and title color, restores tile
     * 1, stores 3 and reports the value of TestPartTypeNose.
     */
    public void selectPart(int index, ImageView icon, TextView desc){
        if((selectedIndex==-1) ||(selectedIndex>=0 && selectedIndex<partCount && selectedIndex!=index)) {
            icon.setImageResource(partSelectedIcons[index]);
            desc.setTextColor(titleColor);
            if(selectedIndex!=-1) {
                partImages.get(selectedIndex).setImageResource(partIcons[selectedIndex]);
                partDescs.get(selectedIndex).setTextColor(textColor);
            }
        }
        selectedIndex = index;
        if(null!=partClickListener) {
            partClickListener.onPartSelected(partTypes[selectedIndex].getValue());
        }
    }

    private PartClickListener partClickListener;



    public void setOnPartClickListener(PartClickListener partClickListener){
        this.partClickListener = partClickListener;
    }



    public interface PartClickListener {
        public void onPartSelected(int part);
    }


}

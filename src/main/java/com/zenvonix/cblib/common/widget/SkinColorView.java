/*
 * Vertical panel with two rows: five equally wide colored labels on top and fifteen equally wide
 * icons below. The label at position i takes its text color, background and string from the same
 * index in colors, backgroundIds and labelIds. Those three arrays must stay in step and hold at
 * least five entries, and iconIds must hold fifteen. setScore maps a score to an icon position
 * through ScoreConfig, gives that icon the base color background and clears the others. Both
 * constructors build the rows at once, so setScore can be called right after inflation.
 */
package com.zenvonix.cblib.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.score.ScoreConfig;

public class SkinColorView extends LinearLayout{
    LinearLayout labelRow;
    LinearLayout iconRow;
    int[] colors={Color.argb(255,214,248,201),Color.argb(255,246,220,85),Color.argb(255,250,182,0),Color.argb(255,251,197,85),Color.argb(255,255,178,119)};
    int[] backgroundIds={R.drawable.skin_color_1,R.drawable.skin_color_2,R.drawable.skin_color_3,R.drawable.skin_color_4,R.drawable.skin_color_5};
    int[] labelIds={com.zenvonix.msm.R.string.analysis_skin_color_1,com.zenvonix.msm.R.string.analysis_skin_color_2,com.zenvonix.msm.R.string.analysis_skin_color_3,com.zenvonix.msm.R.string.analysis_skin_color_4,com.zenvonix.msm.R.string.analysis_skin_color_5};
    int[] iconIds={R.drawable.skin_color_n1,R.drawable.skin_color_n2,R.drawable.skin_color_n3,R.drawable.skin_color_n4,R.drawable.skin_color_n5,
                   R.drawable.skin_color_n6,R.drawable.skin_color_n7,R.drawable.skin_color_n8,R.drawable.skin_color_n9,R.drawable.skin_color_n10,
                   R.drawable.skin_color_n11,R.drawable.skin_color_n12,R.drawable.skin_color_n13,R.drawable.skin_color_n14,R.drawable.skin_color_n15};
    /**
     * Converts scores to icon positions for setScore.
     */
    final ScoreConfig scoreMapper=new ScoreConfig();

    public SkinColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SkinColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        labelRow=new LinearLayout(context);
        labelRow.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams labelRowParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(48));
        labelRow.setLayoutParams(labelRowParams);
        for(int i=0;i<5;i++){
            TextView textView=createLabel(context, i);
            // Width 0 with weight 1 splits the row evenly; 48 dp matches the row height.
            LayoutParams lp=new LayoutParams(0,AppUtils2.dpToPx(48));
            int margin=AppUtils2.dpToPx(4);
            lp.gravity=Gravity.CENTER;
            lp.weight=1;
            lp.bottomMargin=margin;
            lp.topMargin=margin;
            // The first label also gets a left margin and every label gets a right one, so each
            // gap, including both edges, is 4 dp.
            if(i==0){
                lp.leftMargin=margin;
                lp.rightMargin=margin;
            }else{
                lp.leftMargin=0;
                lp.rightMargin=margin;
            }
            labelRow.addView(textView,lp);
        }

        this.addView(labelRow);
        iconRow=new LinearLayout(context);
        ViewGroup.LayoutParams iconRowParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        iconRow.setLayoutParams(iconRowParams);
        // A single LayoutParams instance is shared by all fifteen icons.
        LayoutParams iconParams=new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        iconParams.weight=1;
        iconParams.gravity=Gravity.CENTER;
        for(int i=0;i<15;i++){
            ImageView img=new ImageView(context);
            img.setImageResource(iconIds[i]);
            iconRow.addView(img,iconParams);
        }

        this.addView(iconRow);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private TextView createLabel(Context context,int colorIndex){
        TextView textView=new TextView(context);
        textView.setTextSize(13);
        // colorIndex selects the same position in colors, backgroundIds and labelIds.
        textView.setTextColor(colors[colorIndex]);
        textView.setBackgroundResource(backgroundIds[colorIndex]);
        textView.setText(labelIds[colorIndex]);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setScore(int score){
        // Only the icon whose position equals the index gets the base color and the rest become
        // transparent. An index matching no icon leaves them all cleared, and calling again moves
        // the highlight.
        int index=scoreMapper.findIndex(score);
        int childCount=iconRow.getChildCount();
        if(iconRow!=null&&childCount>0){
            for(int i=0;i<childCount;i++){
                ImageView img=(ImageView)iconRow.getChildAt(i);
                if(i==index){
                    img.setBackgroundColor(this.getResources().getColor(com.zenvonix.msm.R.color.base_color));
                }else{
                    img.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                }
            }
        }
    }

}

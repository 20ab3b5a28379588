/*
 * Flow layout that places children left to right at their measured sizes and wraps to a new row
 * when the next child, with its horizontal margins, would pass the available width. onMeasure adds
 * up the tallest child of each row to get the height and takes the widest row as the width, unless
 * the spec is exact. onLayout repeats the same wrapping to position the children. columnCount does
 * not drive wrapping; it only decides which children keep their right and bottom margins. Children
 * must carry MarginLayoutParams, which the generate methods supply.
 */
package com.zenvonix.cblib.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class AutoLinearLayout extends ViewGroup {
    /**
     * Default of 3; used only by onLayout for margin trimming.
     */
    private int columnCount=3;

    public AutoLinearLayout(Context context,
                            AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params for children added without any: 1 px by 1 px with no margins.
        return new MarginLayoutParams(1,1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childAllHeight=0;
        int childAllWidth=0;
        int tempWidth=0;
        int tempHeight=0;

        int selfLayoutWidth=MeasureSpec.getSize(widthMeasureSpec);
        int selfLayoutHeight=MeasureSpec.getSize(heightMeasureSpec);
        int widthMode=MeasureSpec.getMode(widthMeasureSpec);
        int heightMode=MeasureSpec.getMode(heightMeasureSpec);
        for(int i=0;i<getChildCount();i++){
            View child=getChildAt(i);
            measureChild(child,widthMeasureSpec,heightMeasureSpec);
            MarginLayoutParams lp=(MarginLayoutParams)child.getLayoutParams();
            // Wrap check. With 300 px available and children 120 px wide including margins, the
            // second child makes 240 and stays. The third would make 360, so the finished row's
            // height is added and the third starts the next row at 120.
            if(child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin+tempWidth>selfLayoutWidth){
                childAllHeight+=tempHeight;
                tempHeight=0;
                childAllWidth=Math.max(childAllWidth,tempWidth);
                tempWidth=child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            }else{
                tempWidth+=child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            }
            if(child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin>tempHeight)
                tempHeight=child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin;
            // The last row is never closed by a wrap, so it is added here.
            if(i==getChildCount()-1){
                childAllWidth=Math.max(childAllWidth,Math.max(child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin,tempWidth));
                childAllHeight+=tempHeight;
            }
        }

        // 1073741824 is the value of MeasureSpec.EXACTLY; in any other mode the wrapped content
        // size is reported.
        int measureWidth=widthMode==1073741824 ? selfLayoutWidth:childAllWidth;
        int measureHeight=heightMode==1073741824 ? selfLayoutHeight:childAllHeight;

        setMeasuredDimension(measureWidth,
                measureHeight);
    }

    public void setColumnCount(int count){
        this.columnCount=count;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int parentWidth=this.getMeasuredWidth();
        int tempWidth=0;
        int tempHeight=0;
        int parentTop=0;
        int childCount=this.getChildCount();

        int parentMeasureWidth=parentWidth-(this.getPaddingLeft()+this.getPaddingRight());
        for(int i=0;i<childCount;i++){
            // Only every columnCount-th child keeps its right margin, and only the last
            // columnCount children keep their bottom margin. With 7 children and 3 columns,
            // children 2 and 5 keep right margins, and 4, 5 and 6 keep bottom margins. These
            // values are written into the children's own LayoutParams, so later measure passes see
            // them too.
            boolean isLastOfLine=(i+1)%columnCount==0 ? true:false;
            boolean isLastOfCol=(childCount-i)<=columnCount ? true:false;
            View child=this.getChildAt(i);
            MarginLayoutParams lp=(MarginLayoutParams)child.getLayoutParams();
            if(!isLastOfLine)
                lp.rightMargin=0;
            if(!isLastOfCol)
                lp.bottomMargin=0;
            // Wraps against the width inside the padding.
            if((tempWidth+child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin)>parentMeasureWidth){
                parentTop+=tempHeight;
                tempHeight=0;
                tempWidth=0;
            }
            // Row height is updated before the GONE check, so a hidden child still counts toward
            // its row's tallest height, though its width is not added.
            if(child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin>tempHeight){
                tempHeight=child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin;
            }
            // A GONE child is not laid out.
            if(child.getVisibility()==View.GONE)
                continue;
            child.layout(this.getPaddingLeft()+tempWidth+lp.leftMargin,this.getPaddingTop()+parentTop+lp.topMargin,
                    this.getPaddingLeft()+tempWidth+lp.leftMargin+child.getMeasuredWidth(),this.getPaddingTop()+parentTop+lp.topMargin+child.getMeasuredHeight());
            if(i<(this.getChildCount()-1))
                tempWidth+=(child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin);
        }
    }

    /**
     * Appends one view per adapter item, with no recycled view, after any existing children; a
     * null adapter adds nothing.
     */
    public void setAdapter(Adapter adapter){
        if(adapter!=null){
            for(int i=0;i<adapter.getCount();i++){
                View child=adapter.getView(i,null,this);
                this.addView(child);
            }
        }
    }

    /**
     * Only children present at this call get the listener, so call it after setAdapter.
     */
    public void setOnItemClickListener(OnClickListener listener){
        for(int i=0;i<this.getChildCount();i++){
            View child=this.getChildAt(i);
            child.setOnClickListener(listener);
        }

    }


}

/*
 * Grid layout that puts children into rows of weight columns, each column parentWidth/weight wide,
 * with each child drawn at its measured size from the left of its slot. onMeasure measures all
 * children and takes the height from the first child's height times the row count. onLayout walks
 * the children by index, moving one slot per child and dropping to the next row after every
 * weight-th index. weight starts at 0 and is a divisor in both passes, so setWeight must be called
 * with a positive value before the first measure with children. Children get
 * CustomLinearLayout.LayoutParams through the generate methods, and onLayout casts to that type.
 */
package com.zenvonix.cblib.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class CustomLinearLayout extends ViewGroup {
    /**
     * Columns per row; also the divisor for the row count and the slot width.
     */
    private int weight;

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeight(int weight){
        this.weight=weight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount=getChildCount();
        int childLeft=0;
        int childTop=0;
        if(childCount>0){
            for(int L=0;L<childCount;L++){
                View child = getChildAt(L);
                // A GONE child is skipped without moving the slot, but row breaks still follow the
                // index. A later child therefore takes the hidden child's slot, and a hidden
                // row-ending child leaves its row open.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                CustomLinearLayout.LayoutParams lp=(LayoutParams)child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int parentWidth=this.getWidth();

                int colSpan=lp.span;

                int leftSpace=((LayoutParams) child.getLayoutParams()).leftMargin;

                int childRight=childWidth-this.getPaddingRight();
                int childBottom=bottom-top-this.getPaddingBottom();

                int parentSpacing=this.getPaddingLeft();

                // Both branches place the child the same way, and a row ends when L+1 is divisible
                // by weight. With width 300 and weight 3, slots start at 0, 100 and 200, then the
                // fourth child returns to 0, one row lower by the height of the child that ended
                // the row.
                if((L%weight)==0){
                    child.layout(childLeft+leftSpace+parentSpacing, childTop+this.getPaddingTop(), childLeft+childWidth+leftSpace+parentSpacing, childHeight+childTop+this.getPaddingTop());
                    Log.i("TAG1",L+","+(childLeft+leftSpace)+","+childTop+","+(childWidth+leftSpace)+","+(childTop+childHeight)+","+childWidth);
                    if(((L+1)%weight)==0){
                        childTop=childTop+childHeight;
                        childLeft=0;
                    }else{
                        childLeft=childLeft+(parentWidth/weight);
                    }
                }else{
                    child.layout(childLeft+leftSpace+parentSpacing, childTop+this.getPaddingTop(), childLeft+leftSpace+childWidth+parentSpacing, childTop+childHeight+this.getPaddingTop());
                    Log.i("TAG2",L+","+(childLeft+leftSpace)+","+childTop+","+(childLeft+leftSpace+childWidth)+","+(childTop+childHeight)+","+childWidth);
                    // last child of a row: move to the next row
                    if(((L+1)%weight)==0){
                        childTop=childTop+childHeight;
                        childLeft=0;
                    }else{
                        childLeft=childLeft+(parentWidth/weight);
                    }

                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount=getChildCount();
        if(childCount>0){
            int widthMode=MeasureSpec.getMode(widthMeasureSpec);
            int heightMode=MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            this.measureChildren(widthMeasureSpec,heightMeasureSpec);
            // Row count rounds up: 7 children with weight 3 give 2 rows, plus 1 for the remainder,
            // so 3. With a first child 40 px tall and 8 px top and bottom padding, the height is 3
            // times 40 plus 16, which is 136, unless the spec is EXACTLY.
            int rowCount=childCount/weight;
            if(childCount%weight!=0)
                rowCount++;
            View child=this.getChildAt(0);
            int childHeight=child.getMeasuredHeight();
            int allChilrendViewHeight=child.getMeasuredHeight();
            int selfHeight=heightMode==MeasureSpec.EXACTLY ? height:(rowCount*childHeight+this.getPaddingTop()+this.getPaddingBottom());
            // Width is always the spec size, whatever the mode.
            this.setMeasuredDimension(width,selfHeight);
        }else{
            // With no children, the ViewGroup default measurement is used and weight is not read.
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CustomLinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CustomLinearLayout.LayoutParams(getContext(),attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CustomLinearLayout.LayoutParams(p);
    }

    /**
     * Margin params plus span, which defaults to -1.
     */
    public static class LayoutParams extends android.view.ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height, int span) {
            super(width, height);
            this.span = span;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            // Uses -1 for span when none is given.
            this(width, height, -1);
        }


        public int span = -1;
    }
}

/*
 * Horizontal range picker with two thumbs placed over labeled ticks, one tick per ItemData given
 * to setDataList. onMeasure derives each tick's pixel offset and percentage and places the thumb
 * centers (lowX, highX) from progressLow and progressHigh. onDraw paints the track, the selected
 * span, the thumbs and the labels, and on each draw converts the thumb centers back to percentages
 * to recompute lowIndex and highIndex. onTouchEvent drags the thumb picked by getTouchedThumb,
 * snaps both thumbs to ticks on release and reports the indexes to the listener. Pixels map to
 * percent as (x - thumbWidth/2) * 100 / trackWidth.
 */
package com.zenvonix.cblib.common.widget.seekView;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;

import java.math.BigDecimal;
import java.util.List;

public class RangeSeekView extends View {

  private List<ItemData> items ;
  private int tickSpacing;
  /**
   * Per-item pixel offsets and percentages filled in onMeasure; updateIndexesFromPercent reads
   * progressValues to snap to ticks.
   */
  private int[] tickPositions;
  private float[] progressValues;


  /**
   * 用于保存 滑杆左边的位置
   */
  private double lowX = 0;
  /**
   * 用于保存滑杆右边的位置
   */
  private double highX = 0;

  /**
   * Index of the selected item for each thumb; onDraw overwrites both from the thumb positions
   * whenever items is non-empty.
   */
  private int lowIndex = 0;
  private int highIndex = 0;
  private double lowRawValue = 0.0;
  private double highRawValue = 0.0;


  /**
   * 滑竿总长度
   */
  private int trackWidth = 0;
  /**
   * 拖动方式
   */
  private int pressedThumb = 0;

  /**
   * left progress, which at 0~100
   */
  private double progressLow = 0;
  /**
   * right progress, which at 0~100
   */
  private double progressHigh = 0;

  /**
   * 开始拖动和停止拖动上层回调
   */
  private OnSeekChangeListener listener;
  /**
   * 刻度间距，用于计算文字的位置
   */
  private int stepWidth;
  private int[] textPositions;

  /**
   * mark if progress was set by code.
   */
  private boolean progressChanged = false;
  /**
   * Reused for every draw of the selected span.
   */
  private RectF progressRect = new RectF();

  private static final int[] EMPTY_STATE_SET = {};
  private static final int[] PRESSED_WINDOW_FOCUSED_STATE = {android.R.attr.state_pressed, android.R.attr.state_window_focused};
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Drawable trackDrawable;
  private Drawable rankDrawable;
  private Drawable lowThumb;
  private Drawable highThumb;
  private int textColor;
  private int selectedTextColor;
  private int progressColor;
  private Typeface typeface;
  private float textLineHeight;

  /**
   * Set from dp in the constructor, then recomputed from the view height on every draw;
   * getTouchedThumb hit-tests against the latest value.
   */
  private  int thumbTop;
  private  int paddingLeft;
  private  int paddingTop;
  private  int paddingRight;
  private  int paddingBottom;
  private  int barHeightDp;
  /**
   * Starts as the track drawable's intrinsic width and is replaced by the measured width in
   * onMeasure.
   */
  private  int viewWidth;
  private  int barHeight;
  private  int thumbWidth;

  private  int thumbHeight;

  /**
   * A null list is ignored. The position arrays are sized here but filled in onMeasure, so this
   * method asks for a new layout.
   */
  public void setDataList(List<ItemData> newItems) {
    if(newItems!=null) {
      textPositions = new int[newItems.size()];
      tickPositions = new int[newItems.size()];
      progressValues = new float[newItems.size()];
      items = newItems;
      requestLayout();
      invalidate();
    }
  }


  public String getLeftText(){
    // Returns the label at lowIndex, or an empty string when there are no items or the index is
    // past the end.
    if(items!=null && items.size()>lowIndex){
      return items.get(lowIndex).text;
    }
    return "";
  }

  public String getRightText(){
    if(items!=null && items.size()>highIndex){
      return items.get(highIndex).text;
    }
    return "";
  }

  public int getLeftValue(){
    // Returns the value at lowIndex, or 0 when there are no items or the index is past the end.
    if(items!=null && items.size()>lowIndex){
      return items.get(lowIndex).value;
    }
    return 0;
  }

  public int getRightValue(){
    if(items!=null && items.size()>highIndex){
      return items.get(highIndex).value;
    }
    return 0;
  }

  public void setLeftIndex(int lowIndex) {
    // Only the index is stored; the thumbs do not move, and the next draw with items recomputes
    // lowIndex from lowX.
    this.lowIndex = lowIndex;
  }

  public void setRightIndex(int highIndex) {
    this.highIndex = highIndex;
  }

  public RangeSeekView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RangeSeekView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Resources res = context.getResources();
    // Both thumbs come from the same resource, and thumb size is taken from the low thumb's
    // intrinsic size.
    trackDrawable = res.getDrawable(R.drawable.progress_bg);
    rankDrawable = res.getDrawable(R.drawable.progress_rank1_bg);
    lowThumb = res.getDrawable(R.drawable.filter_oval);
    highThumb = res.getDrawable(R.drawable.filter_oval);
    textColor = res.getColor(R.color.text_color);
    selectedTextColor = res.getColor(R.color.base_color);
    progressColor =  res.getColor(R.color.base_color);

    lowThumb.setState(EMPTY_STATE_SET);
    highThumb.setState(EMPTY_STATE_SET);
    trackPaint.setAntiAlias(true);
    trackPaint.setStyle(Paint.Style.FILL);
    trackPaint.setColor(Color.rgb(218, 215, 215));
      typeface = AppUtil.getDefaultTypeface();
    textPaint.setTypeface(typeface);
    textPaint.setTextSize(AppUtils2.dpToPx(13.0F));
    selectedPaint.setColor(progressColor);
    selectedPaint.setColor(progressColor);
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    textLineHeight = (float) Math.ceil(fm.descent - fm.top) + 2;
    thumbTop = AppUtils2.dpToPx(20.0F);
    paddingLeft = AppUtils2.dpToPx(5.0F);
    paddingTop = AppUtils2.dpToPx(5.0F);
    paddingRight = AppUtils2.dpToPx(5.0F);
    paddingBottom = AppUtils2.dpToPx(5.0F);
    barHeightDp = AppUtils2.dpToPx(10.0F);
    viewWidth = trackDrawable.getIntrinsicWidth();
    barHeight = barHeightDp;
    thumbWidth = lowThumb.getIntrinsicWidth();
    thumbHeight = lowThumb.getIntrinsicHeight();
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int width = getMeasureSize(widthMeasureSpec);
    viewWidth = width;

    if (items != null && items.size() > 1) {
      // Example: width 330, thumb 30 and 4 items give a step of (330-30)/3 = 100, offsets 0, 100,
      // 200, 300 and percentages 0, 33.33, 66.67, 100. Integer division drops leftover pixels.
      // With one item or fewer, the arrays are left as they are.
      stepWidth = (width - thumbWidth) / (items.size() - 1);
      tickSpacing = (width-thumbWidth) / (items.size()-1);
      float valueScale = 100f / (items.size() - 1);

      for (int i = 0; i<items.size(); i++){
        textPositions[i] = stepWidth * i;
        tickPositions[i] = tickSpacing * i;
        progressValues[i] = valueScale * i;
      }

    }
    highX = width - thumbWidth/2;
    lowX = thumbWidth/2;
    trackWidth = width - thumbWidth;

    // Each measure pass places the thumbs from progressLow and progressHigh, which only the
    // setters change; example: 50% of a 300px track plus half of a 30px thumb gives 165.
    lowX = roundToTwoDecimals(progressLow / 100 * trackWidth) + thumbWidth / 2;
    highX = roundToTwoDecimals(progressHigh / 100 * trackWidth) + thumbWidth / 2;
    // Horizontal padding is added to the width; the height sums thumb height, thumbTop, 2,
    // vertical padding, and the rendered width of the text "100" as room for the labels.
    setMeasuredDimension(paddingLeft + width + paddingRight, thumbHeight+thumbTop+2+paddingTop+paddingBottom + (int)textPaint.measureText("100"));
  }


  /**
   * Returns the spec's size whatever its mode, so wrap_content also takes the full available
   * width.
   */
  private int getMeasureSize(int size) {
    MeasureSpec.getMode(size);
    return MeasureSpec.getSize(size);
  }



  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int preHeight = getHeight();
    // Thumbs sit 5dp above the bottom edge, and the bar is centered on them; example: height 100,
    // 5dp = 10px, thumb 30 and bar 20 give thumbTop 60 and barTop 60 + 15 - 10 = 65.
    thumbTop = preHeight - AppUtils2.dpToPx(5.0F) - thumbHeight ;
    int barTop = preHeight - AppUtils2.dpToPx(5.0F) - thumbHeight + thumbHeight/2 - barHeight/2;
    int barBottom = barTop + barHeight;
    float corner = barHeightDp/2f;
    // 灰色进度条
    canvas.drawRoundRect(new RectF(thumbWidth/2,barTop,viewWidth - thumbWidth/2,barBottom),corner,corner,trackPaint);
    // 选中区间
    progressRect.left = (float)lowX;
    progressRect.top = barTop;
    progressRect.right = (float)highX;
    progressRect.bottom = barBottom;
    canvas.drawRect(progressRect,selectedPaint);

    // The thumb is centered on lowX and spans from thumbTop to 5dp above the bottom.
    lowThumb.setBounds((int) (lowX - thumbWidth / 2), thumbTop, (int) (lowX + thumbWidth / 2), preHeight - AppUtils2.dpToPx(5.0F));
    lowThumb.draw(canvas);
    highThumb.setBounds((int) (highX - thumbWidth / 2), thumbTop, (int) (highX + thumbWidth / 2), preHeight - AppUtils2.dpToPx(5.0F));
    highThumb.draw(canvas);

    // Running this before the labels are painted makes label colors follow the current thumb
    // positions; example: lowX 165 gives (165-15)*100/300 = 50%.
    updateIndexesFromPercent(roundToTwoDecimals((lowX - thumbWidth/2) * 100 / trackWidth), roundToTwoDecimals((highX - thumbWidth/2) * 100 / trackWidth));


    if (items != null && items.size() > 0) {

      for (int i = 0; i<items.size(); i++) {
        ItemData item = items.get(i);
        // 判断文字的颜色
        if(lowIndex<=i && highIndex>= i) {
          textPaint.setColor(selectedTextColor);
        }
        else{
          textPaint.setColor(textColor);
        }
        int textWidth = (int) textPaint.measureText(item.text);
        // The first label is centered under its tick, at a baseline halfway down to thumbTop.
        if(i==0) {
          canvas.drawText(item.text,  textPositions[i]+thumbWidth/2 - textWidth/2,  thumbTop / 2, textPaint);
        }else if(i==items.size()-1){
          // The last label is shifted left by 80% of its width, so most of it stays left of the
          // final tick.
          canvas.drawText(item.text, textPositions[i]+thumbWidth/2 - textWidth*0.8f, thumbTop / 2, textPaint);
        }else{
          canvas.drawText(item.text, textPositions[i]+thumbWidth/2 - textWidth/2, thumbTop / 2, textPaint);
        }
      }
    }
  }



  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if(listener!=null){
          this.listener.onSeekStart();
          progressChanged = false;
        }

      // pressedThumb keeps this code until the next DOWN; only codes 1 and 2 mark a thumb pressed
      // and let moves drag it.
      pressedThumb = getTouchedThumb(event); // indicate the click on thumb

      if (pressedThumb == 1) {
        lowThumb.setState(PRESSED_WINDOW_FOCUSED_STATE);

      } else if (pressedThumb == 2) {
        highThumb.setState(PRESSED_WINDOW_FOCUSED_STATE);

      }
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      LogUtils.info("ACTION_MOVE", "------------------" + event.getX() + "," + pressedThumb);
      // Do nothing if were not on a thumb.
      if (pressedThumb == 1) {
        // The low thumb is pinned to the left end at or left of half a thumb width. Past the right
        // end, both thumbs go to the right end. Otherwise it follows the finger and pushes the
        // high thumb along when it catches up.
        if (!(event.getX() < 0) && !(event.getX() <= thumbWidth / 2)) {
          // 防止越界
          if(event.getX() >= viewWidth - thumbWidth/2){
            lowX = thumbWidth/2 + trackWidth;
            highX = lowX;
            LogUtils.info("RangeSeekView", "CLICK_ON_LOW BBBB");

          }else {
            LogUtils.info("RangeSeekView", "CLICK_ON_LOW Other");
            lowX = roundToTwoDecimals(event.getX());
            if (!(highX - lowX > 0)) {
              // 验证是否越界
              highX = lowX <= (trackWidth + thumbWidth / 2) ? lowX : trackWidth + thumbWidth / 2;// 验证低边高位是否越界
            }
          }
        }else {
          lowX = thumbWidth / 2;
          LogUtils.info("RangeSeekView", "CLICK_ON_LOW AAAA");
        }
      } else if (pressedThumb == 2) {
        // Left of half a thumb width, both thumbs go to the left end. Past the right end, the high
        // thumb is clamped there. Otherwise it follows the finger and pushes the low thumb down
        // when it crosses it.
        if (!(event.getX() < thumbWidth / 2)) {
          if(event.getX()>viewWidth - thumbWidth/2){
            highX = thumbWidth/2 + trackWidth;
            LogUtils.info("RangeSeekView", "CLICK_ON_HIGH BBB");

          }else {
            LogUtils.info("RangeSeekView", "CLICK_ON_HIGH Other");
            highX = roundToTwoDecimals(event.getX());
            if (!(highX - lowX > 0)) {
              // The pushed low thumb takes highX but never goes left of the track's start.
              lowX = highX >= thumbWidth / 2 ? highX : thumbWidth / 2;
            }
          }
        }else {
          highX = thumbWidth / 2;
          lowX = thumbWidth / 2;
          LogUtils.info("RangeSeekView", "CLICK_ON_HIGH AAA");
        }
      }
      invalidateView();
    }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      lowThumb.setState(EMPTY_STATE_SET);
      highThumb.setState(EMPTY_STATE_SET);
      if(items!=null && items.size()>0){
        int size = items.size();
        // One item has no step between ticks, so there is nothing to snap to.
        for(int i = 0; size > 1 && i < size;i++){
          // Snaps the low thumb to the first tick whose center (step offset plus half a thumb)
          // lies within half a step; for example, a step of (330-30)/3 = 100 gives a half step of
          // 50. At exactly half a step, the low thumb snaps (<=) but the high thumb does not (<).
          if((Math.abs(lowX - thumbWidth/2 -(viewWidth-thumbWidth)/(size-1)*i)<=((viewWidth-thumbWidth)/(size-1)/2))) {
            lowX = (viewWidth-thumbWidth)/(size-1) * i + thumbWidth/2;
            invalidate();
            break;

          }
        }

        for(int i = 0; size > 1 && i < size;i++){
          if (!(Math.abs(highX - thumbWidth / 2 - (viewWidth - thumbWidth) / (size - 1) * i) < ((viewWidth - thumbWidth) / (size - 1) / 2))) {
            continue;
          }
          highX = (viewWidth-thumbWidth)/(size-1) * i + thumbWidth/2;
          invalidate();
          break;
        }

        // The reported indexes come from the most recent draw; the invalidate calls above only
        // schedule the redraw at the snapped positions.
        if(listener!=null) {
          this.listener.onRangeSelected(this, lowIndex, highIndex);
        }
        return true;
      }
    }

    // The view consumes every event so it keeps receiving the rest of the gesture.
    return true;
  }

  /**
   * check which part is pressed: 1 low thumb, 2 high thumb (also when both thumbs overlap),
   * 3/4 the track nearer to the low/high thumb, 0 the rest of the track, 5 outside
   *
   * @param event the motion event
   */
  public int getTouchedThumb(MotionEvent event) {
    int top = thumbTop;
    int bottom = thumbTop + thumbHeight;
    // With thumb centers within 10px, the result is 2 wherever the touch lands, even outside the
    // bar, so the high branch drags overlapping thumbs.
    if (Math.abs(lowX - highX) < 10) {
      return 2;
    } else if (event.getY() >= top && event.getY() <= bottom && event.getX() >= lowX - thumbWidth / 2 && event.getX() <= lowX + thumbWidth / 2) {
      return 1;
    } else if (event.getY() >= top && event.getY() <= bottom && event.getX() >= highX - thumbWidth / 2 && event.getX() <= highX + thumbWidth / 2) {
      return 2;
    } else if (event.getY() >= top && event.getY() <= bottom && ((event.getX() >= 0 && event.getX() < lowX - thumbWidth / 2) || (event.getX() > lowX + thumbWidth / 2 && event.getX() <= (highX + lowX) / 2))) {
      return 3;
    }else if(event.getY() >= top && event.getY() <= bottom && ((event.getX() > (highX + lowX) / 2 && event.getX() < highX - thumbWidth / 2) || (event.getX() > highX + thumbWidth / 2 && event.getX() <= viewWidth))){
      return 4;
    }else if(event.getX() >= 0 && event.getX() <=viewWidth && event.getY() >= top && event.getY() <= bottom){
        return 0;
    }
    return 5;
  }

  private void invalidateView() {
    invalidate();
  }

  public void setProgressLow(double progress) {
    this.progressLow = progress;
    // trackWidth comes from the last measure; before the first measure it is 0, so lowX becomes
    // thumbWidth/2 until onMeasure repositions it from the stored progressLow.
    lowX = roundToTwoDecimals(progressLow / 100 * trackWidth) + thumbWidth / 2;
    progressChanged = true;
    invalidateView();
  }

  public void setProgressHigh(double progress) {
    this.progressHigh = progress;

    highX = roundToTwoDecimals(progressHigh / 100 * trackWidth) + thumbWidth / 2;
    progressChanged = true;
    invalidateView();
  }

  public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
    this.listener = listener;
  }

  public interface OnSeekChangeListener {
    void onSeekStart();

    void onRangeSelected(RangeSeekView rangeSeekView, int lowIndex, int highIndex);
  }

  /**
   * value is what getLeftValue and getRightValue return; text is the label drawn above the tick.
   */
  public static class ItemData{
    /**数值*/
    public int value;
    /**文字*/
    public String text;

    @Override
    public String toString() {
      return "ItemData{" +
              "value=" + value +
              ", text='" + text + '\'' +
              '}';
    }
  }

  /**
   * 四舍五入保留两位小数
   */
  public double roundToTwoDecimals(double value){
    // new BigDecimal(double) takes the double's exact binary value, and the rounded result is
    // narrowed to float, so the returned value is only close to two decimals.
    BigDecimal decimal = new BigDecimal(value);
    double rounded = (float)decimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
    return rounded;
  }

  public void updateIndexesFromPercent(double lowPercent,double highPercent){
    // Each percentage snaps to the nearer end of the interval that contains it, and ties go to the
    // left tick; example: with 4 items, 40 lies in [33.33, 66.67] at distances 6.67 and 26.67, so
    // it becomes 33.33 and index 1. A percentage outside every interval keeps tick value 0, which
    // maps to index 0.
    if (items != null && items.size() > 0) {
      double lowTickValue = 0;
      double highTickValue = 0;
      // Stopping one short of the length keeps i + 1 in range; a single item gives no interval, so
      // both indexes become 0.
      int len = progressValues.length - 1;
      for (int i = 0; i < len; i++) {
        float left = progressValues[i];
        float right = progressValues[i + 1];
        if (lowPercent >= left && lowPercent <= right) {
          if (Math.abs(left - lowPercent) > Math.abs(right - lowPercent)) {
            lowTickValue = right;
          } else {
            lowTickValue = left;
          }
        }
        if (highPercent >= left && highPercent <= right) {
          if (Math.abs(left - highPercent) > Math.abs(right - highPercent)) {
            highTickValue = right;
          } else {
            highTickValue = left;
          }
        }
      }

      int tickCount = progressValues.length;
      for (int i = 0; i < tickCount; i++) {
        float tickValue = progressValues[i];
        // Exact equality holds because lowTickValue and highTickValue were copied from these
        // same array values.
        if (lowTickValue == tickValue) {
          lowIndex = i;
        }
        if (highTickValue == tickValue) {
          highIndex = i;
        }
      }


    }

  }

}

/*
 * Wraps one content view in an inflated holder frame and carries the per-item state a carousel
 * layout computes for it: index, positions, scale, depth, rotation, selection and a transform
 * matrix. The item derives none of these values itself; they are set from outside and read back by
 * the same code. The xPosition value also sets the sort order through compareTo. Touches reach the
 * content only after setTouchEnabled(true), since the flag starts false.
 */
package com.zenvonix.cblib.common.widget.carousel;

import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvonix.cblib.R;

class CarouselItem extends FrameLayout implements Comparable {

  /**
   * A single shared params instance, created once for the class, makes every item's content fill
   * its container.
   */
  private static final FrameLayout.LayoutParams fillParams =
      new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

  private View contentView;
  private int position;
  private float basePosition;
  private float xPosition;
  private float scale;
  private float depth;
  private float rotation;
  private float alphaValue;
  private Matrix transform;
  private boolean touchEnabled;
  private boolean selected;
  private View.OnClickListener clickListener;

  CarouselItem(Context context, View contentView) {
    super(context);
    attachContent(context, contentView);
  }

  @Override
  public void offsetLeftAndRight(int offset) {
    super.offsetLeftAndRight(offset);
    invalidate();
  }

  @Override
  public int compareTo(Object other) {
    // Casts directly, so comparing with anything other than a CarouselItem throws
    // ClassCastException. Sorting ascending with this order puts the item with the largest
    // xPosition first.
    return comparePosition((CarouselItem) other);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Short-circuits: while touchEnabled is false the event is reported as unhandled and is never
    // passed to children.
    return touchEnabled && super.dispatchTouchEvent(event);
  }

  /**
   * Reports the View's own alpha, as last set through setAlpha.
   */
  @Override
  public float getAlpha() {
    return super.getAlpha();
  }

  /**
   * Positive when other lies further right; items compare equal only at the same position.
   */
  public int comparePosition(CarouselItem other) {
    return Float.compare(other.getXPosition(), xPosition);
  }

  View.OnClickListener getClickListener() {
    return clickListener;
  }

  void setClickListener(final View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  int getPosition() {
    return position;
  }

  float getBasePosition() {
    return basePosition;
  }

  float getScale() {
    return scale;
  }

  float getDepth() {
    return depth;
  }

  float getItemRotation() {
    return rotation;
  }

  void setXPosition(float xPosition) {
    this.xPosition = xPosition;
  }

  float getXPosition() {
    return xPosition;
  }

  boolean isItemSelected() {
    return selected;
  }

  Matrix getTransform() {
    return transform;
  }

  void setPosition(int position) {
    this.position = position;
  }

  void setBasePosition(float basePosition) {
    this.basePosition = basePosition;
  }

  void setScale(float scale) {
    this.scale = scale;
  }

  void setDepth(float depth) {
    this.depth = depth;
  }

  void setItemRotation(float rotation) {
    this.rotation = rotation;
  }

  void setItemSelected(boolean selected) {
    this.selected = selected;
  }

  void setTransform(Matrix matrix) {
    this.transform = matrix;
  }

  /**
   * Resets the alpha to 1 first. The text child, if the content has one, is shown and then hidden
   * again when index falls in the inclusive range 71 to 290; for example 100 hides it and 300
   * leaves it visible.
   */
  void updateTextVisibility(float index, int max) {
    this.setAlpha(1);
    View textView = contentView.findViewById(R.id.text);
    if (textView != null) {
      textView.setVisibility(VISIBLE);
      if (index >= 71 && index <= 290) {
        textView.setVisibility(INVISIBLE);
      }
    }
  }

  private void attachContent(Context context, View view) {
    contentView = view;
    setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with attachToRoot true adds the holder layout to this item and returns the item
    // itself, so the container lookup searches the new hierarchy.
    View holder = inflater.inflate(R.layout.carousel_item_holder, this, true);
    ((FrameLayout) holder.findViewById(R.id.carousel_item_container)).addView(view, fillParams);
  }
}

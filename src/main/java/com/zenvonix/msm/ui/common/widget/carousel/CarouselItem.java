package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvonix.msm.R;

// Models a carousel item, which is essentially a container that holds
// a piece of content.
class CarouselItem extends FrameLayout implements Comparable {
    // Parameters used in the inflation.
    private static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // The scale of the view.
    private float scale;

    // The starting x position of the view.
    private float startX;

    // The ending x position of the view.
    private float endX;

    // The rotation of the view.
    private float rotation;

    // View's alpha value
    private float alpha;

    // Center position on x
    private float centerX;

    // If the content is selected or not.
    private boolean selected;

    // The position of the item.
    private int position;

    // The contents of the carousel item.
    private View content;

    // The listener that is called when a click event occurs.
    private View.OnClickListener clickListener;

    // Transform matrix.
    private Matrix transform;

    // Determines if touch events are dispatched to the item.
    private boolean clickable;

    CarouselItem(Context context, View carouselItem){
        super(context);
        attachContent(context, carouselItem);
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a CarouselItem throws ClassCastException.
        CarouselItem comparison = (CarouselItem) another;
        // Sorts by descending centerX, so the rightmost item comes first.
        return compareCenter(comparison);
    }

    @Override
    public void offsetLeftAndRight(int offset){
        super.offsetLeftAndRight(offset);
        // Redraws so the shift shows on screen at once.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // While not clickable, touches reach neither this item nor its content, and the event is
        // not consumed.
        if (clickable) return super.dispatchTouchEvent(event);
        else return false;
    }

    @Override
    public float getAlpha(){
        // Reports the alpha field, which updateTextVisibility keeps with the view's own alpha.
        return alpha;
    }

    // Compares the centerX of two carousel items.
    public int compareCenter(CarouselItem otherCarousel){
        // Positive when the other item lies further right; centers compare equal only when they
        // are the same.
        return Float.compare(otherCarousel.getCenterX(), centerX);
    }

    // ClickListener getter.
    View.OnClickListener getClickListener(){
        return clickListener;
    }

    // ClickListener setter.
    void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    // Clickable setter.
    void setItemClickable(boolean clickable) {
        this.clickable = clickable;
    }

    // Size scale of the item: 1 in front, smaller towards the back.
    private float itemScale = 1f;

    // Whether the item was already drawn in the current drawing pass.
    private boolean drawn;

    float getItemScale() {
        return itemScale;
    }

    void setItemScale(float itemScale) {
        this.itemScale = itemScale;
    }

    boolean isDrawn() {
        return drawn;
    }

    void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    // Getter for the item position.
    int getPosition(){
        return position;
    }

    // Getter for the scale-factor of the item.
    float getScale(){
        return scale;
    }

    // Getter for the item startX.
    float getStartX(){
        return startX;
    }

    // Getter for the item endX.
    float getEndX(){
        return endX;
    }

    // Getter for the item rotation.
    float getItemRotation(){
        return rotation;
    }

    // Sets the centerX of the carousel item.
    void setCenterX(float centerX){
        this.centerX = centerX;
    }

    // Getter for centerX.
    float getCenterX(){
        return centerX;
    }

    // Returns whether or not this item is selected.
    boolean isItemSelected(){
        return selected;
    }

    // Getter for transform.
    Matrix getTransform(){
        return transform;
    }

    // Setter for position.
    void setPosition(int position){
        this.position = position;
    }

    // Setter for scale.
    void setScale(float scale){
        this.scale = scale;
    }

    // Setter for startX.
    void setStartX(float startX){
        this.startX = startX;
    }

    // Setter for endX.
    void setEndX(float endX){
        this.endX = endX;
    }

    // Setter for rotation.
    void setItemRotation(float rotation){
        this.rotation = rotation;
    }

    // Setter for the selection state of the item.
    void setItemSelected(boolean selected){
        this.selected = selected;
    }

    // Setter for transform.
    void setTransform(Matrix transform){
        this.transform = transform;
    }

    // Resets the alpha and hides the item's text while its rotation is
    // between 71 and 290 degrees.
    void updateTextVisibility(float rotation, int numberOfItems){
        // Makes the item fully opaque (the view and the alpha getAlpha reports) before text
        // visibility is decided.
        setAlpha(alpha = 1);
        View contentText = this.content.findViewById(R.id.text);
        if(null != contentText){
            // Shown first, so an item leaving the hidden range shows its text again.
            contentText.setVisibility(View.VISIBLE);

            // The hidden range is inclusive at both ends; 70.9 or 290.1 keeps the text visible.
            if(rotation>=71 && rotation<=290){
                contentText.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Inflates the content.
    private void attachContent(Context context, View carouselItem){
        // Write our params.
        this.content = carouselItem;
        // The item sizes to its content rather than filling the carousel.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Inflate the container and attach the content.
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true this returns the item itself, so the lookup below searches the
        // inflated holder.
        View itemHolder = inflater.inflate(R.layout.carousel_item_holder, this, true);
        FrameLayout holder = (FrameLayout) itemHolder.findViewById(R.id.carousel_item_container);
        // The content fills the holder. FILL_PARAMS is one shared instance reused by every item.
        holder.addView(carouselItem, FILL_PARAMS);
    }
}

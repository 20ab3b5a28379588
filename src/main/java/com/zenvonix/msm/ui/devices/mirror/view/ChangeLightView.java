/*
 * Abstract RelativeLayout base for a light selector: subclasses take an indexed SparseArray of
 * ChangeLightModel, report picks through LightSelectCallback and mark the current light with
 * setLight. ChangeLightModel pairs a position, a light value and a label. Its fields are
 * package-private, so views in this package read them directly.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.RelativeLayout;

public abstract class ChangeLightView extends RelativeLayout {
    public ChangeLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeLightView(Context context) {
        super(context);
    }

    public ChangeLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public interface LightSelectCallback {
        /**
         * Receives the light value of the chosen model, not its index.
         */
        void onLightSelected(int world);
    }
    public abstract void setImageButtonsText(SparseArray<ChangeLightModel> modelList);
    public abstract void setOnClickCallback(LightSelectCallback callback);
    public abstract void setLight(int light, boolean allow);

    public static class ChangeLightModel{
        int position;
        int light;
        String text;

        public ChangeLightModel(){
        }

        public ChangeLightModel(int pos, int light, String text) {
            this.position = pos;
            this.light = light;
            this.text = text;
        }

        @Override
        public String toString() {
            return "ChangeLightModel{" +
                    "pos=" + position +
                    ", light=" + light +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}

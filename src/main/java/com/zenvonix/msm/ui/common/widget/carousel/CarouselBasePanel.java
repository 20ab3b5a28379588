/*
 * Builds a FrameLayout that inflates the carousel_base_panel layout into itself when constructed
 * and keeps the inflated result in panel.
 */
package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvonix.msm.R;

class CarouselBasePanel extends FrameLayout {

  ViewGroup panel;

  CarouselBasePanel(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    inflatePanel();
  }

  private void inflatePanel(){
    // Because attachToRoot is true, inflate returns this view itself rather than the layout's top
    // view.
    panel = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.carousel_base_panel, this, true);
  }
}

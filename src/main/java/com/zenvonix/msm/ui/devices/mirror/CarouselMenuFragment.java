/*
 * Builds a rotating carousel of seven skin-test dimension panels, spins it one full lap after it
 * appears, and passes taps and touches up to its parents. onViewCreated calls initCarousel, which
 * sizes the carousel, adds one LayoutPanel per CarouselItem and schedules startAutoScroll a second
 * later. From then on the handler reposts scrollRunnable with growing delays until the lap is
 * done. Clicking a panel sends that panel's dimension to the MirrorStatusFragment listener, while
 * touch down, up and cancel go to the CarouselTouchCallback. onPause and onDestroy clear the
 * handler so no step runs after the view leaves.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.carousel.CarouselView;
import com.zenvonix.msm.ui.common.widget.carousel.LayoutPanel;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.MirrorStatusFragment;

import java.util.ArrayList;

public class CarouselMenuFragment extends BaseDeviceFragment {

    private CarouselView carousel;
    /**
     * Delay in ms before the next scroll step; it grows by 20 per step and drops back to 0 after a
     * lap, so the next startAutoScroll posts its first step at once.
     */
    int  scrollDelay = 0;
    /**
     * Steps taken in the current lap.
     */
    private int stepCount = 0;
    /**
     * Index the carousel was last rotated to.
     */
    private int position = 0;
    private MirrorStatusFragment listener;
    // Steps the carousel backwards once per child, slowing down a little on every step
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The delay is raised before reposting, so the gaps between steps are 20, 40, 60 ms
            // and so on, and the carousel visibly slows down.
            scrollDelay += 20;
            handler.postDelayed(this,scrollDelay);
            position--;
            // Wraps from the first index to the last, so stepping back from 0 lands on
            // getCount()-1.
            if(position<0){
                position = carousel.getCount()-1;
            }
            carousel.rotateToPosition(position);

            stepCount++;
            // With 7 panels this passes once stepCount reaches 7, so the carousel makes seven
            // steps, a full lap back to its start. The repost queued above is then removed and the
            // counters are reset.
            if(stepCount>carousel.getChildCount()-1){
                handler.removeCallbacks(scrollRunnable);
                scrollDelay = 0;
                stepCount = 0;
            }
        }
    };

    /**
     * The callback returns false, so messages get default handling; the handler is there to post
     * and cancel scrollRunnable.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private CarouselTouchCallback touchCallback;

    ArrayList<CarouselItem> items = new ArrayList<CarouselItem>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_carousel, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCarousel();
        setupTouchListener();
    }

    private void initCarousel() {
        carousel = (CarouselView) findRootViewById(R.id.carouselView);
        carousel.setCarouselDiameter((int)(AppUtils2.getScreenWidth()*0.77));
        populateItems();
        // Called after populateItems, so the carousel lays out every added panel.
        carousel.refreshItems();
        carousel.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed start can fire after the fragment has been detached; in that case it
                // is skipped.
                if(isAdded()){
                    startAutoScroll();
                }
            }
        },1000L);

        // startAutoScroll overwrites this with the selected item's position before the first step
        // runs.
        position = carousel.getChildCount()-1;
    }

    public void setParentListener(CarouselTouchCallback callback) {
        this.touchCallback = callback;
    }

    private class CarouselItem {
        public int titleRes;
        public int iconRes;
        public GroupDataDimension dimension;

        public CarouselItem(GroupDataDimension dimension, int titleRes, int iconRes) {
            this.dimension = dimension;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private void setupTouchListener() {
        carousel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are forwarded; move events are ignored.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchCallback != null) {
                        touchCallback.onPressed();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchCallback != null) {
                        touchCallback.onReleased();
                    }
                    break;
                }

                // Returning false leaves the event unconsumed, so the carousel still handles its
                // own rotation and panel clicks.
                return false;
            }
        });
    }

    /**
     * Does nothing without an activity; otherwise it starts from the selected item, so the lap
     * begins where the carousel currently stands.
     */
    public void startAutoScroll() {
        if(activity!=null){
            position = carousel.getSelectedItemPosition();
            handler.postDelayed(scrollRunnable,scrollDelay);
        }
    }

    public void stopAutoScroll() {
        // This drops every pending post. scrollDelay and stepCount keep their values, so a later
        // start continues the partly finished lap at the slower pace.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(MirrorStatusFragment listener) {
        this.listener = listener;
    }

    private void populateItems() {
        // Clearing first keeps items at exactly the seven entries added below.
        if (items.size() > 0) {
            items.clear();
        }

        items.add(new CarouselItem(GroupDataDimension.GroupDimensionAll, R.string.mirror_test_overall, R.drawable.overall));
        items.add(new CarouselItem(GroupDataDimension.GroupDimensionSensitive, R.string.mirror_test_sensitive, R.drawable.sensitive));
        items.add(new CarouselItem(GroupDataDimension.GroupDimensionMoist, R.string.mirror_test_moisturizing, R.drawable.moisturizing));
        items.add(new CarouselItem(GroupDataDimension.GroupDimensionSilky, R.string.test_silky, R.drawable.silky));
        items.add(new CarouselItem(GroupDataDimension.GroupDimensionCompactness, R.string.test_compactness, R.drawable.compactness));
        items.add(new CarouselItem(GroupDataDimension.GroupDimensionSkinColor, R.string.test_skincolor, R.drawable.skincolor));
        items.add(new CarouselItem(GroupDataDimension.GroupDimensionBlackHead, R.string.mirror_test_blackhead, R.drawable.blackhead));


        for (int i = 0; i < items.size(); i++) {
            final CarouselItem item = items.get(i);
            final GroupDataDimension dimension = item.dimension;
            final int titleRes = item.titleRes;
            final int iconRes = item.iconRes;
            LayoutPanel view = new LayoutPanel(getActivity());
            view.setContent(iconRes, titleRes);
            carousel.addView(view);
            // Each listener captures its own panel's dimension, so a click reports the second
            // mirror version together with that dimension.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onVersionChanged(MirrorVersionType.MirrorVersionTypeSecond,dimension);
                    }
                }
            });
        }
    }

    public interface CarouselTouchCallback {
        void onPressed();
        void onReleased();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(tag, "onDestroy");
        handler.removeCallbacks(scrollRunnable);
        handler.removeCallbacksAndMessages(null);
        if(carousel!=null) {
            LogUtils.debug(tag, "onDestroy ,"+carousel);
            // Walks every index up to getCount() and calls inflatePanel on each child that is a
            // LayoutPanel; other views are skipped.
            for(int index = 0;index < carousel.getCount();index++) {
                View view = carousel.getChildAt(index);
                if(view instanceof LayoutPanel) {
                    ((LayoutPanel)view).inflatePanel();
                }
            }
        }
        // Dropping the listener stops panel clicks from reaching the parent after destruction.
        listener = null;
    }
}

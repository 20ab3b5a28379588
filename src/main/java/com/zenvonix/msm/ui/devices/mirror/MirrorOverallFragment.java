/*
 * Shows six tappable image slots, each holding one dimension, plus a text line that describes the
 * tapped dimension. idToDimension, keyed by view id, is the shared state. A tap reads the
 * dimension stored there to set the description and plays a shrink-and-back pulse. When the pulse
 * ends, the tap reports that dimension to the MirrorStatusFragment callback and swaps it into the
 * first slot. Icons come from two dimension-to-drawable maps and are refreshed only for the two
 * slots involved in a swap. setCallback must run before onCreateView, because tap listeners are
 * attached only when a callback is already set.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.animation.AnimationController;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.MirrorStatusFragment;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MirrorOverallFragment extends BaseDeviceFragment {

    /**
     * Receives the tapped dimension after each pulse; when it is null at view creation, no tap
     * listeners are attached, and notifyCallback also returns early.
     */
    private MirrorStatusFragment callback;

    private TextView descText;
    private ImageView overallImage;
    private ImageView cleanImage;
    private ImageView pigmentImage;
    private ImageView sensitiveImage;
    private ImageView blackHeadImage;
    private ImageView moistImage;

    private AnimationController slotLayouter;

    /**
     * Which dimension each slot currently holds, keyed by view id; swaps only exchange values, so
     * the six ids always map to the six dimensions, one each.
     */
    private SparseArray<GroupDataDimension> idToDimension = new SparseArray<GroupDataDimension>(6);
    /**
     * The "_cur" drawable for each dimension, set on the tapped slot after it receives the first
     * slot's former dimension.
     */
    private HashMap<GroupDataDimension, Integer> dimensionToActiveIcon = new HashMap<GroupDataDimension, Integer>(6);

    /**
     * Created on the first tap and reused for every slot; its listener is replaced on each tap, so
     * the end callback reports whichever view was tapped last.
     */
    private ScaleAnimation pulseAnimation;

    /**
     * Plain drawable for each dimension, shown in the first slot after a swap.
     */
    private HashMap<GroupDataDimension, Integer> dimensionToIcon = new HashMap<GroupDataDimension, Integer>(6);

    private final int scaleDuration = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frm_micro_mirror_overall, container, false);
        slotLayouter = new AnimationController();
        // Order matters: bindViews fills the image fields and maps that setClickListeners and
        // layoutSlots dereference.
        bindViews();
        setClickListeners();
        layoutSlots();
        return rootView;
    }

    private void bindViews() {
        //容器
        overallImage = (ImageView) findRootViewById(R.id.imageView);
        cleanImage = (ImageView) findRootViewById(R.id.imageView1);
        pigmentImage = (ImageView) findRootViewById(R.id.imageView2);
        sensitiveImage = (ImageView) findRootViewById(R.id.imageView3);
        blackHeadImage = (ImageView) findRootViewById(R.id.imageView4);
        moistImage = (ImageView) findRootViewById(R.id.imageView5);
        descText = (TextView) findRootViewById(R.id.tv_desc);
        //维度映射选中图片id
        dimensionToActiveIcon.put(GroupDataDimension.GroupDimensionAll, R.drawable.overall_cur);
        dimensionToActiveIcon.put(GroupDataDimension.GroupDimensionClean, R.drawable.clean_cur);
        dimensionToActiveIcon.put(GroupDataDimension.GroupDimensionPigment, R.drawable.pigment_cur);
        dimensionToActiveIcon.put(GroupDataDimension.GroupDimensionSensitive, R.drawable.sensitive_cur);
        dimensionToActiveIcon.put(GroupDataDimension.GroupDimensionBlackHead, R.drawable.blackhead_cur);
        dimensionToActiveIcon.put(GroupDataDimension.GroupDimensionMoist, R.drawable.moisturizing_cur);
        //维度映射图片id
        dimensionToIcon.put(GroupDataDimension.GroupDimensionAll, R.drawable.overall);
        dimensionToIcon.put(GroupDataDimension.GroupDimensionClean, R.drawable.clean);
        dimensionToIcon.put(GroupDataDimension.GroupDimensionPigment, R.drawable.pigment);
        dimensionToIcon.put(GroupDataDimension.GroupDimensionSensitive, R.drawable.sensitive);
        dimensionToIcon.put(GroupDataDimension.GroupDimensionBlackHead, R.drawable.blackhead);
        dimensionToIcon.put(GroupDataDimension.GroupDimensionMoist, R.drawable.moisturizing);
        //控件id映射维度
        idToDimension.put(R.id.imageView,GroupDataDimension.GroupDimensionAll);
        idToDimension.put(R.id.imageView1,GroupDataDimension.GroupDimensionClean);
        idToDimension.put(R.id.imageView2,GroupDataDimension.GroupDimensionPigment);
        idToDimension.put(R.id.imageView3,GroupDataDimension.GroupDimensionSensitive);
        idToDimension.put(R.id.imageView4,GroupDataDimension.GroupDimensionBlackHead);
        idToDimension.put(R.id.imageView5,GroupDataDimension.GroupDimensionMoist);
    }

    private void setClickListeners() {
        // Listeners are attached only here, so a callback set after onCreateView leaves the slots
        // untappable until the view is created again.
        if (callback != null) {
            overallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The description is set at tap time from the slot's current dimension, before
                    // the pulse and the swap run.
                    showDescriptionFor(v);
                    playClickAnimation(v);
                }
            });

            cleanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionFor(v);
                    playClickAnimation(v);
                }
            });

            pigmentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionFor(v);
                    playClickAnimation(v);
                }
            });

            sensitiveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionFor(v);
                    playClickAnimation(v);
                }
            });

            blackHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionFor(v);
                    playClickAnimation(v);
                }
            });

            moistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionFor(v);
                    playClickAnimation(v);
                }
            });
        }
    }

    private void playClickAnimation(final View target) {
        if (pulseAnimation == null) {
            // Scales to 80% about the view's centre; with repeat count 1 in REVERSE mode it
            // shrinks for 100 ms and then grows back for 100 ms, so the end fires after about 200
            // ms.
            pulseAnimation = new ScaleAnimation(1.0f ,0.8f , 1.0f , 0.8f , Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f);
            final long duration = 100;
            pulseAnimation.setDuration(duration);
            pulseAnimation.setRepeatCount(1);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
        }
        pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Report before swapping: the callback must see the dimension the tapped slot
                // held, and after swapDimensions the slot would hold the first slot's former one.
                notifyCallback(target);
                swapSlotItem(target);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        target.startAnimation(pulseAnimation);
    }

    private void swapSlotItem(View from) {
        // Tapping the first slot only pulses and reports; the instanceof test also rejects null.
        if (from == null || !(from instanceof ImageView) || from.getId() == overallImage.getId()) {
            return;
        }
        ImageView fromImage = (ImageView)from;
        // Example: with imageView=All and imageView1=Clean, tapping imageView1 leaves
        // imageView=Clean shown with R.drawable.clean, and imageView1=All shown with
        // R.drawable.overall_cur.
        swapDimensions(fromImage , overallImage);
        GroupDataDimension d1 = idToDimension.get(overallImage.getId());
        overallImage.setImageResource(dimensionToIcon.get(d1));
        GroupDataDimension d2 = idToDimension.get(from.getId());
        fromImage.setImageResource(dimensionToActiveIcon.get(d2));
    }

    public void swapDimensions(ImageView from_image , ImageView to_image) {
        // Saves the from value before overwriting it so the two entries are exchanged; passing the
        // same view twice leaves the map unchanged.
        GroupDataDimension valueFrom = idToDimension.get(from_image.getId());
        idToDimension.put(from_image.getId(), idToDimension.get(to_image.getId()));
        idToDimension.put(to_image.getId(), valueFrom);
    }

    private void notifyCallback(View v) {
        if (callback == null) {
            return;
        }
        final GroupDataDimension action = idToDimension.get(v.getId());
        // The version type is fixed to MirrorVersionTypeFirst; only the dimension varies from tap
        // to tap.
        callback.onVersionChanged(MirrorVersionType.MirrorVersionTypeFirst, action);
    }

    private void layoutSlots() {
        // Each slot is passed to AnimationController with a dp distance converted by
        // AppUtils2.dpToPx and its position index, 0 to 5.
        slotLayouter.startAnimation(overallImage , AppUtils2.dpToPx(12f), 0);
        slotLayouter.startAnimation(cleanImage , AppUtils2.dpToPx(9f), 1);
        slotLayouter.startAnimation(pigmentImage, AppUtils2.dpToPx(8.3f), 2);
        slotLayouter.startAnimation(sensitiveImage , AppUtils2.dpToPx(8.5f), 3);
        slotLayouter.startAnimation(blackHeadImage, AppUtils2.dpToPx(8.1f), 4);
        slotLayouter.startAnimation(moistImage, AppUtils2.dpToPx(8.4f), 5);
    }

    public void setCallback(MirrorStatusFragment callback) {
        this.callback = callback;
    }

    private void showDescriptionFor(View view) {
        GroupDataDimension dimension = idToDimension.get(view.getId());
        setDescription(dimension);
    }

    private void setDescription(GroupDataDimension dimension) {
        // Fallback for a dimension that matches none of the cases; a null dimension would instead
        // throw NullPointerException at the switch.
        int r_id = R.string.empty_str;
        switch (dimension) {
            case GroupDimensionAll:
                r_id = R.string.mirror_test_overall;
                break;
            case GroupDimensionClean:
                r_id = R.string.mirror_test_clean;
                break;
            case GroupDimensionPigment:
                r_id = R.string.mirror_test_pigment;
                break;
            case GroupDimensionSensitive:
                r_id = R.string.mirror_test_sensitive;
                break;
            case GroupDimensionMoist:
                r_id = R.string.mirror_test_moisturizing;
                break;
            case GroupDimensionBlackHead:
                r_id = R.string.mirror_test_blackhead;
                break;
        }
        descText.setText(r_id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the private mChildFragmentManager field of the support Fragment
            // after the superclass detach; a missing field or an access failure is rethrown
            // unchecked and crashes this callback.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Same reflective reset as in onDetach, also run when the view is torn down.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

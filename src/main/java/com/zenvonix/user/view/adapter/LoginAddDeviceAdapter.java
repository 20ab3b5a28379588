/*
 * Lists device beans as rows with an image and a checkbox, and reports each check change, with the
 * row's position, to a DeviceCheckListener. Each row binds its checkbox from the bean. Tapping the
 * row toggles the box, and the box's own listener is the single place that calls back, so both
 * click paths end in one report.
 */
package com.zenvonix.user.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.zenvonix.user.R;
import com.zenvonix.user.listener.DeviceCheckListener;
import com.zenvonix.user.model.bean.LoginBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LoginAddDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; the checkbox listener then changes the box without reporting.
     */
    DeviceCheckListener listener;
    /**
     * Held by reference from the constructor, so item count and binding follow the caller's list.
     */
    private List<LoginBean.DeviceBean<Integer>> devices;
    private Context context;
    private LayoutInflater inflater;


    public LoginAddDeviceAdapter(Context context, List<LoginBean.DeviceBean<Integer>> deviceBeans, DeviceCheckListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        devices = deviceBeans;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports ITEM_CONTENT, whose ordinal is 1; onCreateViewHolder ignores the type
        // and always builds a DeviceViewHolder.
        return ITEM_TYPE.ITEM_CONTENT.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(inflater.inflate(R.layout.item_login_add_device,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DeviceViewHolder) {
            final LoginBean.DeviceBean deviceBean = devices.get(position);
            final DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            viewHolder.image.setImageURI("res:///" + deviceBean.getImagePath());
            // The old listener is cleared first so that restoring a recycled row's state from the
            // bean does not fire the callback left by the earlier binding, which would report a
            // stale position.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(deviceBean.isChecked());

            // The position is captured at bind time, and the checkbox listener reports that value for both click paths.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row flips the box. The checkbox listener then reports
                    // the new state, which is the negation of the one read here.
                    boolean isChecked = viewHolder.checkBox.isChecked();
                    viewHolder.checkBox.setChecked(!isChecked);
                }
            });

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Setting the state the box already holds is a no-op in CompoundButton, so
                    // this does not re-enter the listener.
                    viewHolder.checkBox.setChecked(isChecked);
                    if (listener != null) {
                        // The first argument is always null; receivers get only the new state and
                        // the position.
                        listener.onChecked(null, isChecked, position);
                    }
                }
            });

        }
    }




    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        CheckBox checkBox;
        FrameLayout container;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // The view with id rl_device must be a FrameLayout, or this cast throws
            // ClassCastException.
            container = (FrameLayout) itemView.findViewById(R.id.rl_device);
        }
    }

    public enum ITEM_TYPE {
        TYPE_TOP,
        ITEM_CONTENT
    }

}

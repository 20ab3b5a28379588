/*
 * Shows a dialog with a zoomable view of an image loaded from its file path, optionally with
 * circle annotations drawn into the bitmap, and lets the user save that bitmap to the gallery. The
 * constructor inflates the layout, prepares the bitmap and wires the listeners, and show() must
 * then be called to display it. Tapping the image closes the dialog. Both the save text and the
 * save button save the bitmap under the source file's name, show a toast and then close.
 */
package com.zenvonix.msm.ui.devices.result;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.CanvasUtils;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.widget.ImageView.ZoomImageView;
import com.zenvonix.msm.R;

import java.io.File;
import java.util.List;

public class DragImageDialog {
    private LayoutInflater inflater;
    private Dialog dialog;
    private View rootView;
    private ZoomImageView imageView;
    private ImageButton saveButton;
    private TextView saveText;

    public DragImageDialog(final Context context, final DataImageMode image, List<Float> bcList, List<Point> center) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.activity_drag_image, null);
        imageView = rootView.findViewById(R.id.drag_image);
        saveButton = rootView.findViewById(R.id.save_btn);
        saveText = rootView.findViewById(R.id.tv_save);
        dialog = new Dialog(context, R.style.ImageDialog);
        dialog.setContentView(rootView);
        // The bitmap is loaded once and shared by the image view and both save handlers, so a
        // saved image includes any circles drawn below.
        final Bitmap bitmap = ImageUtil.loadRotatedBitmap(image.getImagePath());
        // When isDraw is false the bitmap is shown and saved exactly as loaded, and bcList and
        // center are not used.
        if(image.isDraw()) {
            //添加标注
            CanvasUtils.drawCircles(bitmap, bcList, center);
        }
        imageView.setImageBitmap(bitmap);
        imageView.setOnTapClickListener(new ZoomImageView.OnTapClickListener() {
            @Override
            public void onTapClick(View view) {
                dismissDialog();
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery entry is named after the last part of the source path only, e.g.
                // /a/b/img_1.jpg is saved as img_1.jpg.
                ImageUtil.saveToGallery(context, bitmap, new File(image.getImagePath()).getName());
                AppUtils2.showToast(R.string.record_image_saved);
                dismissDialog();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.saveToGallery(context, bitmap, new File(image.getImagePath()).getName());
                AppUtils2.showToast(R.string.record_image_saved);
                dismissDialog();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * The null and isShowing checks mean a second tap or click after the dialog has closed does
     * not call dismiss again.
     */
    private void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

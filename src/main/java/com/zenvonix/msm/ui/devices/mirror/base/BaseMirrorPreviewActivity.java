/*
 * Abstract activity base that combines BaseActivity with the dialog-dismiss and surface callback
 * interfaces, adding no members of its own.
 */
package com.zenvonix.msm.ui.devices.mirror.base;

import android.content.DialogInterface;
import android.view.SurfaceHolder;

import com.zenvonix.msm.ui.base.BaseActivity;

public abstract class BaseMirrorPreviewActivity extends BaseActivity implements DialogInterface.OnDismissListener, SurfaceHolder.Callback {
}

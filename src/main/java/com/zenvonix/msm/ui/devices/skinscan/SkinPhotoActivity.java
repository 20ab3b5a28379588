/*
 * Shows a captured face photo, runs Android's FaceDetector on it in a background thread, and opens
 * ScanResultActivity once a large enough face is found. Window focus changes post MSG_SHOW_PHOTO,
 * which loads the output image into the gesture view and puts the screen in preview state. A
 * shutter tap in preview posts MSG_START_DETECT. ScanHandler does all view work, and the worker
 * thread reaches the UI only by posting MSG_STOP_SCAN_ANIM and then MSG_NO_FACE or MSG_FACE_FOUND.
 * The int state field is written by the handler and the listener, and it decides what each shutter
 * tap does.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.gestureview.GestureImageView;
import com.zenvonix.msm.ui.devices.skinscan.photo.SelectPhotoActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SkinPhotoActivity extends BaseActivity
{
    private final int MSG_INIT = 110;

    private final int MSG_SHOW_PHOTO = 111;

    private final int MSG_RETURN = 112;

    private final int MSG_START_DETECT = 113;

    private final int MSG_STOP_SCAN_ANIM = 114;

    private final int MSG_NO_FACE = 1000;

    private final int MSG_FACE_FOUND = 1001;

    /**
     * Screen states held in state. The field starts at 0, which matches none of them, so a shutter
     * tap before the first photo load only shows the toast.
     */
    private final int STATE_IDLE = 2001;

    private final int STATE_READY = 2002;

    private final int STATE_PREVIEW = 2003;

    private final int STATE_DETECTING = 2004;

    private final int STATE_DONE = 2005;

    private int state = 0;

    private ScanHandler handler = null;

    /**
     * Checked first in handleMessage and set in onDestroy.
     */
    private boolean destroyed = false;

    /**
     * Kept so onWindowFocusChanged can tell whether a detection is still running.
     */
    private Thread detectThread = null;

    /**
     * Handles messages on the thread that created it. onCreate builds it, so messages run on the
     * UI thread, which is why detectFace posts here instead of touching views.
     */
    private class ScanHandler extends Handler
    {

        @Override
        public void handleMessage(Message paramMessage)
        {
            if (destroyed)
            {
                return;
            }
            switch (paramMessage.what)
            {
                // Resets to idle. MSG_RETURN removes any pending message with this code before
                // leaving.
                case 1:
                    state = STATE_IDLE;
                    break;

                case MSG_SHOW_PHOTO:
                    state = STATE_PREVIEW;
                    tempPhoto.setVisibility(View.VISIBLE);
                    int pwidth = photoMask.getWidth();
                    Log.d("SkinScanActivity", "");
                    Log.d("SkinScanActivity", "width:" + pwidth + ",height:" + photoMask.getHeight());
                    // Glide decodes the file at ImageUtil's output path off the UI thread and sets
                    // it on the gesture view when ready.
                    Glide.with((Activity) context).load(new File(ImageUtil.getOutputPath()))
                        .into(tempPhoto);
                    // The shutter icon changes so the next tap starts detection.
                    shutterButton.setImageResource(R.drawable.ok_circle);
                    photoMask.setVisibility(View.VISIBLE);
                    break;

                case MSG_RETURN:
                    tempPhoto.setVisibility(View.GONE);
                    scanLine.setVisibility(View.GONE);
                    handler.removeMessages(1);
                    goToScanResult();
                    break;

                case MSG_START_DETECT:
                    scanLine.setVisibility(View.VISIBLE);
                    scanLine.startAnimation(scanAnimation);
                    // Detection runs on a snapshot of the displayed view rather than on the file,
                    // and it starts only when the capture returns a bitmap.
                    bitmap = AppUtils2.captureView(tempPhoto);
                    if (bitmap != null)
                    {
                        initFaceDetect(bitmap);
                        // A new worker thread is started for each detection request.
                        detectThread = new Thread(detectTask);
                        detectThread.start();
                    }
                    break;

                case MSG_STOP_SCAN_ANIM:
                    scanAnimation.cancel();
                    scanLine.setVisibility(View.GONE);
                    break;

                case MSG_NO_FACE:
                    setScanResult(R.string.take_photo_face_empty);
                    scanAnimation.cancel();

                    // Leaving state at STATE_DETECTING means a further shutter tap only shows the
                    // no-face toast until a focus change reloads the photo and restores preview.
                    state = STATE_DETECTING;
                    break;
                case MSG_FACE_FOUND:
                    // An empty tip hides the mask (see setScanResult), and then MSG_RETURN is
                    // queued to move on to the result screen.
                    setScanResult(R.string.empty_str);
                    scanAnimation.cancel();

                    state = STATE_DONE;
                    handler.sendEmptyMessage(MSG_RETURN);
                    break;

            }

            super.handleMessage(paramMessage);
        }
    }

    Context context = null;

    ImageView shutterButton = null;

    ImageView photoView = null;

    ImageView photoMask = null;

    GestureImageView tempPhoto = null;

    TextView scanTips = null;

    RelativeLayout shutterLayout = null;

    RelativeLayout photoLayout = null;

    ImageView scanLine = null;

    Animation scanAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_photo);

        handler = new ScanHandler();
        context = this;
        initViews();
        bindListeners();

        Intent intent = getIntent();
        if (intent != null)
        {
            String imagePath = intent.getStringExtra("currentimage");
            // The path passed as currentimage becomes ImageUtil's cache path. A missing extra
            // passes null through.
            ImageUtil.setCachePath(imagePath);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports resume and pause of this screen to the Umeng analytics SDK.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        destroyed = true;
        // Drops every pending message and callback. Anything the worker posts afterwards is
        // stopped by the destroyed check.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // This fires on every focus change, gaining or losing, so each one reloads the photo and
        // resets state to STATE_PREVIEW, unless a detection thread is still running. That includes
        // returning from SelectPhotoActivity or after a failed detection.
        if (detectThread != null && detectThread.isAlive())
        {
            return;
        }
        // A zero delay still goes through the message queue, so the photo is shown after this
        // callback returns.
        handler.sendEmptyMessageDelayed(MSG_SHOW_PHOTO, 0);
    }

    private void initViews()
    {
        shutterButton = (ImageView) findViewById(R.id.iv_shutter);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        photoMask = (ImageView) findViewById(R.id.iv_photo_mask);
        scanTips = (TextView) findViewById(R.id.tv_scan_ok_tips);
        tempPhoto = (GestureImageView) findViewById(R.id.iv_temp_photo);
        shutterLayout = (RelativeLayout) findViewById(R.id.rl_btn_shutter);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_iv_photo);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);
        // The scan line slides from the top of its parent down one full parent height in one
        // second, then reverses. With Integer.MAX_VALUE repeats it keeps bouncing until
        // scanAnimation.cancel() runs on a detection result.
        scanAnimation =
            new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0F);
        scanAnimation.setDuration(1000);
        scanAnimation.setRepeatCount(Integer.MAX_VALUE);
        scanAnimation.setRepeatMode(Animation.REVERSE);

    }

    /**
     * Shows a tip string and picks the mask: the aligned image only for take_photo_face_ready, the
     * aligning image for any other text, and no mask at all for empty_str. The tip view is always
     * made visible.
     */
    public void setScanResult(int resource)
    {
        scanTips.setText(resource);
        photoMask.setVisibility(View.VISIBLE);
        if (resource == R.string.take_photo_face_ready)
        {
            photoMask.setImageResource(R.drawable.aligned);
        } else
        {
            photoMask.setImageResource(R.drawable.aligning);
        }

        if (resource == R.string.empty_str)
        {
            photoMask.setVisibility(View.GONE);
        }
        scanTips.setVisibility(View.VISIBLE);
    }

    private class ShutterClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.rl_btn_shutter:
                    // Taps act on state. Preview starts detection, done goes to results, and ready
                    // drops back to preview. Idle, detecting or the initial 0 only show the
                    // no-face toast.
                    if (state == STATE_READY)
                    {
                        state = STATE_PREVIEW;
                    } else if (state == STATE_PREVIEW)
                    {
                        state = STATE_DETECTING;
                        handler.sendEmptyMessage(MSG_START_DETECT);
                    } else if (state == STATE_DONE)
                    {
                        handler.sendEmptyMessage(MSG_RETURN);
                    } else
                    {
                        AppUtils2.showToast(R.string.take_photo_face_empty);
                    }
                    break;
            }
        }
    }

    private void bindListeners()
    {
        shutterLayout.setOnClickListener(new ShutterClickListener());
        photoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils2.startActivity(SkinPhotoActivity.this, SelectPhotoActivity.class);
            }
        });
    }

    /**
     * All activity results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void returnBack(View v)
    {
        // Goes back by starting SkinScanActivity explicitly and finishing this screen.
        AppUtils2.startActivity(this, SkinScanActivity.class);
        finish();
    }

    //=====================================================================
    //以下代码将照出的照片做处理,找出其中的脸
    //使用FaceDetector类来找
    //加限制：找到的face面积要大于一定值
    //=====================================================================

    Bitmap bitmap = null;

    /**
     * The detector is built for one image size, so initFaceDetect creates a new one, and a new
     * faces array, for each bitmap.
     */
    FaceDetector faceDetector = null;

    FaceDetector.Face[] faces;

    final int MAX_FACES = 10;

    public void initFaceDetect(Bitmap b)
    {

        // FaceDetector only accepts RGB_565 bitmaps, so the capture is converted into a mutable
        // copy. The detector's size comes from this copy.
        bitmap = b.copy(Bitmap.Config.RGB_565, true);

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        Log.i("SkinScanActivity", "" + "width of image = " + width + "h = " + height);
        faceDetector = new FaceDetector(width, height, MAX_FACES);
        faces = new FaceDetector.Face[MAX_FACES];
    }

    public boolean checkFace(Rect r)
    {
        boolean keep = false;
        int w = r.width();
        int h = r.height();
        int area = w * h;
        Log.i("SkinScanActivity", "" + "width of face = " + w + "高,h = " + h + "area of face = " + area);

        // Example: an eye distance of 60 px gives a 120 x 120 box with area 14400, which is kept.
        // An eye distance of 40 px gives 80 x 80 with area 6400, which is dropped. A face
        // therefore needs an eye distance of about 50 px or more.
        if (area < 100 * 100)
        {
            Log.i("SkinScanActivity", "" + "Unusefal face, give up!");
            keep = false;
        } else
        {
            Log.i("SkinScanActivity", "" + "Usefal face, keep it!");
            keep = true;
        }

        return keep;
    }

    /**
     * Runs detectFace on the worker thread started by MSG_START_DETECT.
     */
    Runnable detectTask = new Runnable()
    {
        @Override
        public void run()
        {
            detectFace();
        }
    };

    public void detectFace()
    {
        try
        {
            int count = 0;
            // 调用系统的Api检测人脸
            int nFaceNum = faceDetector.findFaces(bitmap, faces);
            Log.i("SkinScanActivity", "" + "detect number of faces： = " + nFaceNum);

            if (nFaceNum < 1)
            {
                Log.i("SkinScanActivity", "" + "there is no face in the image");
                handler.sendEmptyMessage(MSG_STOP_SCAN_ANIM);
                handler.sendEmptyMessage(MSG_NO_FACE);
            } else
            {
                for (int i = 0; i < nFaceNum; i++)
                {
                    final FaceDetector.Face face = faces[i];
                    PointF midPoint = new PointF();
                    float eyedis = face.eyesDistance();
                    face.getMidPoint(midPoint);

                    int distance = (int) eyedis;
                    Point pt_left =
                        new Point((int) (midPoint.x - eyedis / 2), (int) midPoint.y);
                    Point pt_right =
                        new Point((int) (midPoint.x + eyedis / 2), (int) midPoint.y);

                    // The box is a square centred on the point between the eyes, with a half-side
                    // equal to the eye distance truncated to an int. pt_left only feeds the log.
                    int LeftTopX = (int) (midPoint.x - distance);
                    int LeftTopY = (int) (midPoint.y - distance);

                    int RightBottomX = (int) (midPoint.x + distance);
                    int RightBottomY = (int) (midPoint.y + distance);

                    Rect r =
                        new Rect(LeftTopX, LeftTopY, RightBottomX, RightBottomY);
                    Log.i("SkinScanActivity", "" + "x = " + pt_left.x + "y = " + pt_left.y);

                    if (checkFace(r))
                    {
                        count++;
                    }
                }
                // The animation stop is queued before the result, and both go to the same handler,
                // so it is handled first.
                handler.sendEmptyMessage(MSG_STOP_SCAN_ANIM);

                // Faces were found but every one was too small, so this is treated the same as no
                // face.
                if (count == 0)
                {
                    handler.sendEmptyMessage(MSG_NO_FACE);
                } else
                {
                    Message msg = Message.obtain();
                    msg.what = MSG_FACE_FOUND;
                    msg.obj = count;
                    handler.sendMessage(msg);
                }

            }
        } catch (Exception e)
        {
            // Any failure, including a detector that was never built, is only logged, and no
            // result message is sent.
            LogUtils.logError("SkinScanActivity", e.toString());
        }

    }

    private void goToScanResult()
    {
        // Opens the result screen and finishes this one, so back does not return to the photo.
        Intent intent = new Intent(this, ScanResultActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Loads a photo from a file Uri and runs Android's FaceDetector on it off the UI thread. If a
 * usable face is found it offers a crop of the requested size; otherwise it shows the original
 * with a back button. onCreate posts message 1 and starts detectThread; detectFace posts
 * MSG_NO_FACE or MSG_CROP, and the thread then posts 2 and 0. The workBitmap, faces and
 * faceDetector fields are shared by that thread and the handler.
 */
package com.zenvonix.msm.ui.devices.skinscan.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.skinscan.ScanResultActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {
	String TAG = CropImageActivity.class.getCanonicalName();

	CropImageView cropView;
	Button saveButton;
	FaceDetector faceDetector = null;
	final int maxFaces = 10; //之所以创建多个面部对象，是为了检测面部不止一个的情况
	FaceDetector.Face[] faces;
	Bitmap workBitmap = null;
	ProgressBar progressBar = null;
	Bitmap sourceBitmap = null;
	private String imagePath;
	private String outputPath;

	/**
	 * Target crop size, read from the intent extras with 720 as the default, and passed to the
	 * crop view by startCrop.
	 */
	public int crop_image_w = 0;
	public int crop_image_h = 0;


	/**
	 * 消息：
	 * <br/>0 检测完成
	 * <br/>1 显示进度条
	 * <br/>2 关闭进度条
	 * <br/>1000 没有可用的面部
	 * <br/>1001 执行裁切
     */
	private final int MSG_NO_FACE = 1000;  //人脸识别没有发现面部的情况下
	Thread detectThread = new Thread(){
		@Override
		public void run() {
			Bitmap rsBitmap = detectFace();
			handler.sendEmptyMessage(2);
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = rsBitmap;
			handler.sendMessage(msg);
		}
	};
	private final int MSG_CROP = 1001;
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case 0:  //预处理与识别
					Bitmap rsBitmap = (Bitmap)msg.obj;
					// When the image has no face at all, this case shows the original. detectFace
					// returns early in that case and posts no MSG_NO_FACE.
					int fCount = faceDetector.findFaces(workBitmap, faces);
					if(fCount < 1){
						showOriginalWithBack();
					}
					break;
				case 1:
					showProcessBar();
					break;
				case 2:
					// Message 1 is queued before detectThread starts, so the spinner already
					// exists when this message arrives.
					progressBar.setVisibility(View.GONE);
					break;
				case MSG_NO_FACE:
					showOriginalWithBack();
					break;
				case MSG_CROP:
					startCrop();
					break;

			}
		return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		saveButton = (Button) findViewById(R.id.save);
		cropView = ((CropImageView) findViewById(R.id.cropImg));
		try{
			crop_image_w = getIntent().getIntExtra("crop_image_w", 720);
			crop_image_h = getIntent().getIntExtra("crop_image_h", 720);
			// Only file Uris are loaded. For any other scheme sourceBitmap stays null, no detector
			// is created and no detection runs. A missing Uri throws here and is only logged.
			Uri uri = getIntent().getData();
			if("file".equals(uri.getScheme())){
				imagePath = uri.getPath();
				outputPath = getIntent().getStringExtra("output");
				sourceBitmap = BitmapFactory.decodeFile(imagePath);
			}
			initFaceDetect();
			if(faceDetector != null){
				handler.sendEmptyMessage(1);
				detectThread.start();
			}
		}catch (Exception ex){
			Log.e(TAG, ex.toString());
		}

	}

	public void initFaceDetect(){
		if(sourceBitmap != null) {
			workBitmap = sourceBitmap.copy(Bitmap.Config.RGB_565,true); //重中之重，FaceDetector只支持RGB 565编码位图
			int w = workBitmap.getWidth();
			int h = workBitmap.getHeight();
			Log.i(TAG, "width of image = " + w + "h = " + h);
			// FaceDetector is given the bitmap's exact dimensions up front and reports at most
			// maxFaces faces.
			faceDetector = new FaceDetector(w, h, maxFaces);


			faces = new FaceDetector.Face[maxFaces];
		}
	}

	/**
	 * Rejects face squares under 10000 pixels. Example: eyes 50 apart give a 100x100 square with
	 * area 10000, which is kept; eyes 49 apart give 98x98 = 9604, which is dropped.
	 */
	public boolean checkFace(Rect rect){
		int width = rect.width();
		int height = rect.height();
		int area = width*height;
		Log.i(TAG, "width of face = " + width + "高h = " + height + "area of face = " + area);
		if(area < 10000){
			Log.i(TAG, "Unusefal face, give up!");
			return false;
		}
		Log.i(TAG, "Usefal face, keep it!");
		return true;
	}


	/**
	 * Runs on detectThread. Faces that pass checkFace are counted, and the count is posted as the
	 * obj of MSG_CROP; if none pass, it posts MSG_NO_FACE.
	 */
	public Bitmap detectFace() {
		int usefulFcount = 0;
		int count = faceDetector.findFaces(workBitmap, faces);
		Log.i(TAG, "detect number of faces：" + "n = " + count);
		if (count < 1) {
			Log.i(TAG, "there is no face in the image");
			return workBitmap;
		}


		/**
		 * 方法getMidPoint(PointF)返回两眼之间的中点
		 * 方法eyesDistance()返回两眼之间的距离
		 * 以两眼中点为中心、两眼距离为半边长的矩形作为面部区域
		 */


		for (int i = 0; i < count; i++) {
			FaceDetector.Face face = faces[i];
			PointF eyesMP = new PointF();
			float eyesDisance = face.eyesDistance();
			face.getMidPoint(eyesMP);
			// These eye points feed only the log line below; the keep-or-drop decision uses
			// faceRect.
			int left = (int)(eyesMP.x - eyesDisance/2);
			int right = (int)(eyesMP.x + eyesDisance/2);
			Point l1 = new Point(left, (int)eyesMP.y);
			Point r1 = new Point(right, (int)eyesMP.y);

			int faceWidth = (int)eyesDisance;
			Rect faceRect = new Rect((int)(eyesMP.x - faceWidth), (int)(eyesMP.y - faceWidth),
					(int)(eyesMP.x + faceWidth), (int)(eyesMP.y + faceWidth));

			Log.i(TAG,"x = " + l1.x + "y = " + l1.y);

			if(checkFace(faceRect)){
				usefulFcount ++;
			}
		}

		if(usefulFcount == 0){
			handler.sendEmptyMessage(MSG_NO_FACE);
		}else{
			Message msg = Message.obtain();
			msg.what = MSG_CROP;
			msg.obj = usefulFcount;
			handler.sendMessage(msg);
		}

		return workBitmap;
	}
	/**
	 * Each call adds a new spinner to the container; only the latest is kept in progressBar, which
	 * message 2 hides.
	 */
	public void showProcessBar(){
		FrameLayout root = (FrameLayout)findViewById(R.id.container);
		progressBar = new ProgressBar(this,null,android.R.attr.progressBarStyleLargeInverse);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.gravity=Gravity.CENTER;
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setLayoutParams(p);
		root.addView(progressBar, p);
	}

	/**
	 * No face to crop: the original image is shown and the save button becomes a back button.
	 */
	private void showOriginalWithBack(){
		cropView.setDrawable(Drawable.createFromPath(imagePath));
		saveButton.setText("返回");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows the image with the target crop size. Saving runs on a new thread, then, if the save
	 * succeeded, ScanResultActivity opens with crop_path.
	 */
	private void startCrop(){
		cropView.setDrawable(Drawable.createFromPath(imagePath), crop_image_w, crop_image_h);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// If the save fails, the user stays on this screen and only the log
							// records it.
							if(save2Storage(cropView.getCropImage(), outputPath) == null){
								Log.e(TAG, "crop image not saved: " + outputPath);
								return;
							}
							Intent intent = new Intent(CropImageActivity.this,
									ScanResultActivity.class);
							intent.putExtra("crop_path", outputPath);
							startActivity(intent);
							finish();
						}
					}).start();
			}
		});
	}
	/**
	 * Creates the file if it is missing and writes the bitmap as JPEG at quality 100. Any
	 * exception, including a null bitmap or path, makes it return null.
	 */
	public static File save2Storage(Bitmap bmp, String bitmapName) {
		File f = null;
		try {
			f = new File(bitmapName);
			if (!f.exists())
				f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			f = null;
		}
		return f;
	}

	/**
	 * Returns crop.jpg in the public Pictures directory. If creating the file fails, the error is
	 * printed but the File is still returned.
	 */
	public File getCropFile() {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop.jpg");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

}

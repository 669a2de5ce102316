/*
 * Helpers for the legacy android.hardware.Camera API: picking a supported size close to a wanted
 * shape, opening a camera by facing direction, and creating a time-stamped image or video file
 * under the public Pictures directory.
 */
package com.nortalix.djcars.util;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 相机的一些工具方法类
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * The target ratio is long side over short side, so orientation does not matter. Sizes within
	 * 0.1 of it are ranked by how far their height is from the wanted height. Example: wanted
	 * 1920x1080 gives 1.78; a 1280x720 size (1.78) qualifies, and a 640x480 size (1.33) is
	 * skipped. If no size qualifies, the closest height wins whatever its ratio. A null list
	 * returns null.
	 */
	public static Size chooseSize(List<Size> list, int width, int height) {
		Size size = null;
		double ratio = width > height ? ((double) width) / height
				: ((double) height) / width;
		if (list != null) {
			double minDiffRatio = Double.MAX_VALUE;
			for (Size i : list) {
				double curRatio = (double) i.width / i.height;
				if (i.height >= i.width) {
					curRatio = (float) i.height / i.width;
				}
		
				if (Math.abs(curRatio - ratio) > 0.1) {
					continue;
				}
				if (Math.abs(i.height - height) < minDiffRatio) {
					minDiffRatio = Math.abs(i.height - height);
					size = i;
				}
			}
			if (size == null) {
				minDiffRatio = Double.MAX_VALUE;
				for (Size i : list) {
					if (Math.abs(i.height - height) < minDiffRatio) {
						minDiffRatio = Math.abs(i.height - height);
						size = i;
					}
				}
			}
		}
		return size;
	}

	public static Camera openDefault() {
		return Camera.open();
	}

	public static Camera openBackCamera() {
		return openCamera(CameraInfo.CAMERA_FACING_BACK);
	}

	public static Camera openFrontCamera() {
		return openCamera(CameraInfo.CAMERA_FACING_FRONT);
	}

	@TargetApi(9)
	private static Camera openCamera(int facingType) {
		Camera camera = null;
		// Returns the first camera whose facing matches, or null when none does.
		int count = Camera.getNumberOfCameras();
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facingType) {
				camera = Camera.open(i);
				break;
			}
		}
		return camera;
	}

	/** Create a File for saving an image or video */
	public static File createMediaFile(int type) {
		File mediaFile = null;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File mediaStorageDir = new File(path, "CameraSample");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("CameraSample", "failed to create directory");
					return null;
				}
			}

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// Any type other than the two MEDIA_TYPE constants returns null, as do unmounted
			// external storage and a failed mkdirs. The name resolves only to the second, so two
			// calls in the same second get the same path.
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "VID_" + timeStamp + ".mp4");
			}
		}
		return mediaFile;
	}

}

// Stand-in for org.devio.takephoto (the TakePhoto photo picker library): a small working gallery picker.
// The picked images become local files; with compression on, a scaled-down JPEG copy goes to the cache folder.
// Results are delivered at once from onActivityResult, on the main thread.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies each picked image into the cache folder and, with compression on, writes a downsampled
 * JPEG there, answering from onActivityResult. Unlike the library's onPickFromGallery, which picks
 * one image, this asks for several.
 */
public class TakePhotoImpl implements TakePhoto {
	private static final int RC_PICK = 1005;
	private static final int MAX_SIDE = 1280;
	private final Activity activity;
	private final TakeResultListener listener;
	private CompressConfig compressConfig;

	public TakePhotoImpl(Activity activity, TakeResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onPickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		activity.startActivityForResult(intent, RC_PICK);
	}

	@Override
	public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
		// showCompressDialog is ignored here, while the library shows a progress dialog during
		// compression.
		compressConfig = config;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PICK) return;
		if (resultCode != Activity.RESULT_OK) {
			listener.takeCancel();
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		if (data != null && data.getClipData() != null) {
			ClipData clip = data.getClipData();
			for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<TImage> images = new ArrayList<TImage>();
		if (uris.isEmpty()) {
			listener.takeFail(TResult.of(images), "没有获取到图片");
			return;
		}
		try {
			for (int i = 0; i < uris.size(); i++) {
				String raw = toFile(uris.get(i), i);
				if (compressConfig != null) {
					String compressed = compress(raw, i);
					if (compressed == null) {
						listener.takeFail(TResult.of(images), "图片无法读取");
						return;
					}
					if (!compressConfig.isEnableReserveRaw()) {
						if (raw.startsWith(activity.getCacheDir().getPath())) new File(raw).delete();
						raw = compressed;
					}
				}
				images.add(new TImage(raw));
			}
		} catch (IOException e) {
			listener.takeFail(TResult.of(images), e.getMessage());
			return;
		}
		listener.takeSuccess(TResult.of(images));
	}

	private String toFile(Uri uri, int index) throws IOException {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("无法读取 " + uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}

	// a JPEG copy whose longest side is at most MAX_SIDE; null when the image can't be read
	private String compress(String path, int index) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longest / sample > MAX_SIDE) sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) return null;
		File file = new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getPath();
	}
}

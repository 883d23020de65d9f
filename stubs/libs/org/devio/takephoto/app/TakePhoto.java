// Stand-in for org.devio.takephoto (the TakePhoto photo picker library): the picker's interface.
package org.devio.takephoto.app;

import android.content.Intent;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {
	void onPickFromGallery();

	void onEnableCompress(CompressConfig config, boolean showCompressDialog);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	interface TakeResultListener {
		void takeSuccess(TResult result);

		void takeFail(TResult result, String msg);

		void takeCancel();
	}
}

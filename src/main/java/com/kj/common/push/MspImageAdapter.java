package com.kj.common.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter that shows one image per name in the given array, read from a per-package folder
 * on external storage and laid out at a fixed cell size.
 */
public class MspImageAdapter extends BaseAdapter {

	int width, height;
	// 定义Context
	private Context mContext;
	private String[] imageNames;
	private String packageName;

	// 构造函数
	public MspImageAdapter(Context context, String[] imgNames, String pkg,
			int w, int h) {
		mContext = context;
		imageNames = imgNames;
		packageName = pkg;
		width = w;
		height = h;
	}

	// 获取图片的个数
	public int getCount() {
		return imageNames.length;
	}

	// 获取图片在库中的位置
	public Object getItem(int position) {
		return position;
	}

	// 获取图片ID
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call, and convertView is never reused.
		ImageView image = new ImageView(mContext);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and height, so an 800x480 file becomes a
		// 400x240 bitmap with a quarter of the pixels.
		options.inSampleSize = 2;

		// The path is <external storage>/google.down/<packageName>/<name>, with position indexing
		// imageNames.
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ "google.down" + "/" + packageName
				+ "/" + imageNames[position];
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		image.setImageBitmap(bm);

		// 保持宽高比，自动调整大小
		image.setAdjustViewBounds(true);
		image.setLayoutParams(new Gallery.LayoutParams(width, height));
		return image;
	}
}

package images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.ByteArrayOutputStream;

import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.image.BitmapCodec;

/**
 * Loads the pictures of coins, volumes and sets into image views through Glide. A coin's picture
 * is found by its key (startId, read through BitmapCodec) and its timestamp (endId); an instance
 * holds one such picture, for grids that load it later.
 */
public class ImageLoader {

	private static Bitmap placeholder, roundPlaceholder, circlePlaceholder;

	public final boolean wanted;
	public final Long key;
	public final Long timestamp;
	public final Drawable placeholderDrawable;

	public ImageLoader(boolean wanted, Long key, Long timestamp, Drawable placeholder) {
		this.wanted = wanted;
		this.key = key;
		this.timestamp = timestamp;
		this.placeholderDrawable = placeholder;
	}

	/** Shows this picture in view, or the placeholder while it loads and when there is none. */
	public void loadInto(ImageView view) {
		load(view.getContext(), wanted, key, timestamp,
				placeholderDrawable != null ? placeholderDrawable : new BitmapDrawable(view.getResources(), placeholder()))
				.into(view);
	}

	/**
	 * The picture named by source: a flag code known to the flag cache, else a file path or URL.
	 */
	public static RequestBuilder<Bitmap> load(Context context, String source) {
		Bitmap flag = ViewUtils.loadBitmap(source);
		return Glide.with(context).asBitmap().load(flag != null ? flag : source);
	}

	/**
	 * The picture of a coin (wanted or of the collection) by its key; with no stored picture the
	 * placeholder stays.
	 */
	public static RequestBuilder<Bitmap> load(Context context, boolean wanted, Long key, Long timestamp, Drawable placeholder) {
		byte[] picture = key == null || key == 0 || AppDatabase.instance == null ? null : BitmapCodec.readPicture(key, wanted);
		return Glide.with(context).asBitmap().load(picture).placeholder(placeholder);
	}

	/** Shows the picture of a coin in view. */
	public static void load(ImageView view, Activity activity, boolean wanted, Long key, Long timestamp) {
		load(activity, wanted, key, timestamp, new BitmapDrawable(activity.getResources(), placeholder())).into(view);
	}

	/** Shows the picture held in data, or the placeholder when there is none. */
	public static void load(ImageView view, Activity activity, byte[] data) {
		if (data == null || data.length == 0) {
			view.setImageBitmap(placeholder());
		} else {
			Glide.with(activity).asBitmap().load(data).into(view);
		}
	}

	public static void showImage(ImageView view, Activity activity, byte[] data) {
		load(view, activity, data);
	}

	public static void showPhoto(ImageView view, Activity activity, byte[] data) {
		load(view, activity, data);
	}

	/** The picture a view shows, as JPEG bytes; null when it shows none. */
	public static byte[] toBytes(ImageView view) {
		Drawable drawable = view == null ? null : view.getDrawable();
		if (drawable == null) return null;
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
		}
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static byte[] getBytes(ImageView view) {
		return toBytes(view);
	}

	/** Turns the picture of view by degrees, clockwise for positive values. */
	public static void rotate(Activity activity, ImageView view, float degrees) {
		byte[] bytes = toBytes(view);
		if (bytes == null) return;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		view.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** A plain grey square shown where a picture is missing. */
	public static synchronized Bitmap placeholder() {
		if (placeholder == null) placeholder = shape(0);
		return placeholder;
	}

	public static Bitmap loadPlaceholder() {
		return placeholder();
	}

	public static synchronized Bitmap getRoundPlaceholder() {
		if (roundPlaceholder == null) roundPlaceholder = shape(1);
		return roundPlaceholder;
	}

	public static synchronized Bitmap getCirclePlaceholder() {
		if (circlePlaceholder == null) circlePlaceholder = shape(2);
		return circlePlaceholder;
	}

	/** 0 a square, 1 a rounded square, 2 a circle, in grey on a transparent ground. */
	private static Bitmap shape(int kind) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		Canvas canvas = new Canvas(bitmap);
		RectF bounds = new RectF(0, 0, 100, 100);
		if (kind == 2) canvas.drawOval(bounds, paint);
		else canvas.drawRoundRect(bounds, kind == 1 ? 16 : 0, kind == 1 ? 16 : 0, paint);
		return bitmap;
	}
}

/*
 * Shows a coin's extra photos in a horizontal gallery, where the user can select one, move it left
 * or right, delete it after confirming, open it full size, add a new one through the capture
 * screen, or switch the thumbnail size. onCreate reads the coin from the intent extras and hands
 * the gallery to an action run on the shared executor, which fills the gallery. It also registers
 * the launcher that receives the capture screen's result. The activity's selectedIndex and the
 * adapter's selectedPosition are kept equal by the click handlers, and updateButtons derives every
 * button's enabled state from them.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery2;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.AppConfig;
import app.actions.ViewUtils;

import app.coin.insert.CancelDeleteListener;

import app.dispatch.ActionRunnable;
import app.dispatch.ResultHandler;

import app.model.ImageEntity;
import app.model.Row;

import app.image.BitmapCodec;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import java.util.List;

public class MascheraFotoAggiuntive extends BasicMenuActivity implements OnClickListener, EcoGallery2.ItemClickListener {
	public static final int INITIAL_INDEX = 0;
	/**
	 * -1 means no photo is selected, so delete, open and move stay disabled until a gallery item
	 * is clicked.
	 */
	public int selectedIndex = -1;
	public MyButton addButton;
	public MyButton deleteButton;
	public MyButton fotoButton;
	public MyButton leftButton;
	public MyButton rightButton;
	public Row coin;
	public PhotoAdapter photoAdapter;
	public ActivityResultLauncher<Intent> resultLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.string.help_additional_pictures, R.layout.maschera_foto_aggiuntive, true);
		findViewById(R.id.btnClose).setOnClickListener(this);
		addButton = (MyButton) findViewById(R.id.btnAdd);
		addButton.setOnClickListener(this);
		deleteButton = (MyButton) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		fotoButton = (MyButton) findViewById(R.id.btnFoto);
		fotoButton.setOnClickListener(this);
		leftButton = (MyButton) findViewById(R.id.btnSx);
		leftButton.setOnClickListener(this);
		rightButton = (MyButton) findViewById(R.id.btnDx);
		rightButton.setOnClickListener(this);
		findViewById(R.id.chkLayout).setOnClickListener(this);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			coin = (Row) b.getSerializable("moneta");
			GalleryForContent galleryForContent = (GalleryForContent) findViewById(R.id.galleryShow);
			galleryForContent.setOnItemClickListener(this);
			ActionRunnable action = new ActionRunnable(this, galleryForContent);
			AppGlobals.executorHolder.executor.execute(action);
		}
		
		// Activity result launchers must be registered while the activity is being created, before
		// it starts, so this cannot be deferred to a click.
		resultLauncher = registerForActivityResult(new StartActivityForResult(), new ResultHandler(this));
	}

	/**
	 * Reads photoAdapter.photos, so it may run only once the adapter exists; it is called after
	 * every selection or move.
	 */
	public final void updateButtons() {
		ViewUtils.setEnabledIf(deleteButton, selectedIndex > -1 && !AppConfig.isReadOnly());
		ViewUtils.setEnabledIf(addButton, !AppConfig.isReadOnly());
		ViewUtils.setEnabledIf(fotoButton, selectedIndex > -1);
		ViewUtils.setEnabledIf(leftButton, selectedIndex > 0);
		// With 3 photos, selectedIndex 2 gives 2 < 2 false, so right is disabled while left stays
		// enabled; this keeps the swap below inside the list.
		ViewUtils.setEnabledIf(rightButton, selectedIndex > -1 && selectedIndex < photoAdapter.photos.size() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose) {
			finish();
		} else if (v.getId() == R.id.btnAdd) {
			MascheraAcquisizioneFoto.start(this, resultLauncher, coin.folder.imagePath, null, "EXTRA", null);
		} else if (v.getId() == R.id.btnSx || v.getId() == R.id.btnDx) {
			// Swap the selected photo with its neighbour and keep it selected
			boolean direzioneSinistra = v.getId() == R.id.btnSx;
			// Example: with selectedIndex 1 and left pressed, photos 1 and 0 trade places and
			// selectedIndex becomes 0.
			ImageEntity foto1 = photoAdapter.photos.get(selectedIndex);
			ImageEntity foto2 = photoAdapter.photos.get(selectedIndex + (direzioneSinistra ? -1 : +1));
			photoAdapter.photos.set(selectedIndex, foto2);
			photoAdapter.photos.set(selectedIndex + (direzioneSinistra ? -1 : +1), foto1);

			photoAdapter.notifyDataSetChanged();
			selectedIndex += (direzioneSinistra ? -1 : +1);
			// The highlight follows the moved photo, so the same picture stays selected at its new
			// position.
			photoAdapter.selectedPosition = selectedIndex;
			photoAdapter.notifyDataSetChanged();

			updateButtons();
		} else if (v.getId() == R.id.btnDelete) {
			// Only the Yes button acts, through CancelDeleteListener; No just closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage(R.string.confirm_delete_set)
					.setPositiveButton(R.string.yes, new CancelDeleteListener(this))
					.setNegativeButton(R.string.no, null).show();
		} else if (v.getId() == R.id.btnFoto) {
			// Opens the selected photo by its stored path; the button is enabled only when
			// selectedIndex is above -1.
			MascheraFoto.open(this, coin, false, photoAdapter.photos.get(selectedIndex).path, null);
		} else if (v.getId() == R.id.chkLayout) {
			// Compares by reference against the two shared parameter objects, so each click flips
			// between compact and expanded thumbnails for every row.
			photoAdapter.imageParams = photoAdapter.imageParams == ViewUtils.compactParams ? ViewUtils.expandedParams : ViewUtils.compactParams;
			photoAdapter.notifyDataSetChanged();
		} 
	}

	@Override
	public void onItemClick(EcoGallery2<?> adapter, int newIndex) {
		// Sets both indices, so the highlight in getView and the enabled state of the buttons
		// agree.
		photoAdapter.selectedPosition = newIndex;
		photoAdapter.notifyDataSetChanged();
		selectedIndex = newIndex;
		updateButtons();
	}

	/**
	 * Backs the gallery with a list of images; selectedPosition marks the highlighted row and
	 * imageParams sets the thumbnail size for all rows.
	 */
	public class PhotoAdapter extends BaseAdapter {
		public final List<ImageEntity> photos;
		public int selectedPosition = -1;
		public LinearLayout.LayoutParams imageParams;

		public PhotoAdapter(List<ImageEntity> photos) {
			super();
			// Keeps the given list itself, so the swaps done in onClick edit this same list before
			// notifyDataSetChanged redraws it.
			this.photos = photos;
			imageParams = ViewUtils.compactParams;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout v = null;

			// Reuses a recycled row when the gallery offers one and inflates a new row only
			// otherwise.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = (LinearLayout) li.inflate(R.layout.comp_moneta_gallery, parent, false);
			} else {
				v = (LinearLayout) convertView;
			}

			byte[] bytes = photos.get(position).bytes;
			ImageView img = (ImageView) v.findViewById(R.id.image);
			// A photo without bytes shows the shared placeholder bitmap instead of being decoded.
			Bitmap bmp = bytes == null ? ViewUtils.placeholderBitmap : BitmapCodec.decode(bytes);
			bmp = Bitmap.createScaledBitmap(bmp, imageParams.width, imageParams.height, true);
			img.setImageBitmap(bmp);
			// The bitmap is already scaled to imageParams, so the computed width equals the
			// parameter width; for example, 200x150 gives 200*150/150 = 200.
			img.setLayoutParams(new LinearLayout.LayoutParams(bmp.getWidth() * imageParams.height / bmp.getHeight(), imageParams.height));

			// The selected row gets 8 px of padding on a yellow background, and every other row is
			// reset because rows are recycled.
			if (position == selectedPosition) {
				img.setPadding(8, 8, 8, 8);
				v.setBackgroundColor(ViewUtils.getColor(R.color.yellow));
			} else {
				img.setPadding(0, 0, 0, 0);
				v.setBackgroundColor(Color.TRANSPARENT);
			}

			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return v;
		}
	}
}

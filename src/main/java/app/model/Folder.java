/*
 * Models one country entry: a named group of rows, the slot citations that a row's slot number
 * points into, tags, counters, options, an image path and a weight factor. parseTags turns
 * bracketed text into Subcountry tags, and describeTags joins the tags back through their
 * toString. compareTo orders folders by name or by imagePath, chosen by the static sortByName flag
 * that every Folder shares. Rows refer back to their folder for its image path, factor, name and
 * slots.
 */
package app.model;

import android.graphics.Bitmap;

import app.actions.ViewUtils;
import model.Subcountry;
import fields.ColumnInfo;
import fields.Counter;
import fields.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Folder implements Comparable<Folder>, Serializable {

	public long id;
	public String name; // 名前
	public List<Row> rows; // 項目
	/** The same list as rows. */
	public List<Row> items;
	/**
	 * Row.findSlotName returns the title of the citation here whose rank equals the row's slot.
	 */
	public List<Citation> slots; // 選択肢
	/**
	 * A separate list from slots. It is final, so the reference cannot be replaced, though its
	 * contents can change.
	 */
	public final List<Citation> slotList;
	public List<ColumnInfo> links;
	public Folder parent;
	public String notes;
	public String imagePath; // イメージのパス
	public String location;
	public String category;
	/**
	 * Static, so changing it reorders every Folder comparison, including Row sorts that compare
	 * folders.
	 */
	public static boolean sortByName = true;
	public Counter[] counters;
	public List<Option> options;
	public Long revision; // リビジョン
	/** The catalogue's name for this country. */
	public String catalogInfo;
	/** The card shown first for this country. */
	public Long defaultSheetId;

	public String fullName;
	/**
	 * Row.copyOf multiplies a row's weight by this value to get adjustedWeight. It starts at 0.0,
	 * so a folder whose factor is never set gives copies an adjusted weight of 0.
	 */
	public double factor; // 重量の補正係数

	public String description; // 記述
	public List<Subcountry> tags; // タグ


	////////////////////////////////////////////////////////////////
	// 構築
	////////////////////////////////////////////////////////////////

	public Folder() {
		name = "";
		fullName = "";
		factor = 0.0;
		imagePath = "";
		description = "";
		tags = new ArrayList<Subcountry>();
		rows = new ArrayList<Row>(100);
		// items refers to the same list object as rows, so a change made through either name shows
		// in both.
		items = rows;
		slots = new ArrayList<Citation>(10);
		slotList = new ArrayList<Citation>();
		links = new ArrayList<ColumnInfo>();
		parent = null;
		notes = "";
		location = "";
		category = "";
		// Five counters, each starting at zero.
		counters = new Counter[] {
			new Counter(0), new Counter(0), new Counter(0), new Counter(0), new Counter(0)
		};
		options = new ArrayList<Option>();
		revision = null;
	}

	/**
	 * Each pass takes the text between the first character and the first comma as one part and the
	 * text up to the first ']' as the other, then drops everything through that ']'. For
	 * "[x,y][p,q]" this yields ("x","y") and then ("p","q"). Null or blank input gives an empty
	 * list.
	 */
	public static List<Subcountry> parseTags(String data) {
		List<Subcountry> tags = new ArrayList<Subcountry>();
		if (data != null && data.trim().length() != 0) {
			int pos;
			for (; data.indexOf('[') != -1; data = data.substring(pos + 1)) {
				int cidx = data.indexOf(',');
				pos = data.indexOf(']');
				Subcountry tag = new Subcountry(data.substring(1, cidx), data.substring(cidx + 1, pos));
				tags.add(tag);
			}
		}
		return tags;
	}


	////////////////////////////////////////////////////////////////
	// 文字化
	////////////////////////////////////////////////////////////////

	public String describeTags() {
		StringBuilder result = new StringBuilder();
		for (Subcountry tag : tags) {
			result.append(tag.toString());
		}
		return result.toString();
	}

	public String toString() {
		return name;
	}


	////////////////////////////////////////////////////////////////
	// 照合
	////////////////////////////////////////////////////////////////

	public int compareTo(Folder target) {
		if (target == null) return 1;
		// A null target sorts before this folder. Otherwise names or image paths are compared as
		// plain strings.
		return sortByName ? name.compareTo(target.name) : imagePath.compareTo(target.imagePath);
	}


	////////////////////////////////////////////////////////////////
	// 動作
	////////////////////////////////////////////////////////////////

	public Bitmap loadBitmap(String fileName) {
		// A null or empty file name falls back to this folder's own imagePath.
		if (fileName == null || fileName.length() == 0)
			fileName = imagePath;
		return ViewUtils.loadBitmap(fileName);
	}

	public Bitmap loadScaledBitmap(String fileName, int width, int height) {
		Bitmap bitmap = loadBitmap(fileName);
		// If the load fails there is nothing to scale, so null is passed on. Otherwise the bitmap
		// is resized to the exact width and height with filtering on.
		if (bitmap == null)
			return null;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

}

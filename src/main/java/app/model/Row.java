/*
 * Holds one coin record: catalogue numbers, location codes, measurements, materials, custom-field
 * cells and a link to its Folder, with the logic to build, copy, format, parse, sort and validate
 * it. The constructor gives most fields empty or zero defaults and creates one values cell per
 * configured custom field. copyOf rebuilds a row of any Row subclass from another row. compareTo
 * reads the static sortIndex shared by all rows, so it must be set before a list is sorted.
 * numberText and parseNumber, like codeString and parseCode, are paired text forms of the same
 * fields.
 */
package app.model;

import it.dv.pocket.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.actions.AppConfig;
import app.actions.ConfigHelper;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import model.ColorItem;
import model.Grade;
import model.MaterialShare;
import fields.Cell;

public class Row implements Comparable, Serializable {

	// 並べ替えの種類（45 以降は追加項目）
	public static int sortIndex = -1;

	/**
	 * The constructor and copyOf never set this, so new rows and copies keep 0.
	 */
	public long id;
	/** Place of the row in the list on screen. */
	public transient int order;
	/** Destinations chosen for this coin on the clone and download screens. */
	public transient List<ColorItem> groups;
	/** Names of a downloaded coin's pictures, front and back separated by "|". */
	public String tag;
	public transient Integer selection;
	public String label;
	/**
	 * With minor and micro, this is written as "major/minor/micro" by numberText and read back by
	 * parseNumber.
	 */
	public int major; // 大分類番号
	public int minor; // 中分類番号
	public int micro; // 小分類番号
	public double weight; // 重量
	public String note; // 備考
	public boolean flagged; // フラグ
	public boolean selected; // 選択状態
	public int rank;
	public boolean marked;
	public long timestamp;
	public double bonus;
	public String reference;
	public String code;
	public double score;
	public double total;
	public int count;
	public int quota;
	public String subtitle;
	public int slot;
	public String caption;
	public String extra;
	/**
	 * copyOf recomputes this from weight and the folder's factor rather than copying it.
	 */
	public double adjustedWeight; // 補正後の重量
	public String alias;
	public String description; // 記述
	public String distanceText; // テキストのままの距離
	public String createdDate; // 作成日
	public double offset;
	public String prefix; //接頭辞

	/**
	 * With zoneCode, blockCode and lotCode, this is written as "zone block lot space" by
	 * codeString and read back by parseCode.
	 */
	public int spaceCode;
	public int lotCode;
	public int blockCode;
	public int zoneCode;
	public int level;
	public int position;
	public int repeats;
	public int priority;

	/**
	 * isIncomplete treats both null and 0 as missing.
	 */
	public Long startId;
	public Long endId;

	public int attempts; // 試行回数
	public double height; // 高さ
	public double depth; // 奥行き
	public double width; // 幅

	public List<Grade> components;
	public Folder folder;
	public int index;
	public int column;
	public long duration; // 経過時間
	public String summary;
	public boolean locked;
	public boolean enabled;
	/**
	 * One Cell per configured custom field. Sort indexes from 45 upward compare
	 * values.get(sortIndex - 45).
	 */
	public List<Cell> values;
	public List<ColorItem> colors;
	public int colorIndex;
	public String colorName;


	////////////////////////////////////////////////////////////////
	// 構築
	////////////////////////////////////////////////////////////////

	public Row() {
		// With a null folder, reference is left unset.
		this(null);
	}

	public Row(Folder folder) {
		// The count is read once here, so a later change to the configured count does not resize
		// rows that already exist. copyOf bounds its loop by both counts for this reason.
		int field_count = ConfigHelper.customFieldCount;
		values = new ArrayList<Cell>(field_count);
		for (int ix = 0; ix < field_count; ix++) {
			values.add(new Cell(""));
		}

		label = "";
		major = 0;
		minor = 0;
		micro = 0;
		zoneCode = 0;
		blockCode = 0;
		lotCode = 0;
		spaceCode = 0;
		weight = 0.0;
		note = "";
		flagged = false;
		selected = false;
		rank = 0;
		marked = false;
		timestamp = 0;
		code = "";
		score = 0.0;
		total = 0.0;
		bonus = 0.0;
		count = 0;
		quota = 0;
		repeats = 0;
		adjustedWeight = 0.0;
		alias = "";
		subtitle = "";
		prefix = "";
		attempts = 0;
		height = 0;
		depth = 0;
		width = 0;
		description = "";
		components = new ArrayList<Grade>();
		this.folder = folder;
		position = 0;
		distanceText = "";
		index = 0;
		offset = 0;
		level = 0;
		column = 0;
		// Stamped with today's date in ViewUtils.dateFormat. copyOf overwrites it with the
		// source's date.
		createdDate = ViewUtils.dateFormat.format(new Date());
		slot = 0;
		extra = "";
		caption = "";
		startId = null;
		endId = null;
		enabled = true;
		quota = 0;
		duration = 0;
		summary = "";
		locked = false;
    priority = 0;

		// The row starts out pointing at its folder's image path.
		if (this.folder != null) {
			reference = this.folder.imagePath;
		}
	}

	/**
	 * Returns null for a null source. source.folder must be non-null, because its imagePath and
	 * factor are read. id, tag, selection, colors, colorIndex, colorName and the transient fields
	 * are not copied and keep their initial values.
	 */
	public static <T extends Row> T copyOf(T source, Class<T> type) {
		if (source == null)
			return null;
		T target;
		try {
			// type needs an accessible no-argument constructor. Any failure here gives null
			// instead of an exception.
			target = type.newInstance();
		} catch(Exception excep) {
			return null;
		}
		target.folder = source.folder;
		target.reference = source.folder.imagePath;
		target.timestamp = source.timestamp;
		target.label = source.label;
		target.major = source.major;
		target.weight = source.weight;
		target.flagged = source.flagged;
		target.rank = source.rank;
		target.marked = source.marked;
		target.code = source.code;
		target.depth = source.depth;
		target.height = source.height;
		target.width = source.width;
		target.position = source.position;
		target.index = source.index;
		target.description = source.description;
		// A deep copy: every non-null Grade gets a new Grade holding new MaterialShare objects.
		// Null entries are dropped, and null source components give an empty list.
		target.components = new ArrayList<Grade>();
		if (source.components != null)
			for (Grade origin : source.components)
				if (origin != null) {
					Grade copy = new Grade();
					for (MaterialShare item : origin.mainShares)
						copy.mainShares.add(new MaterialShare(item.currencyKey, item.percent));
					for (MaterialShare item : origin.subShares)
						copy.subShares.add(new MaterialShare(item.currencyKey, item.percent));
					target.components.add(copy);
				}
		target.distanceText = source.distanceText;
		target.level = source.level;
		target.column = source.column;
		target.createdDate = source.createdDate;
		// For a weight of 10.0 and a factor of 0.9 this gives 9.0. A flagged row always gets 0.
		target.adjustedWeight = (target.flagged ? 0 : (target.weight * target.folder.factor));
		target.slot = source.slot;
		target.zoneCode = source.zoneCode;
		target.blockCode = source.blockCode;
		target.lotCode = source.lotCode;
		target.spaceCode = source.spaceCode;
		target.selected = source.selected;
		target.attempts = source.attempts;
		target.alias = source.alias;
		target.subtitle = source.subtitle;
		target.extra = source.extra;
		target.offset = source.offset;
		target.count = source.count;
		target.duration = source.duration;
		target.repeats = source.repeats;
		target.quota = source.quota;
		target.score = source.score;
		target.total = source.total;
		target.bonus = source.bonus;
		target.note = source.note;
		target.minor = source.minor;
		target.micro = source.micro;
		target.prefix = source.prefix;
		// Only cell values are copied into the cells the constructor made. The loop stops at the
		// smaller of the configured count and the source's cell count, so neither list is overrun.
		for (int ix = 0; ix < ConfigHelper.customFieldCount && ix < source.values.size(); ix++) {
			target.values.get(ix).value = source.values.get(ix).value;
		}
		target.enabled = source.enabled;
		target.locked = source.locked;
		target.reference = source.reference;
		target.caption = source.caption;
		target.startId = source.startId;
		target.endId = source.endId;
		target.summary = source.summary;
    	target.priority = source.priority;
		return target;
	}


	////////////////////////////////////////////////////////////////
	// 文字列化
	////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		// With major 0 only the label is shown. For label "Ag", major 5 and distanceText "12", the
		// result is "Ag 5 " + the R.string.km text + ": 12".
		if (major == 0) return label;
		StringBuilder builder = new StringBuilder(label);
		if (major != 0) {
			builder.append(' ');
			builder.append(major);
		}
		if (distanceText != null && distanceText.trim().length() > 0) {
			builder.append(' ');
			builder.append(AppGlobals.application.getResources().getString(R.string.km));
			builder.append(": ");
			builder.append(distanceText);
		}
		return builder.toString();
	}

	/**
	 * Each later part is appended only when every earlier part is non-zero. Major 12, minor 3 and
	 * micro 0 give "12/" + padNumber("3", 2), and a zero minor hides micro even when micro is set.
	 */
	public String numberText() {
		StringBuilder builder = new StringBuilder();
		if (major != 0) {
			builder.append(major);
		}
		if (major != 0 && minor != 0) {
			builder.append('/');
			builder.append(ViewUtils.padNumber(minor + "", 2));
		}
		if (major != 0 && minor != 0 && micro != 0) {
			builder.append('/');
			builder.append(ViewUtils.padNumber(micro + "", 2));
		}
		return builder.toString();
	}


	////////////////////////////////////////////////////////////////
	// 解析
	////////////////////////////////////////////////////////////////

	public void parseNumber(String input) {
		// Each part is parsed on its own, so a missing or non-numeric part becomes 0 without
		// touching the others. For example, "12/03" gives 12, 3 and 0.
		String[] conj = input.split("/");
		try {
			major = Integer.parseInt(conj[0], 10);
		} catch(Exception excep) {
			major = 0;
		}
		try {
			minor = Integer.parseInt(conj[1], 10);
		} catch(Exception excep) {
			minor = 0;
		}
		try {
			micro = Integer.parseInt(conj[2], 10);
		} catch(Exception excep) {
			micro = 0;
		}
	}

	/**
	 * All or nothing: if any of the four parts is missing or not a number, all four codes are
	 * reset to 0, even ones already parsed. "1 2 3" therefore gives four zeros. Parts after the
	 * fourth are ignored.
	 */
	public void parseCode(String input) {
		try {
			String[] conj = input.split(" ");
			zoneCode = Integer.parseInt(conj[0]);
			blockCode = Integer.parseInt(conj[1]);
			lotCode = Integer.parseInt(conj[2]);
			spaceCode = Integer.parseInt(conj[3]);
		} catch(Exception excep) {
			zoneCode = 0;
			blockCode = 0;
			lotCode = 0;
			spaceCode = 0;
		}
	}

	/**
	 * The inverse of parseCode. Zeros are written as "0", so the text always has four parts.
	 */
	public String codeString() {
		return zoneCode + " " + blockCode + " " + lotCode + " " + spaceCode;
	}


	////////////////////////////////////////////////////////////////
	// 照合
	////////////////////////////////////////////////////////////////

	@Override
	public int compareTo(Object object) {
		Row target = (Row)object;
		if (target == null) return 1;
		// Any exception inside the switch, such as a null folder or a null text field, is
		// swallowed, and the two rows compare as equal.
		try {
			switch (sortIndex) {
			case 0:
				// Delegates to Folder.compareTo, so the order also depends on Folder.sortByName.
				return folder.compareTo(target.folder);
			case -1:
				return AppGlobals.detailRenderer.formatTitle(this).compareTo(AppGlobals.detailRenderer.formatTitle(target));
			case -2:
				return Double.compare(ViewUtils.sortValue(this), ViewUtils.sortValue(target));
			case 1:
				return label.compareTo(target.label);
			case 2:
				// The four codes are joined after going through padNumber with widths 3, 2, 2 and
				// 2, and the two strings are compared.
				return (ViewUtils.padNumber(zoneCode + "", 3) + ViewUtils.padNumber(blockCode + "", 2) + ViewUtils.padNumber(lotCode + "", 2)
					+ ViewUtils.padNumber(spaceCode + "", 2)).compareTo(
					ViewUtils.padNumber(target.zoneCode + "", 3) + ViewUtils.padNumber(target.blockCode + "", 2) + ViewUtils.padNumber(target.lotCode + "", 2)
					+ ViewUtils.padNumber(target.spaceCode + "", 2));
			case 3:
				return sortKey().compareTo(target.sortKey());
			case 4:
				return Double.compare(weight, target.weight);
			case 5:
				return (description + folder.name).compareTo(target.description + target.folder.name);
			case 6:
				// Putting "0" for true ahead of the folder name sorts flagged rows first, then by
				// folder name. The other boolean cases work the same way.
				return ((flagged ? "0" : "1") + folder.name).compareTo((target.flagged ? "0" : "1") + target.folder.name);
			case 7:
				return Double.compare(depth, target.depth);
			case 8:
				return Double.compare(height, target.height);
			case 9:
				return (position + " " + folder).compareTo(target.position + " " + target.folder);
			case 10:
				return (index + " " + folder).compareTo(target.index + " " + target.folder);
			case 11:
				return (AppConfig.formatMaterials(components) + " " + folder).compareTo(AppConfig.formatMaterials(target.components) + " " + target.folder);
			case 12:
				return ((marked ? "0" : "1") + folder).compareTo((target.marked ? "0" : "1") + target.folder);
			case 13:
				return (code + " " + folder).compareTo(target.code + " " + target.folder);
			case 14:
				return (startId + " " + folder).compareTo(target.startId + " " + target.folder);
			case 15:
				return distanceText.compareTo(target.distanceText);
			case 16:
				return level - target.level;
			case 17:
				return column - target.column;
			case 18:
				return createdDate.compareTo(target.createdDate);
			case 19:
				return Double.compare(adjustedWeight, target.adjustedWeight);
			case 20:
				return slot - target.slot;
			case 21:
				return ((selected ? "0" : "1") + folder.name).compareTo((target.selected ? "0" : "1") + target.folder.name);
			case 22:
				return attempts - target.attempts;
			case 23:
				return alias.compareTo(target.alias);
			case 24:
				return Double.compare(offset, target.offset);
			case 25:
				return subtitle.compareTo(target.subtitle);
			case 26:
				return count - target.count;
			case 27:
				return repeats - target.repeats;
			case 28:
				return quota - target.quota;
			case 29:
				return Long.compare(duration, target.duration);
			case 30:
				return Long.compare(timestamp, target.timestamp);
			case 31:
				return Double.compare(score, target.score);
			case 32:
				return Double.compare(total, target.total);
			case 33:
				return prefix.compareTo(target.prefix);
			case 34:
				return Double.compare(bonus, target.bonus);
			case 35:
				return note.compareTo(target.note);
			case 36:
				return Double.compare(width, target.width);
			case 37:
				return ((enabled ? "0" : "1") + folder).compareTo((target.enabled ? "0" : "1") + target.folder);
			case 38:
				return (rank + folder.name).compareTo(target.rank + target.folder.name);
			case 40:
				return extra.compareTo(target.extra);
			case 41:
				return caption.compareTo(target.caption);
			case 42:
				return ((locked ? "0" : "1") + folder).compareTo((target.locked ? "0" : "1") + target.folder);
			case 43:
				return summary.compareTo(target.summary);
			case 44:
				return priority - target.priority;
			default:
				// Serves indexes from 45 upward. For example, 47 compares the third custom cell as
				// text.
				return values.get(sortIndex - 45).value.compareTo(target.values.get(sortIndex - 45).value);
			}
		} catch(Exception excep) {}
		return 0;
	}

	/**
	 * Major goes through padNumber with width 5, and minor and micro each with width 2, all joined
	 * into one string. Sort case 3 compares these strings.
	 */
	public final String sortKey() {
		return ViewUtils.padNumber((new StringBuilder()).append(major).toString(), 5)
				+ ViewUtils.padNumber(minor + "", 2) + ViewUtils.padNumber(micro + "", 2);
	}


	////////////////////////////////////////////////////////////////
	// 動作
	////////////////////////////////////////////////////////////////

	public String findSlotName() {
		// 選択肢を検索
		if (slot >= 1 && folder != null && folder.slots != null) {
			// Only runs when slot is 1 or more and the folder has slots. It returns the title of
			// the first citation whose rank equals slot, or "" when none matches.
			for (Citation slot : folder.slots) {
				if (slot != null) {
					if (slot.rank == this.slot) return slot.title;
				}
			}
		}
		return "";
	}

	public List<MaterialShare> primaryItems() {
		// Makes sure at least one Grade exists, which changes the row. It returns the first
		// grade's live mainShares list, so callers edit the row's materials in place.
		if (components == null) components = new ArrayList<Grade>();
		if (components.size() == 0)
			components.add(new Grade());
		return components.get(0).mainShares;
	}

	/* 必須の項目が欠けていれば true */
	public boolean isIncomplete() {
		// Returns true at the first missing required field. The label, number, start id,
		// description, weight, distance text, slot and zone are always checked.
		Set<String> hidden_fields = ConfigHelper.getHiddenFields();
		if (label == null || label.length() == 0)
			return true;
		if (major == 0)
			return true;
		if (startId == null || startId == 0)
			return true;
		if (description == null || description.length() == 0)
			return true;
		if (weight == 0.0)
			return true;
		if (distanceText.length() == 0)
			return true;
		if (slot == 0)
			return true;
		if (zoneCode == 0)
			return true;
		// The dimension, shape, material and grade checks apply only when their codes are absent
		// from ConfigHelper's hidden fields.
		if (!hidden_fields.contains("DIMN") && (depth == 0.0 || height == 0.0))
			return true;
		if (!hidden_fields.contains("SHAP") && (position == 0 || index == 0))
			return true;
		if (!hidden_fields.contains("MATE"))
			if (components == null || components.isEmpty() || components.get(0).mainShares == null || components.get(0).mainShares.isEmpty())
				return true;
		if (!hidden_fields.contains("GRAD") && attempts == 0)
			return true;
		return false;
	}

}

package app.parsing;

import java.util.ArrayList;
import java.util.List;

import fields.ColumnInfo;
import fields.Counter;
import fields.Option;

/**
 * Text forms of a country's links, counters and options, in the bracket style of
 * Folder.parseTags: links as "[a][b]", options as "[name,value][name,value]", counters as
 * "3,0,12".
 */
public final class RangeParser {

	private RangeParser() {
	}

	public static String readLinkString(List<ColumnInfo> links) {
		StringBuilder result = new StringBuilder();
		if (links != null)
			for (ColumnInfo link : links)
				result.append('[').append(link.value).append(']');
		return result.toString();
	}

	/** Reads the groups of readLinkString; null or blank text gives an empty list. */
	public static List<ColumnInfo> parseLinks(String data) {
		List<ColumnInfo> links = new ArrayList<ColumnInfo>();
		for (String group : groups(data))
			links.add(new ColumnInfo(group));
		return links;
	}

	public static String readCounters(Counter[] counters) {
		StringBuilder result = new StringBuilder();
		if (counters != null)
			for (int i = 0; i < counters.length; i++) {
				if (i > 0)
					result.append(',');
				result.append(counters[i] == null ? 0 : counters[i].value);
			}
		return result.toString();
	}

	public static String readRaw(List<Option> options) {
		StringBuilder result = new StringBuilder();
		if (options != null)
			for (Option option : options)
				result.append('[').append(option.name).append(',').append(option.value).append(']');
		return result.toString();
	}

	/** Reads the groups of readRaw, each split at its first comma into name and value. */
	public static List<Option> parseOptions(String data) {
		List<Option> options = new ArrayList<Option>();
		for (String group : groups(data)) {
			int comma = group.indexOf(',');
			Option option = new Option();
			option.name = comma == -1 ? group : group.substring(0, comma);
			option.value = comma == -1 ? "" : group.substring(comma + 1);
			options.add(option);
		}
		return options;
	}

	private static List<String> groups(String data) {
		List<String> result = new ArrayList<String>();
		if (data == null)
			return result;
		int start;
		int end = -1;
		while ((start = data.indexOf('[', end + 1)) != -1 && (end = data.indexOf(']', start)) != -1)
			result.add(data.substring(start + 1, end));
		return result;
	}
}

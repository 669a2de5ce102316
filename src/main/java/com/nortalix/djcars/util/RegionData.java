/*
 * Loads a two-level region list from two raw text resources: primary entries, and secondary
 * entries grouped under them. The data goes into static name lists and name-to-id maps, and the
 * class tracks which primary and secondary index match a pair of selected names. getInstance
 * builds the singleton and runs load once; primaries are read first because the secondary groups
 * follow their order. The data and the selection are static and shared by all callers, and
 * setSelection recomputes the indices against whatever has been loaded.
 */
package com.nortalix.djcars.util;

import android.content.Context;
import android.text.TextUtils;

import com.nortalix.djcars.a.item.NamedValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegionData {
	private RegionData() {
	}

	private static final String SEPARATOR = "\t";
	private static RegionData instance;
	private Context context;
	private static ArrayList<String> primaryNames;
	private static ArrayList<ArrayList<String>> secondaryGroups;
	private static Map<String, Integer> primaryIds = new HashMap<String, Integer>();
	private static Map<String, Integer> secondaryIds = new HashMap<String, Integer>();
	private int primaryResId;
	private int secondaryResId;

	private static String selectedName = "";
	private static String selectedSubName = "";
	private static int selectedIndexId = 0;
	private static int selectedIndex = 0;
	private static int selectedSubIndex = 0;

	/**
	 * Only the first call's Context and resource ids are used; arguments passed to later calls are
	 * ignored.
	 */
	public static RegionData getInstance(Context c, int primaryResId,
			int secondaryResId) {
		if (instance == null) {
			instance = new RegionData();
			instance.context = c;
			instance.primaryResId = primaryResId;
			instance.secondaryResId = secondaryResId;
			instance.load();
		}
		return instance;
	}

	private void load() {
		try {
			ArrayList<NamedValue> items = this.loadPrimaryItems();
			// IOException is printed and swallowed, so a failed read leaves the lists partly
			// filled or empty rather than failing the caller.
			loadSecondaryItems(items);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private ArrayList<NamedValue> loadPrimaryItems() throws IOException {
		if (primaryNames == null) {
			primaryNames = new ArrayList<String>();
		}
		ArrayList<NamedValue> values = new ArrayList<NamedValue>();
		List<String> lines = readLines(context, primaryResId);
		int size = lines.size();
		for (int i = 0; i < size; i++) {
			// Each primary line must split on a tab into exactly "id, name"; other lines are
			// skipped. A non-numeric id throws NumberFormatException, which load does not catch.
			String[] columns = split(lines.get(i), SEPARATOR);
			if (columns.length == 2) {
				NamedValue item = new NamedValue(Integer.valueOf(columns[0]),
						columns[1]);
				values.add(item);
				primaryNames.add(item.getName());
				primaryIds.put(item.getName(), item.getId());
				// The match is a substring test against the preset selection. For example,
				// "Guangdong Province" matches the name "Guangdong". When several names match, the
				// last one wins.
				if (selectedName.contains(item.getName())) {
					selectedIndex = i;
					selectedIndexId = item.getId();
				}
			}
		}

		return values;
	}

	private void loadSecondaryItems(ArrayList<NamedValue> primaryItems)
			throws IOException {
		if (secondaryGroups == null) {
			secondaryGroups = new ArrayList<ArrayList<String>>();
		}
		List<String> lines = readLines(context, secondaryResId);
		Map<Integer, ArrayList<String>> groups = new HashMap<Integer, ArrayList<String>>();
		for (String line : lines) {
			String[] columns = split(line, SEPARATOR);
			// Each secondary line is "id, name, parentId". Names are grouped by parent id and keep
			// their file order.
			if (columns.length == 3) {
				Integer superiorId = Integer.parseInt(columns[2]);
				ArrayList<String> items = groups.get(superiorId);
				if (items == null) {
					items = new ArrayList<String>();
				}
				items.add(columns[1]);
				groups.put(superiorId, items);
				// This map is keyed by name, so a secondary name repeated under different parents
				// keeps only the id from its last line.
				secondaryIds.put(columns[1], Integer.valueOf(columns[0]));
			}
		}
		for (NamedValue item : primaryItems) {
			ArrayList<String> items = groups.get(item.getId());
			// One group is added per primary item in primary order, so secondaryGroups index i
			// matches primaryNames index i. A primary with no secondary lines gets a null entry.
			secondaryGroups.add(items);
			if (selectedIndexId == item.getId()
					&& !TextUtils.isEmpty(selectedSubName)) {
				for (int i = 0, size = items.size(); i < size; ++i) {
					if (selectedSubName.contains(items.get(i))) {
						selectedSubIndex = i;
					}
				}
			}
		}
	}

	private static String[] split(String source, String patten) {
		return source.split(patten);
	}

	private static List<String> readLines(Context context, int rawResId)
			throws IOException {
		InputStream is = context.getResources().openRawResource(rawResId);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"GBK"));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		reader.close();
		return lines;
	}

	public static ArrayList<String> getPrimaryNames() {
		return primaryNames;
	}

	public static ArrayList<ArrayList<String>> getSecondaryGroups() {
		return secondaryGroups;
	}

	public int getSelectedIndex() {
		return selectedIndex > 0 ? selectedIndex : 0;
	}

	public int getSelectedSubIndex() {
		return selectedSubIndex > 0 ? selectedSubIndex : 0;
	}

	/**
	 * This can be called before getInstance; the names are kept and load applies them when the
	 * data is read.
	 */
	public static void setSelection(String selectedName, String selectedSubName) {
		RegionData.selectedName = selectedName;
		RegionData.selectedSubName = selectedSubName;
		updateSelection();
	}

	private static void updateSelection() {
		// Indices are reset first, so a selection with no match falls back to index 0.
		selectedIndex = 0;
		selectedIndexId = 0;
		selectedSubIndex = 0;
		if (primaryNames == null || secondaryGroups == null) {
			return;
		}
		for (int i = 0, size = primaryNames.size(); i < size; ++i) {
			String name = primaryNames.get(i);
			if (selectedName.contains(name)) {
				selectedIndex = i;
				selectedIndexId = primaryIds.get(name);
			}
		}
		for (int i = 0, size = secondaryGroups.size(); i < size; ++i) {
			ArrayList<String> items = secondaryGroups.get(i);
			// Only the group at the matched primary position is scanned. For example, if primary
			// index 3 matched, selectedSubIndex becomes the position in group 3 of the last name
			// contained in selectedSubName.
			if (selectedIndexId == primaryIds.get(primaryNames.get(i))
					&& !TextUtils.isEmpty(selectedSubName)) {
				for (int j = 0, count = items.size(); j < count; ++j) {
					if (selectedSubName.contains(items.get(j))) {
						selectedSubIndex = j;
					}
				}
			}
		}
	}

	/**
	 * Returns 0 for a name that was not loaded, as does getSecondaryId.
	 */
	public static Integer getPrimaryId(String name) {
		Integer id = 0;
		try {
			if (primaryIds != null) {
				Integer tempId = primaryIds.get(name) == null ? 0 : primaryIds
						.get(name);
				id = tempId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static Integer getSecondaryId(String name) {
		Integer id = 0;
		try {
			if (secondaryIds != null) {
				Integer tempId = secondaryIds.get(name) == null ? 0
						: secondaryIds.get(name);
				id = tempId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Reverse lookup by linear scan. If two names share an id, HashMap iteration order decides
	 * which one is returned, and an unknown id gives an empty string.
	 */
	public static String getSecondaryName(Integer id) {
		String name = "";
		if (secondaryIds != null) {
			Iterator<Map.Entry<String, Integer>> it = secondaryIds.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> entry = it.next();
				if (entry.getValue().equals(id)) {
					name = entry.getKey();
					break;
				}
			}
		}
		return name;
	}

}

/*
 * Loads the city list from two raw resources: the provinces resource is read first only to collect
 * its ids, then each city line is kept when its province id is among them. Both resources are
 * decoded as GBK, line by line, through readLines, and the kept cities stay in file order. A
 * loader holds only the context and the two resource ids, so loadCities can be called on it again.
 */
package com.nortalix.djcars.util;

import android.content.Context;

import com.nortalix.djcars.persis.bean.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the bundled city list (GBK lines "id TAB name TAB provinceId TAB pinyin"), keeping the
 * cities whose province is in the provinces list ("id TAB name").
 */
public class CityDataLoader {

    private static final String SEPARATOR = "\t";

    private final Context context;
    private final int provincesResId;
    private final int citiesResId;

    private CityDataLoader(Context context, int provincesResId, int citiesResId) {
        this.context = context;
        this.provincesResId = provincesResId;
        this.citiesResId = citiesResId;
    }

    public static CityDataLoader from(Context context, int provincesResId, int citiesResId) {
        return new CityDataLoader(context, provincesResId, citiesResId);
    }

    /**
     * The cities in file order (sorted by pinyin).
     */
    public List<City> loadCities() throws IOException {
        Set<String> provinceIds = new HashSet<>();
        for (String line : readLines(provincesResId)) {
            // A province line counts when it has at least an id and a name; any further fields are
            // ignored.
            String[] fields = line.split(SEPARATOR);
            if (fields.length >= 2) {
                provinceIds.add(fields[0]);
            }
        }
        List<City> cities = new ArrayList<>();
        for (String line : readLines(citiesResId)) {
            // split drops trailing empty strings, so a city line whose pinyin is empty has three
            // fields and is skipped.
            String[] fields = line.split(SEPARATOR);
            // Example: "7\tAlpha\t3\talpha" is kept only if some province line began with "3"; it
            // becomes City("7", "Alpha", "alpha"), and the province id is not stored.
            if (fields.length == 4 && provinceIds.contains(fields[2])) {
                cities.add(new City(fields[0], fields[1], fields[3]));
            }
        }
        return cities;
    }

    private List<String> readLines(int rawResId) throws IOException {
        // The whole resource is held in memory before parsing.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawResId), "GBK"));
        List<String> lines = new ArrayList<>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}

/*
 * Robolectric tests that pin the outputs of the app's utilities for fixed inputs. They cover
 * password digests, wide-character counting, ellipsizing and trimming, file suffixes, the cache
 * size before and after clearing, the repeated-tap guard, keyword colouring and the bundled city
 * list. They run with LitePalApplication as the application class, and the file test works in that
 * application's cache directory.
 */
package com.nortalix.djcars.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nortalix.djcars.R;
import com.nortalix.djcars.persis.bean.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Rules of the app's utilities: digests, text measures, files, repeated taps, keyword marks, the city list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class UtilRulesTest {

    /**
     * The Robolectric application context. Its cache directory is where the file test writes its
     * data and what it then clears.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordsTravelAsMd5Twice() {
        // The expected digests are fixed strings. encode must give the same result as encrypt for
        // the same input, and sign is checked on one concatenated input.
        assertEquals("14285bca89f1ad3426e0b3ffcfd88b2a", PasswordUtil.encrypt("123456"));
        assertEquals(PasswordUtil.encrypt("123456"), PasswordUtil.encode("123456"));
        assertEquals("abb92084302956248d47e94e3550031d", PasswordUtil.sign("upload.filedjCars"));
    }

    @Test
    public void wideCharactersCountTwice() {
        // "ab车" has two one-byte letters plus one wide character counted as two, so its byte
        // length is 4. getTextWidth gives 2 both for it and for "abc".
        assertEquals(4, SoftInputUtils.getByteLength("ab车"));
        assertEquals(2, SoftInputUtils.getTextWidth("ab车"));
        assertEquals(2, SoftInputUtils.getTextWidth("abc"));
        // Text longer than 3 characters keeps its first 3 and gets "..." appended. Shorter text
        // comes back unchanged, and null becomes an empty string.
        assertEquals("abc...", SoftInputUtils.ellipsize("abcdef", 3, true));
        assertEquals("ab", SoftInputUtils.ellipsize("ab", 3, true));
        assertEquals("", SoftInputUtils.ellipsize(null, 3, true));
        // The ideographic space U+3000 is trimmed from both ends like an ASCII space, while the
        // inner space stays.
        assertEquals("a b", SoftInputUtils.trimWhitespace("\u3000 a b \u3000"));
    }

    @Test
    public void suffixKeepsItsDotAndCacheSizeIsInMegabytes() throws Exception {
        assertEquals(".jpg", FileUtils.getFileSuffix("/a/b.jpg"));
        // A dot in a directory name yields no suffix. Only a dot in the last path segment counts,
        // and the returned suffix includes the dot.
        assertEquals("", FileUtils.getFileSuffix("/a.b/c"));
        assertEquals("", FileUtils.getFileSuffix(null));

        File dir = new File(context.getCacheDir(), "sub");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "blob"));
        // Exactly 1024 × 1024 bytes, so the size in megabytes formats with two decimals as "1.00".
        // This assumes the cache directory held nothing else.
        out.write(new byte[1024 * 1024]);
        out.close();
        assertEquals("1.00", FileUtils.getAppCacheSize(context));
        FileUtils.clearAppCache(context);
        // Clearing removes subdirectories as well as files, and the size then reads "0.00".
        assertFalse(dir.exists());
        assertEquals("0.00", FileUtils.getAppCacheSize(context));
    }

    @Test
    public void secondTapWithinASecondIsARepeat() {
        // The first call only records the tap time. The second call, made right after, must count
        // as a repeat.
        ClickGuard.isFastClick();
        assertTrue(ClickGuard.isFastClick());
    }

    @Test
    public void keywordIsColouredWhereverItOccurs() {
        // In "车友车" the keyword occurs at 0 and at 2. The span order is not assumed, so the test
        // checks that the two starts sum to 2.
        Spanned text = (Spanned) LinkTextUtil.highlightKeyword("车友车", "车", 0xffff0000);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, text.getSpanStart(spans[1]) + text.getSpanStart(spans[0]));
    }

    @Test
    public void bundledCitiesComeIndexedByPinyin() throws Exception {
        // The loader reads the provinces resource and the pinyin-indexed cities resource. The
        // bundled data yields 10 cities, the first being "北京" with id 1101 and first letter B.
        List<City> cities = CityDataLoader.from(context, R.raw.provinces, R.raw.cities_pinyin).loadCities();
        assertEquals(10, cities.size());
        assertEquals("北京", cities.get(0).getCityName());
        assertEquals("1101", cities.get(0).getCityId());
        assertEquals("B", cities.get(0).getFirstLetter());
    }
}

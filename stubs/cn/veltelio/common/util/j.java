// Stands in for the LRU cache (cn.veltelio.common.util.j) of the marketing SDK (renamed Magic Window;
// not served by Maven).
package cn.veltelio.common.util;

import android.util.LruCache;

public class j<K, V> extends LruCache<K, V> {
    public j(int maxSize) {
        super(maxSize);
    }

    public V a(K key) {
        return get(key);
    }
}

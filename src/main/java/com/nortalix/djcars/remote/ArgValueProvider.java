package com.nortalix.djcars.remote;

/**
 * url参数提供者
 */
public interface ArgValueProvider {

    /**
     *   获取url参数
     * @param key key
     * @return 返回实际值
     */
    String getArgValue(String key);
}

package com.nortalix.djcars.ui.mall;

/**
 * Settings of a mall page. The mall page keeps a field of this type but sets and reads none.
 */
public class MallConfig {
}

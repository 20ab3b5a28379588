package com.zenvonix.cblib.common.model;

/**
 * A skin question as CacheManager caches it by key.
 */
public class QuestionMode {
}

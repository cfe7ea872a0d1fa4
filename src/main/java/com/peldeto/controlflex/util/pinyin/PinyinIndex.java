package com.peldeto.controlflex.util.pinyin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Search keys (pinyin spellings) computed for display names, kept per name. The names come from
 * the language resources, so a resource reload clears the index.
 */
public final class PinyinIndex {

    public static final PinyinIndex INSTANCE = new PinyinIndex();

    private final Map<String, String> keys = new ConcurrentHashMap<>();

    private PinyinIndex() {}

    public void invalidateAll() {
        keys.clear();
    }
}

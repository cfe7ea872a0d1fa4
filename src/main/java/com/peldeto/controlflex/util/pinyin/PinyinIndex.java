package com.peldeto.controlflex.util.pinyin;

/**
 * Search keys (pinyin spellings) for display names, which come from the language resources.
 * Nothing in this version searches by them, so nothing is indexed here and the resource reload
 * that would clear the index has nothing to clear.
 */
public final class PinyinIndex {

    public static final PinyinIndex INSTANCE = new PinyinIndex();

    private PinyinIndex() {}

    /** Called on each client resource reload. */
    public void invalidateAll() {
    }
}

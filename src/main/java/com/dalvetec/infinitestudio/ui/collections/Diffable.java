package com.dalvetec.infinitestudio.ui.collections;

/**
 * An item with an identity that outlives changes to its contents, so a diff can tell a changed
 * item from a different one. equals compares the contents.
 */
public interface Diffable<K> {
    K id();
}

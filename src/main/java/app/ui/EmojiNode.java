/*
 * One node of a lookup tree: child nodes keyed by int, plus the metadata stored at this node.
 */
package app.ui;

import android.util.SparseArray;

/** emoji2 MetadataRepo.Node. */
public final class EmojiNode {
    public SparseArray<EmojiNode> children;
    public EmojiMetadataRef metadata;
}

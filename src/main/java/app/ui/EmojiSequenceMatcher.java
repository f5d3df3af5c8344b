/*
 * Walks a trie of EmojiNode children keyed by code point, one code point per call. From idle, a
 * code point with a root child starts a match. Further children advance it, U+FE0F is passed over
 * and U+FE0E abandons it. On a code point with no child, a node carrying metadata completes the
 * sequence: pendingNode is set and 3 returned with the matcher back at the root, that code point
 * not matched. Without metadata the match is dropped.
 */
package app.ui;

import android.util.SparseArray;

import java.nio.ByteBuffer;

public final class EmojiSequenceMatcher {
    public EmojiNode pendingNode;
    public int lastCodePoint;
    public int state;
    public int matchCount;
    public final EmojiNode rootNode;
    public EmojiNode currentNode;

    public EmojiSequenceMatcher(EmojiNode root) {
        rootNode = root;
        currentNode = rootNode;
        state = 1;
    }

    /** Returns 1 when no sequence is in progress, 2 while matching, 3 when a sequence ended. */
    public final int processCodePoint(int codePoint) {
        EmojiNode child;
        SparseArray<EmojiNode> children = currentNode.children;
        child = (children == null) ? null : children.get(codePoint);

        int result;
        if (state == 2) {
            if (child != null) {
                currentNode = child;
                matchCount += 1;
                result = 2;
            } else if (codePoint == 65038) {
                // U+FE0E text presentation selector
                resetState();
                result = 1;
            } else if (codePoint == 65039) {
                // U+FE0F emoji presentation selector
                result = 2;
            } else if (currentNode.metadata != null) {
                // A one-code-point match completes only when the metadata flag is set or U+FE0F
                // came just before; otherwise it is dropped.
                if (matchCount == 1) {
                    if (!hasPresentationSelector()) {
                        resetState();
                        result = 1;
                    } else {
                        pendingNode = currentNode;
                        resetState();
                        result = 3;
                    }
                } else {
                    pendingNode = currentNode;
                    resetState();
                    result = 3;
                }
            } else {
                resetState();
                result = 1;
            }
        } else {
            if (child == null) {
                resetState();
                result = 1;
            } else {
                state = 2;
                currentNode = child;
                matchCount = 1;
                result = 2;
            }
        }
        // Set after matching, so hasPresentationSelector sees the previous call's code point.
        lastCodePoint = codePoint;
        return result;
    }

    public final void resetState() {
        state = 1;
        currentNode = rootNode;
        matchCount = 0;
    }

    public final boolean hasPresentationSelector() {
        MetadataTable table = currentNode.metadata.getItem();
        // Flag stored at table field offset 6
        int offset = table.offsetOf(6);
        int part1;
        // An offset of 0 is taken as a clear flag; otherwise one byte is read at the table
        // position plus the offset.
        if (offset == 0) {
            part1 = 0;
        } else {
            part1 = offset + table.position;
            part1 = ((ByteBuffer) table.buffer).get(part1);
        }
        return part1 != 0 || lastCodePoint == 65039;
    }
}

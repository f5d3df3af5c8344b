package app.ui;

import java.util.AbstractList;
import java.util.regex.MatchResult;

/**
 * MatchResult.groupValues: group 0 is the whole match; a group that did not take part is "".
 */
public final class GroupList extends AbstractList<String> {
    private final MatchResult result;

    GroupList(MatchResult result) {
        this.result = result;
    }

    @Override
    public String get(int index) {
        String value = result.group(index);
        return value != null ? value : "";
    }

    @Override
    public int size() {
        return result.groupCount() + 1;
    }
}

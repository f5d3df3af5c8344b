package app.ui;

/** The last "lhv" the last-heard poll returned; sent back as ?lh= on the next poll. */
public final class LastHeardVersion {
    public volatile long version;
}

package app.ui;

/** emoji2 TypefaceEmojiRasterizer (getItem = its flatbuffer metadata item). */
public interface EmojiMetadataRef {
    MetadataTable getItem();
}

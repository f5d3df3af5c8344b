package app.ui;

/** core LocaleListInterface. */
public interface LocaleListImpl {
}

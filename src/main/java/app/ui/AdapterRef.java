package app.ui;

/** Material MonthsPagerAdapter. */
public interface AdapterRef {
    int getItemCount();
}

package app.ui;

/** Material MonthsPagerAdapter (a = getItemCount). */
public interface AdapterRef {
    int a();
}

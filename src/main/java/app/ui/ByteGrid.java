package app.ui;

import android.widget.EditText;

/**
 * A 2D grid of bytes, backed either by a {@link ClipDataDelegate} wrapping an {@link EditText} or by a fixed
 * {@code height x width} byte matrix.
 */
public final class ByteGrid {
  /**
   * Creates a grid backed by {@link ClipDataDelegate}.
   *
   * @param editText {@link EditText} this grid wraps
   * @throws NullPointerException when {@code editText} is null
   */
  public ByteGrid(EditText editText) {
    // A LAZY grid has no matrix, so get, set and setFlag throw ClassCastException on it.
    mode = LAZY;
    width = Integer.MAX_VALUE;
    height = 0;
    if (editText == null) {
      throw new NullPointerException("editText cannot be null");
    }
    cells = new ClipDataDelegate(editText);
  }

  /**
   * Creates a fixed-size, byte-matrix-backed grid.
   *
   * @param width width to use
   * @param height height to use
   */
  public ByteGrid(int width, int height) {
    mode = BYTE;
    // Row-major: the outer index is y, so this is cells[y][x]. A negative size throws
    // NegativeArraySizeException.
    cells = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  /**
   * Returns the byte at {@code (x, y)}.
   *
   * @param x X coordinate, from 0 to width - 1
   * @param y Y coordinate, from 0 to height - 1
   * @return the stored byte
   */
  public byte get(int x, int y) {
    // Only valid for a BYTE grid. Out-of-range coordinates throw ArrayIndexOutOfBoundsException.
    return ((byte[][]) cells)[y][x];
  }

  /**
   * Stores {@code value}, truncated to a byte, at {@code (x, y)}.
   *
   * @param x X coordinate, from 0 to width - 1
   * @param y Y coordinate, from 0 to height - 1
   * @param value value to store
   */
  public void set(int x, int y, int value) {
    ((byte[][]) cells)[y][x] = (byte) value;
  }

  /**
   * Changes the value at {@code (x, y)} to {@code value ? 1 : 0}.
   *
   * @param value state to set
   * @param x X coordinate, from 0 to width - 1
   * @param y Y coordinate, from 0 to height - 1
   */
  public void setFlag(boolean value, int x, int y) {
    ((byte[][]) cells)[y][x] = (byte) (value ? 1 : 0);
  }

  /**
   * For a matrix-backed grid, one line per row with {@code " 0"}, {@code " 1"} or two spaces per cell;
   * otherwise the default object representation.
   */
  @Override
  public String toString() {
    switch (mode) {
      // LAZY grids fall through to the default Object text.
      default:
        return super.toString();
      case BYTE:
        // Two characters per cell plus one newline per row. For width 3 and height 2 that is 12 +
        // 2 = 14, exactly this capacity. Taller grids grow the builder.
        var sb = new StringBuilder(2 * width * height + 2);
        for (var row : (byte[][]) cells) {
          for (var b : row) {
            sb.append(switch (b) {
              case 0 -> " 0";
              case 1 -> " 1";
              // Any value other than 0 or 1 prints as blank, so stored bytes are not all visible.
              default -> "  ";
            });
          }
          sb.append('\n');
        }
        return sb.toString();
    }
  }

  private static final int // backing object modes
      LAZY = 0,
      BYTE = 1;

  public final int height;

  public final int width;

  /**
   * Which constructor built this grid: {@code LAZY} or {@code BYTE}.
   */
  public final int mode;

  /**
   * Either a {@link ClipDataDelegate} or a {@code byte[height][width]} matrix.
   */
  public final Object cells;
}

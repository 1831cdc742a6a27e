package app.construction;

public interface Element
{
  public abstract int getKind();

  public abstract boolean isNumeric();

  public abstract boolean isLessThan(Element other);

  public abstract String describe();

  public abstract Matrix2 toList();

  public abstract Element self();

  public abstract Element copyValue();

  /** The value as text, as the text elements take it: the same as describe. */
  public default String asString() {
    return describe();
  }
}

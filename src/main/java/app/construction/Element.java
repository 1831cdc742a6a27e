package app.construction;

public interface Element
{
  public abstract int getType();

  public abstract boolean isNumeric();

  public abstract boolean isGreaterThan(Element other);

  public abstract String getText();

  public abstract Matrix2 toList();

  public abstract Element self();

  public abstract Element copyValue();
}

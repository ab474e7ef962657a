package unnamed;

/**
 * A plain error record, not a Throwable. The first constructor leaves message and cause null, so
 * toString omits them.
 */
public final class AppException 
{
  private StringHelper source;
  private String message;
  private String cause;
  private Object owner = null;
  private String detail;


  public AppException(StringHelper source, Object content, String details)
  { this.source = source;
    this.owner = content;
    this.detail = details;
  }


  public AppException(StringHelper source, String message, Object owner, String details, String reason, Throwable knownCause)
  {
    this.source = source;
    this.message = message;
    this.owner = owner;
    this.detail = details;
    this.cause = reason;
  }


  public final String toString()
  { StringBuffer buffer = new StringBuffer();   

    // Gives output like "[name-3] : msg in Class: a.B::detail reason". The source must be
    // non-null.
    buffer.append("[");
    buffer.append(source.name);
    buffer.append("-");
    buffer.append(source.index);
    buffer.append("] : ");

    if (message != null)
      buffer.append(message);
    // The detail is printed only when an owner is set.
    if (owner != null)
    {
      buffer.append(" in Class: ");
      buffer.append(owner.getClass().getName());
      buffer.append("::");
      buffer.append(detail);
      buffer.append(" ");
    }

    if (cause != null)
      buffer.append(cause);
    return buffer.toString();
  }
}

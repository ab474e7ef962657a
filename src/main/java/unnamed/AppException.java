package unnamed;

/**
 * A plain error record, not a Throwable. The first constructor leaves message and reason null, so
 * toString omits them.
 */
public final class AppException 
{
  private StringHelper type;
  private String message;
  private String reason;
  private Object owner = null;
  private String detail;


  public AppException(StringHelper type, Object owner, String details)
  { this.type = type;
    this.owner = owner;
    this.detail = details;
  }


  public AppException(StringHelper type, String message, Object owner, String details, String reason, Throwable knownCause)
  {
    this.type = type;
    this.message = message;
    this.owner = owner;
    this.detail = details;
    this.reason = reason;
  }


  public final String toString()
  { StringBuffer buffer = new StringBuffer();   

    // Gives output like "[name-3] : msg in Class: a.B::detail reason". The type must be
    // non-null.
    buffer.append("[");
    buffer.append(type.name);
    buffer.append("-");
    buffer.append(type.index);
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

    if (reason != null)
      buffer.append(reason);
    return buffer.toString();
  }
}

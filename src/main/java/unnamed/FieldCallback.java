/*
 * Collects a form's FormRequest parts in insertion order and serialises them for submission.
 * addPart appends parts. buildQueryString and writeTo walk the list and produce either name=value
 * pairs joined by & or, for multipart/form-data, boundary-delimited sections, and getContentType
 * supplies the matching header value. onReset and disablePartsNamed change the parts' state in
 * place. Those two methods and addPart are synchronized on the instance, while the readers and
 * serialisers are not.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class FieldCallback
{
  /**
   * After construction contentType is never empty. boundary is set only for multipart/form-data
   * and stays null otherwise.
   */
  private String name, id, action, method, contentType, boundary;
  private Vector parts;


  public String getId()   { return id; }
  /**
   * getKey returns the action, not the id; getId and getFormId both return the id.
   */
  public String getKey()    { return action; }
  public String getMethod() { return method; }
  public String getAction() { return action; }
  public String getFormId() { return id; }
  public void setAction(String action) { this.action = action; }


  public String buildQueryString()
  {
    StringBuffer queryString = new StringBuffer();

    // For text/plain, only inputs of type 1 and text areas contribute. Their bodies are appended
    // back to back with no names or separators, and isReady is not consulted.
    if (StringHelper.equalsIgnoreCase("text/plain", contentType))
    {
      FormRequest part;
      for (Enumeration e = parts.elements(); e.hasMoreElements(); )
      {
        part = (FormRequest)e.nextElement();
        if (part instanceof FormInput)
        {
          FormInput theInput = (FormInput)part;
          if (theInput.getInputType() == 1)
            queryString.append( part.getBody() );
        }
        else if  (part instanceof TextAreaInput)
          queryString.append( part.getBody() );
      }
      return queryString.toString();
    }
    else
    {
      FormRequest part;
      for (Enumeration e = parts.elements(); e.hasMoreElements(); )
      {
        part = (FormRequest)e.nextElement();
        // Otherwise only ready parts are sent, as name=encoded-body pairs; the name is appended
        // unencoded. With ready parts q and r the result is q=<encoded>&r=<encoded>.
        if (part.isReady())
        {
          // The buffer length decides whether a separator is needed, so the first pair gets no
          // leading &.
          if (queryString.length() != 0) 
            queryString.append("&");
          queryString.append(part.getText() + "=" + PageDocument.urlEncode(part.getBody()));
        }
      }
      return queryString.toString();
    }
  }


  public String getContentType()
  {
    // Only multipart forms have a boundary, so only they get a "; boundary=" suffix on the header
    // value.
    if (StringHelper.isEmpty(boundary))
      return contentType;

    return contentType + "; boundary=" + boundary;
  }


  public void writeTo(OutputStream out) throws IOException
  {
    boolean isMultiPart, firstParam;

    // Any content type other than multipart/form-data, text/plain included, is written below as
    // &-joined name=value pairs.
    isMultiPart = StringHelper.equalsIgnoreCase(contentType, "multipart/form-data");
    firstParam = true;
    FormRequest part;
    for (Enumeration e = parts.elements(); e.hasMoreElements(); )
    {
      part = (FormRequest)e.nextElement();
      if (part.isReady())
      {
        if (isMultiPart)
        {
          String partContentType;
          byte[] partData;

          // Each ready part opens with --boundary and CRLF, then a Content-Disposition line that
          // names the part.
          out.write("--".getBytes("utf-8"));
          out.write(boundary.getBytes("utf-8"));
          out.write("\r\n".getBytes("utf-8"));
          out.write("Content-Disposition: form-data; name=\"".getBytes("utf-8"));
          out.write(part.getText().getBytes("utf-8"));
          out.write("\"".getBytes("utf-8"));
          String extra = part.getExtraHeaders();
          // getExtraHeaders must not return null, because its length is read directly. Extra text
          // is added after a "; ".
          if (extra.length() > 0)
          {
            out.write("; ".getBytes("utf-8"));
            out.write(extra.getBytes("utf-8"));
          }
          out.write("\r\n".getBytes("utf-8"));

          partContentType = part.getContentType();
          // URL-encoded parts get a blank line and their body passed through encodeValue. Every
          // other part gets its own Content-Type header, a blank line and its raw body bytes, and
          // nothing is written when those bytes are null.
          if (StringHelper.equalsIgnoreCase("application/x-www-form-urlencoded", partContentType))
          {
            out.write("\r\n".getBytes("utf-8"));
            out.write(PageDocument.encodeValue(part.getBody()).getBytes("utf-8"));
          }
          else
          {
            out.write("Content-Type: ".getBytes("utf-8"));
            out.write(partContentType.getBytes("utf-8"));
            out.write("\r\n\r\n".getBytes("utf-8"));
            
            partData = part.getBodyBytes();
            if (partData != null)
              out.write(partData);
          }
          // This CRLF ends the part's body before the next boundary line.
          out.write("\r\n".getBytes("utf-8"));
        }
        else
        {
          if (firstParam)
            firstParam = false;
          else
            out.write("&".getBytes("utf-8"));
          out.write(part.getText().getBytes("utf-8"));
          out.write("=".getBytes("utf-8"));
          out.write(PageDocument.urlEncode(part.getBody()).getBytes("utf-8"));
        }
      }
    }
    // The closing delimiter --boundary-- and CRLF is written even when no part was ready.
    if (isMultiPart)
    {
      out.write("--".getBytes("utf-8"));
      out.write(boundary.getBytes("utf-8"));
      out.write("--\r\n".getBytes("utf-8"));
    }
  }


  /**
   * Matches the part name case-insensitively and returns the first match, whether or not that part
   * is ready. An absent name yields an empty string rather than null.
   */
  public String getParameter(String param)
  {
    FormRequest part;
    for (Enumeration e = parts.elements(); e.hasMoreElements(); )
    {
      part = (FormRequest)e.nextElement();
      if (StringHelper.equalsIgnoreCase(param, part.getText()))
        return part.getBody();
    }
    return "";
  }


  /**
   * A null name becomes "". A null or empty method becomes GET, and any other method is
   * upper-cased. With no content type the form is URL-encoded.
   */
  public FieldCallback(String id, String name, String action, String method, String contentType)
  {
    this.name = name;
    if (this.name == null)
      this.name = "";
    this.id = id;
    this.action = action;
    if (method == null || method.length() == 0)
      this.method = "GET";
    else
      this.method = method.toUpperCase();

    if (StringHelper.isEmpty(contentType))
    {
      this.contentType = "application/x-www-form-urlencoded";
    }
    else
    {
      this.contentType = contentType;
      if (StringHelper.equalsIgnoreCase(this.contentType, "multipart/form-data"))
        this.boundary = "---------------------------7d816b1e15035a";
    }

    parts = new Vector();
  }


  public synchronized void addPart(FormRequest request)
  {
    parts.addElement(request);
  }


  public synchronized void onReset()
  {
    FormRequest part;
    // Every FormInput is unchecked. Inputs of type 1, 2 or 11 and every text area also lose their
    // body, while other inputs keep theirs.
    for (int i=0; i<parts.size(); i++)
    {
      part = (FormRequest)parts.elementAt(i);
      if (part instanceof FormInput)
      {
        FormInput theInput = (FormInput)part;
        theInput.clearChecked(false);
        if (theInput.getInputType() == 1 || theInput.getInputType() == 2 || theInput.getInputType() == 11)
          theInput.setBody("");
      }
      else if (part instanceof TextAreaInput)
        part.setBody("");
    }
  }


  public synchronized void disablePartsNamed(String name)
  {
    FormRequest part;
    FormInput theInput;
    for (int i=0; i<parts.size(); i++)
    {
      part = (FormRequest)parts.elementAt(i);
      if (part instanceof FormInput)
      {
        theInput = (FormInput)part;
        // Only type-4 inputs whose name matches case-insensitively are unchecked, and their bodies
        // are left alone.
        if (theInput.getInputType() == 4 && StringHelper.equalsIgnoreCase(name, theInput.getText()))
          theInput.clearChecked(false);
      }
    }
  }
}

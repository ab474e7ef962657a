/*
 * A lazily built singleton that maps bare entity names such as amp or lt to boxed Characters. The
 * private constructor fills one Hashtable. getInstance creates the only instance on its first call
 * under class-level synchronisation, and getEntity then looks names up. Only quot, amp, apos, lt,
 * gt, iexcl, cent and Alpha map to their own characters, and nbsp maps to a plain space. Every
 * other listed name maps to U+FFFD, the Unicode replacement character.
 */
package unnamed;

import java.util.Hashtable;

public final class EntityTable 
{
  /**
   * Keys are case-sensitive Strings, so Agrave and agrave are separate entries.
   */
  private Hashtable entities;
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static EntityTable instance;

  
  private EntityTable()
  {
    entities =  new Hashtable();

    addEntity("quot", '\"');
    addEntity("amp", '&');
    addEntity("apos", '\'');
    addEntity("lt", '<');
    addEntity("gt", '>');
    // nbsp yields an ordinary space, U+0020, rather than U+00A0.
    addEntity("nbsp", ' ');
    addEntity("iexcl", '\u00A1');
    addEntity("cent", '\u00A2');
    // From here through yuml, and again for the names after Alpha, every entry maps to U+FFFD. A
    // lookup of any of these names still succeeds and returns that replacement character.
    addEntity("pound", '\uFFFD');
    addEntity("curren", '\uFFFD');
    addEntity("yen", '\uFFFD');
    addEntity("brvbar", '\uFFFD');
    addEntity("sect", '\uFFFD');
    addEntity("uml", '\uFFFD');
    addEntity("copy", '\uFFFD');
    addEntity("ordf", '\uFFFD');
    addEntity("laquo", '\uFFFD');
    addEntity("not", '\uFFFD');
    addEntity("reg", '\uFFFD');
    addEntity("macr", '\uFFFD');
    addEntity("deg", '\uFFFD');
    addEntity("plusmn", '\uFFFD');
    addEntity("sup2", '\uFFFD');
    addEntity("sup3", '\uFFFD');
    addEntity("acute", '\uFFFD');
    addEntity("micro", '\uFFFD');
    addEntity("para", '\uFFFD');
    addEntity("middot", '\uFFFD');
    addEntity("cedil", '\uFFFD');
    addEntity("sup1", '\uFFFD');
    addEntity("ordm", '\uFFFD');
    addEntity("raquo", '\uFFFD');
    addEntity("frac14", '\uFFFD');
    addEntity("frac12", '\uFFFD');
    addEntity("frac34", '\uFFFD');
    addEntity("iquest", '\uFFFD');
    addEntity("Agrave", '\uFFFD');
    addEntity("Aacute", '\uFFFD');
    addEntity("Acirc", '\uFFFD');
    addEntity("Atilde", '\uFFFD');
    addEntity("Auml", '\uFFFD');
    addEntity("Aring", '\uFFFD');
    addEntity("AElig", '\uFFFD');
    addEntity("Ccedil", '\uFFFD');
    addEntity("Egrave", '\uFFFD');
    addEntity("Eacute", '\uFFFD');
    addEntity("Ecirc", '\uFFFD');
    addEntity("Euml", '\uFFFD');
    addEntity("Igrave", '\uFFFD');
    addEntity("Iacute", '\uFFFD');
    addEntity("Icirc", '\uFFFD');
    addEntity("Iuml", '\uFFFD');
    addEntity("ETH", '\uFFFD');
    addEntity("Ntilde", '\uFFFD');
    addEntity("Ograve", '\uFFFD');
    addEntity("Oacute", '\uFFFD');
    addEntity("Ocirc", '\uFFFD');
    addEntity("Otilde", '\uFFFD');
    addEntity("Ouml", '\uFFFD');
    addEntity("times", '\uFFFD');
    addEntity("Oslash", '\uFFFD');
    addEntity("Ugrave", '\uFFFD');
    addEntity("Uacute", '\uFFFD');
    addEntity("Ucirc", '\uFFFD');
    addEntity("Uuml", '\uFFFD');
    addEntity("Yacute", '\uFFFD');
    addEntity("THORN", '\uFFFD');
    addEntity("szlig", '\uFFFD');
    addEntity("agrave", '\uFFFD');
    addEntity("aacute", '\uFFFD');
    addEntity("acirc", '\uFFFD');
    addEntity("atilde", '\uFFFD');
    addEntity("auml", '\uFFFD');
    addEntity("aring", '\uFFFD');
    addEntity("aelig", '\uFFFD');
    addEntity("ccedil", '\uFFFD');
    addEntity("egrave", '\uFFFD');
    addEntity("eacute", '\uFFFD');
    addEntity("ecirc", '\uFFFD');
    addEntity("euml", '\uFFFD');
    addEntity("igrave", '\uFFFD');
    addEntity("iacute", '\uFFFD');
    addEntity("icirc", '\uFFFD');
    addEntity("iuml", '\uFFFD');
    addEntity("eth", '\uFFFD');
    addEntity("ntilde", '\uFFFD');
    addEntity("ograve", '\uFFFD');
    addEntity("oacute", '\uFFFD');
    addEntity("ocirc", '\uFFFD');
    addEntity("otilde", '\uFFFD');
    addEntity("ouml", '\uFFFD');
    addEntity("divide", '\uFFFD');
    addEntity("oslash", '\uFFFD');
    addEntity("ugrave", '\uFFFD');
    addEntity("uacute", '\uFFFD');
    addEntity("ucirc", '\uFFFD');
    addEntity("uuml", '\uFFFD');
    addEntity("yacute", '\uFFFD');
    addEntity("thorn", '\uFFFD');
    addEntity("yuml", '\uFFFD');

    addEntity("OElig", '\uFFFD');
    addEntity("oelig", '\uFFFD');
    addEntity("Scaron", '\uFFFD');
    addEntity("scaron", '\uFFFD');
    addEntity("Yuml", '\uFFFD');
    addEntity("fnof", '\uFFFD');
    addEntity("circ", '\uFFFD');
    addEntity("tilde", '\uFFFD');

    // Alpha is the only Greek letter present; lower-case alpha is absent, so getEntity("alpha")
    // returns null.
    addEntity("Alpha", '\u0391');

    addEntity("ndash", '\uFFFD');
    addEntity("mdash", '\uFFFD');
    addEntity("lsquo", '\uFFFD');
    addEntity("rsquo", '\uFFFD');
    addEntity("sbquo", '\uFFFD');
    addEntity("ldquo", '\uFFFD');
    addEntity("rdquo", '\uFFFD');
    addEntity("bdquo", '\uFFFD');
    addEntity("dagger", '\uFFFD');
    addEntity("Dagger", '\uFFFD');
    addEntity("bull", '\uFFFD');
    addEntity("hellip", '\uFFFD');
    addEntity("permil", '\uFFFD');
    addEntity("euro", '\uFFFD');
  }


  /**
   * Synchronized so that two threads making the first call at the same moment cannot each build a
   * table. Later calls only return the stored instance.
   */
  public static synchronized EntityTable getInstance()
  {
    if (instance == null)
      instance = new EntityTable();

    return instance;
  }


  /**
   * Returns null for a name not in the table. A null key makes Hashtable.get throw
   * NullPointerException.
   */
  public final Character getEntity(String key)
  {
    return (Character)entities.get(key);
  }


  /**
   * Boxes the char so that the Hashtable can store it. Adding a name that is already present would
   * replace the earlier entry.
   */
  private void addEntity(String entity, char c)
  {
    entities.put(entity, new Character(c));
    return;
  }
}

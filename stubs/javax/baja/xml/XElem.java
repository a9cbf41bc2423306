// Stand-in for the framework's XElem class: an XML element with ordered attributes and child
// elements, written out as a UTF-8 document.
package javax.baja.xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XElem
{

public XElem(String name)
{
  this.name = name;
}

/** The element name. */
public String name() { return name; }

/** Rename the element. */
public void setName(String name) { this.name = name; }

/** The number of attributes. */
public int attrSize() { return attrs.size(); }

/** The name of the attribute at the given index, in document order. */
public String attrName(int index) { return new ArrayList<>(attrs.keySet()).get(index); }

/** The value of the named attribute, or null when it is absent. */
public String get(String name) { return attrs.get(name); }

/** Add an attribute. */
public void addAttr(String name, String value) { setAttr(name, value); }

/** Set an attribute, keeping its place when it is already there. */
public void setAttr(String name, String value) { attrs.put(name, value); }

/** Remove the named attribute. */
public void removeAttr(String name) { attrs.remove(name); }

/** Remove all attributes. */
public void clearAttr() { attrs.clear(); }

/** The first child element of that name, or null. */
public XElem elem(String name)
{
  for (XElem kid : kids) {
    if (kid.name.equals(name)) return kid;
  }
  return null;
}

/** The child elements. */
public XElem[] elems() { return kids.toArray(new XElem[0]); }

/** Append a child element. */
public void addContent(XElem kid) { kids.add(kid); }

/** Remove a child element. */
public void removeContent(XElem kid) { kids.remove(kid); }

/** Remove all child elements. */
public void clearContent() { kids.clear(); }

/** A copy of this element and everything under it. */
public XElem deepcopy()
{
  XElem copy = new XElem(name);
  copy.attrs.putAll(attrs);
  for (XElem kid : kids) copy.kids.add(kid.deepcopy());
  return copy;
}

/** Write this element to the file as a UTF-8 XML document. */
public void write(File file) throws IOException
{
  StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  write(out, "");
  Files.writeString(file.toPath(), out, StandardCharsets.UTF_8);
}

/** Append this element and its children, indented. */
private void write(StringBuilder out, String indent)
{
  out.append(indent).append('<').append(name);
  for (Map.Entry<String, String> attr : attrs.entrySet()) {
    out.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
  }
  if (kids.isEmpty()) {
    out.append("/>\n");
    return;
  }
  out.append(">\n");
  for (XElem kid : kids) kid.write(out, indent + "  ");
  out.append(indent).append("</").append(name).append(">\n");
}

/** Escape a value for use inside a quoted attribute. */
private static String escape(String value)
{
  return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    .replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
}

private String name;
private final Map<String, String> attrs = new LinkedHashMap<>();
private final List<XElem> kids = new ArrayList<>();

}

// Stand-in for the framework's BWidget class. The framework decodes a px document into live
// widgets; this stand-in keeps the widget's XML element and the document's import as they are.
package javax.baja.ui;

import javax.baja.xml.XElem;

public class BWidget
{

public BWidget(XElem elem, XElem imports)
{
  this.elem = elem;
  this.imports = imports;
}

/** The widget as the element it was decoded from. */
public XElem getElem() { return elem; }

/** The import of the document the widget was decoded from. */
public XElem getImports() { return imports; }

private final XElem elem;
private final XElem imports;

}

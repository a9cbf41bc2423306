// Stand-in for the framework's PxEncoder class. The framework works the imports out from live
// widgets; this stand-in writes the import and widget elements it is handed.
package javax.baja.ui.px;

import java.io.File;
import java.io.IOException;

import javax.baja.agent.BPxView;
import javax.baja.ui.BWidget;
import javax.baja.xml.XElem;

public class PxEncoder
{

public PxEncoder(File file)
{
  this.file = file;
}

/** Write a px document of the widget, properties, layers and the view's media to the file. */
public void encodeDocument(BWidget widget, XElem properties, XElem layers, BPxView view)
  throws IOException
{
  XElem px = new XElem("px");
  if (view.getMedia() != null) px.setAttr("media", view.getMedia());
  px.addContent(widget.getImports());
  XElem content = new XElem("content");
  content.addContent(widget.getElem());
  px.addContent(content);
  if (properties != null) px.addContent(properties);
  if (layers != null) px.addContent(layers);
  px.write(file);
}

private final File file;

}

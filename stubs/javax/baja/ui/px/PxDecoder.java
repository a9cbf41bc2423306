// Stand-in for the framework's PxDecoder class: parses a px document with the JDK's SAX parser.
// The framework builds widgets from it; this stand-in hands on the elements themselves.
package javax.baja.ui.px;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.baja.file.types.text.BPxFile;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.xml.XElem;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PxDecoder
{

public PxDecoder(BPxFile file)
{
  this.file = file;
}

/** Read the px document into its root element. */
public XElem parse() throws Exception
{
  Deque<XElem> open = new ArrayDeque<>();
  try (InputStream in = file.getStore().getInputStream()) {
    SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes attrs)
      {
        XElem elem = new XElem(qName);
        for (int i = 0; i < attrs.getLength(); i++) elem.addAttr(attrs.getQName(i), attrs.getValue(i));
        if (open.isEmpty()) root = elem;
        else open.peek().addContent(elem);
        open.push(elem);
      }
      @Override
      public void endElement(String uri, String localName, String qName) { open.pop(); }
    });
  }
  return root;
}

/** Read the px document and give its root widget: the element under content, with the import. */
public BWidget decodeDocument() throws Exception
{
  parse();
  return new BWidget(root.elem("content").elems()[0], root.elem("import"));
}

/** The media type of the document, or null when it names none. */
public Type getMedia()
{
  String media = root.get("media");
  return media == null ? null : new Type(media);
}

/** The properties element of the document, or null. */
public XElem getPxProperties() { return root.elem("properties"); }

/** The layers element of the document, or null. */
public XElem getPxLayers() { return root.elem("layers"); }

private final BPxFile file;
private XElem root;

}

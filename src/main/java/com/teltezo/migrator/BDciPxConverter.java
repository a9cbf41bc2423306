/*
 * Rewrites a Px view before the standard Px migration runs: migrate has transform read the source,
 * change the XML, and re-encode it into target, then hands target to the parent migrator as its
 * new source. transform parses the document, makes sure kitPx is among its imported modules, and
 * walks the single widget under content to rename Dc widgets and rebuild DcAnimatedImage bindings.
 * Those bindings point at the same _On.svg, _Off.svg or numbered svg names that
 * BDciPngFilesConverter copies next to the migrated png images.
 */
package com.teltezo.migrator;

import com.tridium.migrator.BPxMigrator;
import com.tridium.migrator.MigrationUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Optional;

import javax.baja.agent.BPxView;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BPxFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.xml.XElem;

@NiagaraType
public class BDciPxConverter extends BPxMigrator {
  
@Override
public Type getType() { return TYPE; }
  
public static final Type TYPE = Sys.loadType(BDciPxConverter.class);  

@Override
public Optional<String> migrate() throws Exception {
  transform();
  // Switching source to target makes super.migrate work on the rewritten file rather than the
  // original.
  source = target;
  return super.migrate();
}

private void transform() throws Exception {
  FilePath path = BFileSystem.INSTANCE.localFileToPath(source);
  BIFile bifile = BFileSystem.INSTANCE.findFile(path);
  PxDecoder decoder = new PxDecoder(new BPxFile(bifile.getStore()));
  XElem root = decoder.parse();

  if (!root.name().equals("px")) {
    throw new Exception("Root element must be \"px\"");
  }

  XElem elemImport = root.elem("import");
  if (elemImport == null) {
    throw new Exception("Missing <import> element");
  }

  XElem[] importSubElems = elemImport.elems();
  boolean kitPxIncluded = false;
  for (int i = 0; i < importSubElems.length; i++) {
    if (importSubElems[i].name().equals("module") &&
        importSubElems[i].get("name").equals("kitPx")) {
      kitPxIncluded = true;
      break;
    }
  }
  // add kitPx to import list
  if (!kitPxIncluded) {
    XElem elemImportNew = elemImport.deepcopy();        
    XElem elemKitPx = new XElem("module");
    elemKitPx.setAttr("name", "kitPx");
    elemImportNew.addContent(elemKitPx);

    // The copy with kitPx is appended after removal, so import ends up as the last child of the px
    // root.
    root.removeContent(elemImport);
    root.addContent(elemImportNew);
  }

  XElem elem = root.elem("content");
  if (elem == null) {
    throw new Exception("Missing <content> element");
  }

  XElem[] subElems = elem.elems();
  // Only one root widget can be handed to the recursive transform below.
  if (subElems.length != 1) {
    throw new Exception("There must be exactly one child element under <content>");
  }

  transform(subElems[0]);
  
  
  
  
  // The rewritten XML is written to a scratch file named temp beside target, so it can be decoded
  // into widgets and encoded again.
  File filetmp = new File(target.getParent(), "temp");
  try
  {
    root.write(filetmp);
    
    FilePath pathtmp = BFileSystem.INSTANCE.localFileToPath(filetmp);
    BIFile bifiletmp = BFileSystem.INSTANCE.findFile(pathtmp);
    PxDecoder decodertmp = new PxDecoder(new BPxFile(bifiletmp.getStore()));
    BWidget rootWidget = decodertmp.decodeDocument();

    BPxView view = new BPxView();

    if (decodertmp.getMedia() != null) {
      view.setMedia(decodertmp.getMedia().getTypeSpec());
    }    
    PxEncoder pxEncoder = new PxEncoder(target);
    pxEncoder.encodeDocument(rootWidget, decodertmp.getPxProperties(), decodertmp.getPxLayers(), view);
  }
  finally
  {
    // Runs whether encoding succeeds or throws, so the scratch file is always removed.
    if (filetmp != null)  filetmp.delete();
  }
}

/**
 * 
 * Transforms elements recursively: 
 * - from Dc* to the new classes if the classes are renamed
 * - if an animation component is used, replace it with a BoundLabel whose image is bound to the matching svg frames.
 * 
 * @param elem the element to transform
 */
private void transform(XElem elem) {
  // The children are read into an array up front, so copies appended to elem during the loop are
  // not visited.
  XElem[] subElems = elem.elems();
  for (int i = 0; i < subElems.length; i++) {
    XElem labelCopy = null;
    if (subElems[i].name().equals("DcAnimatedImage")) {
      subElems[i].setName("BoundLabel");
      XElem valueBinding = subElems[i].elem("ValueBinding");
      if (valueBinding != null) {
        String frameName = null;
        Array attributeNames = new Array();
        // Each frame attribute overwrites frameName, so the last one wins; every frame attribute
        // name is kept for removal later.
        for (int j = 0; j < subElems[i].attrSize(); j++) {
          String attributeName = subElems[i].attrName(j);
          String attributeValue = subElems[i].get(attributeName);
          
          if (attributeName.startsWith("frame")) {
            frameName = attributeValue;
            attributeNames.add(attributeName);
            if (frameName.indexOf("AHU_Humidifier") != -1) {
              // Humidifier frames use a copy that keeps only the layout attribute; it replaces the
              // original in elem and is added at the end of elem's children.
              if (labelCopy == null) {
                labelCopy = subElems[i].deepcopy();
                labelCopy.setName("BoundLabel");
                labelCopy.clearAttr();
                String layout = subElems[i].get("layout");
                if (layout != null) {
                  labelCopy.setAttr("layout", layout);
                }
                elem.removeContent(subElems[i]);
                elem.addContent(labelCopy);
              }
            }
          }
          
        }
        if (frameName != null) {
          for (int j = 0; j < BDciPngFilesConverter.animationsNamePrefixes.length; j++) {
            int ind = frameName.indexOf(BDciPngFilesConverter.animationsNamePrefixes[j]);
            if (ind != -1) {
              MigrationUtils.logInfo("Converting DcAnimatedImage widget corresponding to frames properties starting with : " + frameName);
              log.info("Frame name corresponds to : " + BDciPngFilesConverter.animationsNamePrefixes[j]);
              // Truncates at the end of the first matching prefix, e.g.
              // ".../img/Plant_Boiler_MHS_Regency_01.png" becomes
              // ".../img/Plant_Boiler_MHS_Regency".
              frameName = frameName.substring(0, ind + BDciPngFilesConverter.animationsNamePrefixes[j].length());
              if (labelCopy != null) {
                XElem copyValueBinding = labelCopy.elem("ValueBinding");
                // The copied binding keeps only its INumericToSimple converter, which is then
                // mapped to the four humidifier frames.
                XElem converter = copyValueBinding.elem("INumericToSimple");
                copyValueBinding.clearContent();
                copyValueBinding.addContent(converter);
                converter.setAttr("name", "image");
                // Values 0 to 33 show frame 1, 33 to 66 frame 2 and 66 to 100 frame 3; any other
                // value shows frame 0.
                String map = "gx:Image 0.0:0.0=" + frameName + "0.svg;0.0:33.0=" + frameName + "1.svg;33.0:66.0=" + frameName + "2.svg;66.0:100.0=" + frameName +"3.svg;default=" + frameName + "0.svg;"; 
                converter.setAttr("map", map);
              }
              else {
                String svgOn = frameName + "_On.svg";
                String svgOff = frameName + "_Off.svg";
                
                XElem converter = valueBinding.elem("IBooleanToSimple");
                if (converter != null) {
                  valueBinding.removeContent(converter);
                }
                // Any old boolean converter is replaced by one whose trueValue is the _On.svg
                // image and falseValue the _Off.svg image.
                converter = new XElem("IBooleanToSimple");            
                valueBinding.addContent(converter);
                
                converter.addAttr("name", "image");
                XElem elemTrue = new XElem("Image");
                converter.addContent(elemTrue);
                elemTrue.addAttr("name", "trueValue");
                elemTrue.addAttr("value", svgOn);
                XElem elemFalse = new XElem("Image");
                converter.addContent(elemFalse);
                elemFalse.addAttr("name", "falseValue");
                elemFalse.addAttr("value", svgOff);
                
                // With the image now coming from the binding, the frame attributes are dropped
                // from the widget.
                Iterator<String> it = attributeNames.iterator();
                while (it.hasNext()) {
                  subElems[i].removeAttr(it.next());
                }
              }
              break;
            }
          }
        }
      }
    } 
    else if (subElems[i].name().equals("DcBoundLabel")) {
      subElems[i].setName("BoundLabel");
    } 
    else if (subElems[i].name().equals("DcLabel")) {
      subElems[i].setName("Label");
    }
    else {
      // Only unrecognized elements are searched recursively; the children of renamed widgets are
      // left as they are.
      transform(subElems[i]);
    }
  }
}

}

/*
 * Tests the px migrator by writing px text to a temporary station folder and reading the migrated
 * file back with XPath. Nested Dc widgets must become standard widgets, with kitPx imported and
 * the media kept. Animated images must turn into bindings that map values to svg frames. Malformed
 * documents must throw with an exact message.
 */
package com.teltezo.migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

class BDciPxConverterTest
{

/**
 * XPath prefix for the children of the tower image's binding.
 */
static final String TOWER = "//BoundLabel[@name='tower']/ValueBinding/";
/**
 * The humidifier is found by its layout because migration drops its name attribute.
 */
static final String HUMIDIFIER = "//BoundLabel[@layout='50,0,40,40']";

@TempDir
Path tmp;

/** Migrate a made-up station px as the host does; gives the target file. */
Path migrate(String px) throws Exception
{
  Path source = Files.createDirectories(tmp.resolve("station")).resolve("a.px");
  Path target = Files.createDirectories(tmp.resolve("out")).resolve("a.px");
  Files.writeString(source, px);
  BDciPxConverter migrator = new BDciPxConverter();
  migrator.initialize(source.toFile(), target.toFile(), null, null);
  // A successful migration must return no error. Malformed input throws instead.
  assertEquals(Optional.empty(), migrator.migrate());
  return target;
}

/** The value of the XPath expression on the file. */
static String read(Path file, String expression) throws Exception
{
  // Gives the XPath string value, so count() results come back as text such as "0".
  return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(file.toUri().toString()));
}

@Test
void dcWidgetsBecomeStandardWidgets() throws Exception
{
  Path px = migrate("<px version='1.0' media='workbench:WbPxMedia'><import><module name='bajaui'/></import>"
    + "<content><CanvasPane><CanvasPane><DcLabel text='a'/></CanvasPane>"
    + "<DcBoundLabel name='b'><ValueBinding ord='slot:/T'/></DcBoundLabel>"
    + "<DcAnimatedImage name='tower' frame0='file:^img/Plant_CoolingTower_Type1_Ladder_On.png' frame1='file:^img/Plant_CoolingTower_Type1_Ladder_Off.png'>"
    + "<ValueBinding ord='slot:/F'><IBooleanToSimple name='frame'/></ValueBinding></DcAnimatedImage>"
    + "<DcAnimatedImage name='h' layout='50,0,40,40' frame0='file:^img/AHU_Humidifier_Up1.png'>"
    + "<ValueBinding ord='slot:/H'><INumericToSimple name='frame'/><X/></ValueBinding></DcAnimatedImage>"
    + "</CanvasPane></content></px>");
  assertEquals("workbench:WbPxMedia", read(px, "/px/@media"));
  // kitPx is appended after the existing bajaui import.
  assertEquals("bajaui kitPx", read(px, "concat(/px/import/module[1]/@name, ' ', /px/import/module[2]/@name)"));
  assertEquals("0", read(px, "count(//*[starts-with(name(), 'Dc')])"));
  // The rename keeps the nesting and the attributes.
  assertEquals("a", read(px, "/px/content/CanvasPane/CanvasPane/Label/@text"));
  assertEquals("slot:/T", read(px, "//BoundLabel[@name='b']/ValueBinding/@ord"));
  // The tower keeps no frame attributes, and its binding holds exactly one converter.
  assertEquals("0 1", read(px, "concat(count(//BoundLabel[@name='tower']/@*[starts-with(name(), 'frame')]), ' ', count(" + TOWER + "*))"));
  // frame0 becomes trueValue and frame1 becomes falseValue, each with .png swapped for .svg. The
  // converter is renamed from frame to image.
  assertEquals("file:^img/Plant_CoolingTower_Type1_Ladder_On.svg", read(px, TOWER + "IBooleanToSimple[@name='image']/Image[@name='trueValue']/@value"));
  assertEquals("file:^img/Plant_CoolingTower_Type1_Ladder_Off.svg", read(px, TOWER + "IBooleanToSimple/Image[@name='falseValue']/@value"));
  // Only layout remains as an attribute, and only one converter remains in the binding; the extra
  // X child is dropped.
  assertEquals("1 1 image", read(px, "concat(count(" + HUMIDIFIER + "/@*), ' ', count(" + HUMIDIFIER + "/ValueBinding/*), ' ', "
    + HUMIDIFIER + "/ValueBinding/INumericToSimple/@name)"));
  String frame = "file:^img/AHU_Humidifier_Up";
  // Although frame0 names Up1.png, the map lists all four svgs. Up0 sits at exactly 0 and is also
  // the default, and Up1 to Up3 cover thirds of 0 to 100, cut at 33 and 66.
  assertEquals("gx:Image 0.0:0.0=" + frame + "0.svg;0.0:33.0=" + frame + "1.svg;33.0:66.0=" + frame + "2.svg;66.0:100.0="
    + frame + "3.svg;default=" + frame + "0.svg;", read(px, HUMIDIFIER + "/ValueBinding/INumericToSimple/@map"));
  // No temp folder may be left in the output.
  assertFalse(Files.exists(tmp.resolve("out/temp")));
}

@Test
void kitPxImportIsNotAddedTwice() throws Exception
{
  // An existing kitPx import is reused, leaving one module element rather than two.
  Path px = migrate("<px><import><module name='kitPx'/></import><content><Label/></content></px>");
  assertEquals("1", read(px, "count(//module[@name='kitPx'])"));
}

@Test
void malformedPxFailsWithItsMessage()
{
  // Each pair holds a px text and the exact message of the exception that migrate must throw for
  // it.
  String[][] cases = {
    { "<pane/>", "Root element must be \"px\"" },
    { "<px><content><Label/></content></px>", "Missing <import> element" },
    { "<px><import/></px>", "Missing <content> element" },
    { "<px><import/><content><Label/><Label/></content></px>", "There must be exactly one child element under <content>" } };
  for (String[] c : cases) {
    assertEquals(c[1], assertThrows(Exception.class, () -> migrate(c[0])).getMessage());
  }
}

}

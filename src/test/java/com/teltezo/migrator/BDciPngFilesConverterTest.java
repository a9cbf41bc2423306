/*
 * Tests the png migrator against a fake dcImages module jar placed under a temporary niagara.home.
 * Each test writes a station png, runs initialize and then migrate, and checks the returned error
 * and the bytes under the out folder. Module entries hold "module NAME" and station files hold
 * "station PATH", so each output shows which source it came from.
 */
package com.teltezo.migrator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BDciPngFilesConverterTest
{

/**
 * Station folder of dcImages pictures. The shared/ case shows that only pngs under this folder are
 * replaced from the module.
 */
static final String IMG = "shared/dcImages/img/";

@TempDir
Path tmp;

/** Make a dcImages module jar under a new niagara.home. */
@BeforeEach
void makeModule() throws Exception
{
  Path modules = Files.createDirectories(tmp.resolve("home/modules"));
  // Module ords resolve against niagara.home/modules. The property is global, so it is set again
  // before every test to point at that test's own temporary folder.
  System.setProperty("niagara.home", tmp.resolve("home").toString());
  try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(modules.resolve("dcImages.jar").toFile()))) {
    // Valve and the chiller 00 png are plain images. The rest are svg animation frames, including
    // a Ladder set whose names contain the plain cooling tower names.
    for (String name : new String[] { "Valve.png", "AHU_Humidifier_Up0.svg", "AHU_Humidifier_Up1.svg",
      "AHU_Humidifier_Up2.svg", "AHU_Humidifier_Up3.svg", "Plant_Chiller_York_Centrifugal_00.png",
      "Plant_Chiller_York_Centrifugal_0_On.svg", "Plant_Chiller_York_Centrifugal_0_Off.svg",
      "Plant_CoolingTower_Type1_On.svg", "Plant_CoolingTower_Type1_Off.svg",
      "Plant_CoolingTower_Type1_Ladder_On.svg", "Plant_CoolingTower_Type1_Ladder_Off.svg" }) {
      // The module's images live under img/ inside the jar.
      jar.putNextEntry(new ZipEntry("img/" + name));
      jar.write(module(name));
    }
  }
}

/** The bytes of the module's image of that name. */
static byte[] module(String name) { return ("module " + name).getBytes(); }

/** The migrated file at that path under the output folder. */
byte[] out(String path) throws Exception { return Files.readAllBytes(tmp.resolve("out").resolve(path)); }

/** Migrate a made-up station png as the host does. */
Optional<String> migrate(String path) throws Exception
{
  Path source = tmp.resolve("station").resolve(path);
  Files.createDirectories(source.getParent());
  Files.writeString(source, "station " + path);
  BDciPngFilesConverter migrator = new BDciPngFilesConverter();
  // The password supplier and manifest are null, as the host passes them. The target mirrors the
  // source path under out.
  migrator.initialize(source.toFile(), tmp.resolve("out").resolve(path).toFile(), null, null);
  return migrator.migrate();
}

@Test
void imageFolderPngIsReplacedByModuleCopy() throws Exception
{
  assertEquals(Optional.empty(), migrate(IMG + "Valve.png"));
  assertArrayEquals(module("Valve.png"), out(IMG + "Valve.png"));
}

@Test
void animationPngBringsItsSvgFrames() throws Exception
{
  Files.createDirectories(tmp.resolve("out/" + IMG));
  // This svg frame is already in the output, and it must survive because frames are only written
  // where they are missing.
  Files.writeString(tmp.resolve("out/" + IMG + "AHU_Humidifier_Up2.svg"), "kept");
  // The module has no Up1.png. Naming one frame brings all four Up0 to Up3 svgs, and no png is
  // written.
  assertEquals(Optional.empty(), migrate(IMG + "AHU_Humidifier_Up1.png"));
  assertArrayEquals(module("AHU_Humidifier_Up0.svg"), out(IMG + "AHU_Humidifier_Up0.svg"));
  assertArrayEquals(module("AHU_Humidifier_Up1.svg"), out(IMG + "AHU_Humidifier_Up1.svg"));
  assertArrayEquals("kept".getBytes(), out(IMG + "AHU_Humidifier_Up2.svg"));
  assertArrayEquals(module("AHU_Humidifier_Up3.svg"), out(IMG + "AHU_Humidifier_Up3.svg"));
  assertFalse(Files.exists(tmp.resolve("out/" + IMG + "AHU_Humidifier_Up1.png")));

  // This png exists in the module, so it is copied along with its _0_On and _0_Off svg frames.
  assertEquals(Optional.empty(), migrate(IMG + "Plant_Chiller_York_Centrifugal_00.png"));
  assertArrayEquals(module("Plant_Chiller_York_Centrifugal_00.png"), out(IMG + "Plant_Chiller_York_Centrifugal_00.png"));
  assertArrayEquals(module("Plant_Chiller_York_Centrifugal_0_On.svg"), out(IMG + "Plant_Chiller_York_Centrifugal_0_On.svg"));
  assertArrayEquals(module("Plant_Chiller_York_Centrifugal_0_Off.svg"), out(IMG + "Plant_Chiller_York_Centrifugal_0_Off.svg"));
}

@Test
void ladderPngGetsLadderFrames() throws Exception
{
  // A Ladder frame brings only the Ladder svgs, not the plain Type1 frames whose names it
  // contains.
  assertEquals(Optional.empty(), migrate(IMG + "Plant_CoolingTower_Type1_Ladder_On.png"));
  assertArrayEquals(module("Plant_CoolingTower_Type1_Ladder_On.svg"), out(IMG + "Plant_CoolingTower_Type1_Ladder_On.svg"));
  assertArrayEquals(module("Plant_CoolingTower_Type1_Ladder_Off.svg"), out(IMG + "Plant_CoolingTower_Type1_Ladder_Off.svg"));
  assertFalse(Files.exists(tmp.resolve("out/" + IMG + "Plant_CoolingTower_Type1_On.svg")));
}

@Test
void pngOutsideImageFolderIsCopiedUnchanged() throws Exception
{
  // Outside dcImages/img, the station bytes pass through untouched.
  assertEquals(Optional.empty(), migrate("shared/AHU_Evap_Fan_1.png"));
  assertArrayEquals("station shared/AHU_Evap_Fan_1.png".getBytes(), out("shared/AHU_Evap_Fan_1.png"));
}

@Test
void missingModuleImageIsReturnedAsError() throws Exception
{
  // Missing.png has no module entry. The failure comes back as the Optional's text rather than as
  // an exception.
  Optional<String> error = migrate(IMG + "Missing.png");
  assertTrue(error.orElse("").startsWith("Error migrating "), error.toString());
}

}

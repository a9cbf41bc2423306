package com.teltezo.migrator;

import com.tridium.install.installable.DistributionManifest;
import com.tridium.migrator.MigrationUtils;
import com.tridium.util.CommandLineArguments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.file.zip.BZipFileEntry;
import javax.baja.migration.BIFileMigrator;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Migrates png files in a station: a png under dcImages\img is replaced from the matching module
 * file and, when its name holds an animation prefix, the svg frames that animation needs are
 * copied beside it; every other png is copied unchanged.
 */
@NiagaraType
public class BDciPngFilesConverter
  extends BObject
  implements BIFileMigrator
{

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BDciPngFilesConverter.class);

/////////////////////////////////////////////////////////////////
// BIFileMigrator
/////////////////////////////////////////////////////////////////

@Override
public void initialize(File source, File target, Supplier<BPassword> passwordSupplier,
  DistributionManifest distManifest)
{
  this.source = Objects.requireNonNull(source);
  // With no target given, the result is written next to the source with a "migrated_" name prefix.
  this.target = target == null ? new File(source.getParentFile(), "migrated_" + source.getName()) : target;
  this.distManifest = distManifest;
  log.config(getClass().getSimpleName() + " initialized with source=" + source + "; target=" + this.target);
}

@Override
public String[] getMigrateTypes()
{
  // Only files with the png extension are handed to this migrator.
  return new String[] { "png" };
}

@Override
public Optional<String> migrate() throws Exception
{
  // Failures are returned as an error message rather than thrown, so the caller decides what to do
  // with a single bad file.
  Optional<String> migrateErrorStringOpt = Optional.empty(); 
  try 
  {
    //  create target parent directory
    File tgtdir = this.target.isDirectory() ? this.target : this.target.getParentFile();
    if (tgtdir != null) {
      if (!tgtdir.exists()) {
        if (!tgtdir.mkdirs()) {
          throw new IOException("Could not create parent directories for target");
        }
      }
    }
    
    // Set once the source name matches an animation prefix; such a png is not overwritten from the
    // module unless it is one of the two York chiller images.
    boolean isSvg = false;
    //Handle the animations: copy the needed svg images.
    //Only do it when we reach a png image inside the \dcImages\img folder.
    if (tgtdir.getAbsolutePath().replace('\\', '/').indexOf("/dcImages/img") != -1) {
      
      for (int j = 0; j < animationsNamePrefixes.length; j++) {
        String namePrefix = animationsNamePrefixes[j];
        // Matching is by substring, so the first prefix found in the array wins; a prefix that
        // holds another, such as "Plant_CoolingTower_Type1_Ladder", stands before it.
        if (source.getName().indexOf(namePrefix) != -1) {
          //The image to migrate is one of the images used as source for one of the animations
          isSvg = true;
          File parent = target.getParentFile();
          // Humidifier animations have four numbered frames, 0 to 3; every other animation has an
          // On and an Off frame.
          if (namePrefix.startsWith("AHU_Humidifier")) {
            copyStationSvg(new File(parent, namePrefix + "0.svg"));
            copyStationSvg(new File(parent, namePrefix + "1.svg"));
            copyStationSvg(new File(parent, namePrefix + "2.svg"));
            copyStationSvg(new File(parent, namePrefix + "3.svg"));
          }
          else {
            copyStationSvg(new File(parent, namePrefix + "_On.svg"));
            copyStationSvg(new File(parent, namePrefix + "_Off.svg"));
          }
          // These two pngs match the "_0" and "_9" chiller prefixes yet are still needed as
          // images, so they are also replaced from the module.
          if (source.getName().equals("Plant_Chiller_York_Centrifugal_00.png") || source.getName().equals("Plant_Chiller_York_Centrifugal_90.png")) {
            overwriteScrambled();
          }
          break;
        }
      }
      // Overwrite every png that is not an animation source with the module copy.
      if (!isSvg) {
        overwriteScrambled();
      }
    }
    else {
      // Outside the dcImages image folder the png is copied as is.
      FileUtil.copy(source, target);
    }
  } 
  catch (Exception e) {
    migrateErrorStringOpt = Optional.of("Error migrating " + source + " to " + target + ":" + e.toString());
  }

  return migrateErrorStringOpt;
}

/**
 * 
 * Ensures that the given svg image file is present, copying it from the module if needed.
 * 
 * @param file the svg image file to copy.
 * @throws Exception if the copy of the file fails.
 */
private void copyStationSvg(File file) throws Exception {
  // An svg already present, for instance one copied for an earlier png of the same animation, is
  // left untouched.
  if (!file.exists()) {
    
    // The module path is taken from "dcImages" onward, so the station file must sit under a
    // dcImages folder or substring fails with an index of -1.
    String path = file.getAbsolutePath().replace('\\', '/');
    int ind = path.indexOf("dcImages");
    path = path.substring(ind);
    
    BOrd ord = BOrd.make("module://" + path);
    BIFile bifile = (BIFile)ord.resolve(Sys.getBajaModule()).get();
    
    copyModuleFile(bifile, file);
  }
}

/**
 * Writes over the target with the module file found at the same path relative to dcImages as the
 * source.
 */
private void overwriteScrambled() throws Exception {
    // Replace the target with the module file matching the source path.
    String path = source.getAbsolutePath().replace('\\', '/');
    int ind = path.indexOf("dcImages");
    path = path.substring(ind);
    
    BOrd ord = BOrd.make("module://" + path);
    BIFile bifile = (BIFile)ord.resolve(Sys.getBajaModule()).get();
    
    copyModuleFile(bifile, target);
}
 
/**
 * Copy a module file into a station file.
 *  
 * @param moduleBIFile the source module file. 
 * @param stationFile the destination station file.
 * @throws Exception if the copy fails.
 */
private void copyModuleFile(BIFile moduleBIFile, File stationFile) throws Exception {
  MigrationUtils.logInfo("Copy module file:" + moduleBIFile.getFilePath());
  InputStream in = getModuleFileInputStream(moduleBIFile);     
  FileOutputStream out = null;  
  try {
    out = new FileOutputStream(stationFile);
    int bytes = 4096;
    byte[] buf = new byte[bytes];
    int len = in.read(buf, 0, bytes);
    // A read of 0 bytes also ends the copy, as does -1 at end of stream.
    while (len > 0) {
      out.write(buf, 0, len);
      len = in.read(buf, 0, bytes);
    }
  }
  finally { 
    // Close failures are ignored so the copy result is not hidden by them.
    if (in != null) try { in.close(); } catch (IOException e) {}
    if (out != null) try { out.close(); } catch (IOException e) {}
  } 
}
/**
 * Get an input stream to read the bifile contents.
 */
private InputStream getModuleFileInputStream(BIFile file) throws Exception
{
  try 
  {
    // Assumes the module file is backed by a zip entry; any other store, or a failure to open it,
    // lands in the catch and is thrown on, so copyModuleFile fails with the real cause.
    BZipFileEntry loc = (BZipFileEntry)file.getStore();
    return loc.getInputStream();
  }
  catch (Exception x) 
  { 
    x.printStackTrace();
    throw x; 
  }
}

    /////////////////////////////////////////////////////////////////
    // utils
    /////////////////////////////////////////////////////////////////

/**
 * Set the logging level.
 */
@Override
public void setLogLevel(Level level)
{
  log.setLevel(level);
}
/**
 * Set the command line arguments.
 */
@Override
public void setArgs(CommandLineArguments args)
{
  this.args = args;
}

    // Fields
public final Logger log = Logger.getLogger("migration");

protected File source;
protected File target;
protected DistributionManifest distManifest;
protected CommandLineArguments args;

/**
 * Name prefixes of pngs that were frames of animations; shared with BDciPxConverter to find the
 * svg frames that replace them.
 */
public static String[] animationsNamePrefixes = 
{
  "AHU_Evap_Fan",
  "AHU_CentrigualFan_Down",
  "AHU_CentrigualFan_Up",
  "AHU_CentrigualFan_Left",
  "AHU_CentrigualFan_Right",
  "AHU_PlenumFan_Down",
  "AHU_PlenumFan_Up",
  "AHU_PlenumFan_Left",
  "AHU_PlenumFan_Right",
  "AHU_Humidifier_Down",
  "AHU_Humidifier_Up",
  "AHU_Humidifier_Left",
  "AHU_Humidifier_Right",
  "AHU_RecoveryWheel",
  "FCU_Fan",
  "Plant_AirCooledChiller_Type100",
  "Plant_AirCooledChiller_Type200",
  "Plant_AirCooledChiller_Type300",
  "Plant_AirCooledChiller_Type190",
  "Plant_AirCooledChiller_Type290",
  "Plant_AirCooledChiller_Type390",
  "Plant_Boiler_Aerco_Benchmark",
  "Plant_Boiler_Aerco_KC1000",
  "Plant_Boiler_Hydrotherm_KN20",
  "Plant_Boiler_MHS_Regency",
  "Plant_Chiller_York_Centrifugal_0",
  "Plant_Chiller_York_Centrifugal_9",
  "Plant_CoolingTower_Type1_Ladder",
  "Plant_CoolingTower_Type1",
  "Plant_CoolingTower_Type2_00",
  "Plant_CoolingTower_Type3_00",
  "Plant_CoolingTower_Type2_90",
  "Plant_CoolingTower_Type3_90",
  "RTU_CondensorFan",
  "RTU_InnerFan",
  "VAV_Parallel_Fan",
  "VAV_Series_Fan"
};


} // End BDciPngFilesConverter

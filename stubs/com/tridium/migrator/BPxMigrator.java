// Stand-in for the framework's own px migrator. It does not rebuild the framework's px upgrade:
// migrate() only copies the source to the target.
package com.tridium.migrator;

import com.tridium.install.installable.DistributionManifest;
import com.tridium.util.CommandLineArguments;

import java.io.File;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.migration.BIFileMigrator;
import javax.baja.nre.util.FileUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;

public abstract class BPxMigrator
  extends BObject
  implements BIFileMigrator
{

@Override
public void initialize(File source, File target, Supplier<BPassword> passwordSupplier,
  DistributionManifest distManifest)
{
  this.source = source;
  this.target = target;
}

@Override
public String[] getMigrateTypes() { return new String[] { "px" }; }

@Override
public Optional<String> migrate() throws Exception
{
  if (!source.equals(target)) FileUtil.copy(source, target);
  return Optional.empty();
}

@Override
public void setLogLevel(Level level) { log.setLevel(level); }

@Override
public void setArgs(CommandLineArguments args) { }

public final Logger log = Logger.getLogger("migration");

protected File source;
protected File target;

}

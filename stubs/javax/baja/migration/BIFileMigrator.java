// Stand-in for the framework's BIFileMigrator interface: a migrator of one kind of station file.
package javax.baja.migration;

import com.tridium.install.installable.DistributionManifest;
import com.tridium.util.CommandLineArguments;

import java.io.File;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.baja.security.BPassword;

public interface BIFileMigrator
{

/** Set the file to migrate and where the result goes. */
void initialize(File source, File target, Supplier<BPassword> passwordSupplier,
  DistributionManifest distManifest);

/** The file extensions this migrator takes. */
String[] getMigrateTypes();

/** Migrate the source to the target; an error text when it fails. */
Optional<String> migrate() throws Exception;

/** Set the logging level. */
void setLogLevel(Level level);

/** Set the command line arguments. */
void setArgs(CommandLineArguments args);

}

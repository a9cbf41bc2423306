// Stand-in for the framework's migration tool, the host program that loads file migrators. It
// walks a station folder and hands each file to the first named migrator that takes its
// extension; any other file is copied unchanged.
package com.tridium.migrator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.migration.BIFileMigrator;
import javax.baja.nre.util.FileUtil;

public class MigrationTool
{

/** Usage: MigrationTool STATION OUT MIGRATOR_CLASS... */
public static void main(String[] args) throws Exception
{
  if (args.length < 2) {
    System.err.println("usage: MigrationTool <station folder> <output folder> <migrator class>...");
    System.exit(2);
  }
  Path station = Paths.get(args[0]);
  Path out = Paths.get(args[1]);
  List<Path> files;
  try (Stream<Path> walk = Files.walk(station)) {
    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
  }
  int migrated = 0, copied = 0, failed = 0;
  for (Path file : files) {
    File source = file.toFile();
    File target = out.resolve(station.relativize(file)).toFile();
    target.getParentFile().mkdirs();
    try {
      BIFileMigrator migrator = find(source.getName(), Arrays.copyOfRange(args, 2, args.length));
      if (migrator == null) {
        FileUtil.copy(source, target);
        copied++;
        continue;
      }
      migrator.setArgs(null);
      migrator.setLogLevel(Level.INFO);
      migrator.initialize(source, target, null, null);
      Optional<String> error = migrator.migrate();
      if (error.isPresent()) {
        System.out.println("FAILED " + file + ": " + error.get());
        failed++;
      }
      else {
        migrated++;
      }
    }
    catch (Exception e) {
      System.out.println("FAILED " + file + ": " + e);
      failed++;
    }
  }
  System.out.println(migrated + " migrated, " + copied + " copied, " + failed + " failed");
  System.exit(failed > 0 ? 1 : 0);
}

/** A new instance of the first migrator class that takes the file's extension, or null. */
private static BIFileMigrator find(String name, String[] classNames) throws Exception
{
  String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
  for (String className : classNames) {
    BIFileMigrator migrator =
      (BIFileMigrator)Class.forName(className).getDeclaredConstructor().newInstance();
    if (Arrays.asList(migrator.getMigrateTypes()).contains(extension)) return migrator;
  }
  return null;
}

}

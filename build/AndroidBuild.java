/*
 * Prepares the app's Android resources and library classes so the unit tests can run on the JVM
 * under Robolectric. The main method builds one aapt command step by step. Each AAR under aar/main
 * is unpacked, its jars go into the classes folder, and its res folder and manifest package are
 * added to the command. AARs under aar/test only feed test-classes. aapt runs only once the
 * command is complete. The properties file is written only after aapt exits with 0, so it never
 * points at a resource package that failed to build.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven (JDK single-file launcher): unpacks the AARs that copy-dependencies put
 * in target/aar/main and target/aar/test, puts their classes on the class paths, runs Debian's aapt
 * over the app's and the libraries' resources for R and the resource apk, and writes the config
 * through which Robolectric finds them.
 * Arguments: the target folder and the framework-res.apk to link against.
 */
public class AndroidBuild {
    /**
     * A plain text match on the manifest. find() takes the first package="…" in the file, so
     * package="a.b" yields group 1 "a.b".
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        // -f overwrites old outputs and -m writes R.java under package folders inside the -J
        // folder. --auto-add-overlay lets each later -S folder add resources that the app's own
        // res does not define. -I links against the framework apk given as the second argument.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1],
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-A", "src/main/assets", "-S", "src/main/res"));
        // Packages of the libraries whose resources go to aapt. They are joined later for
        // --extra-packages so that aapt also writes an R class in each of those packages.
        List<String> packages = new ArrayList<>();
        // aars sorts its list, so the order of the -S folders is the same on every run.
        for (Path aar : aars(target.resolve("aar/main"))) {
            Path dir = unpack(aar, target.resolve("classes"));
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // A library is passed to aapt only when it has both a res folder and a package
            // attribute. Otherwise it contributes classes alone.
            if (Files.isDirectory(dir.resolve("res")) && m.find()) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
                packages.add(m.group(1));
            }
        }
        // Test AARs are unpacked only for their classes. Their resources never reach aapt.
        for (Path aar : aars(target.resolve("aar/test"))) {
            unpack(aar, target.resolve("test-classes"));
        }
        // This is added even when no library qualified. The value is then an empty string.
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        // Made before the run so the -J output folder exists.
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        int code = new ProcessBuilder(command).inheritIO().start().waitFor();
        // Stops the build here so that no config pointing at a missing or stale resources.ap_ gets
        // written.
        if (code != 0) {
            throw new IllegalStateException("aapt failed with exit code " + code);
        }
        // Robolectric reads com/android/tools/test_config.properties from the test class path.
        // Writing it under test-classes puts it there.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Paths are made absolute so the tests find the manifest and the resource apk whatever
        // their working folder.
        Files.writeString(config,
                "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                        + "android_custom_package=com.dalsaren.antitheft\n");
    }

    /**
     * Returns the .aar files of dir, sorted by path. A folder that does not exist gives an empty
     * list rather than an exception.
     */
    static List<Path> aars(Path dir) throws IOException {
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (var files = Files.list(dir)) {
                files.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        return aars;
    }

    /** Unzips the AAR beside itself and its classes.jar and libs/*.jar into classes; returns the folder. */
    static Path unpack(Path aar, Path classes) throws IOException {
        // Only a trailing ".aar" is removed. For example, aar/main/lib-1.0.aar unpacks into
        // aar/main/lib-1.0.
        Path dir = Path.of(aar.toString().replaceAll("\\.aar$", ""));
        unzip(aar.toFile(), dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var files = Files.list(dir.resolve("libs"))) {
                files.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // All jars share one output folder. With REPLACE_EXISTING, a class present in two jars
        // ends up as the copy from the jar unpacked last.
        for (Path jar : jars) {
            unzip(jar.toFile(), classes);
        }
        return dir;
    }

    /**
     * Copies every file entry of the zip under into and replaces files that already exist.
     * Directory entries are skipped because each file's parent folders are created as needed.
     */
    static void unzip(File zip, Path into) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                if (entry.isDirectory()) {
                    continue;
                }
                Path out = into.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}

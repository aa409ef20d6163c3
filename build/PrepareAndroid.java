// Build step run by Maven in generate-sources: unzips the support library AARs (copied by
// maven-dependency-plugin into target/aars/main and target/aars/test) onto the class paths and
// runs aapt to make R for the app and for each library from all their resources.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * main takes the target folder as its only argument; the other paths are relative, so the
     * process, and aapt with it, must run from the folder holding src/main.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Main AARs feed both the class folder and the aapt inputs; test AARs pass null lists, so
        // unpack copies their classes and stops before looking at res or R.txt.
        unpack(target.resolve("aars/main"), target.resolve("classes"), resDirs, packages);
        unpack(target.resolve("aars/test"), target.resolve("test-classes"), null, null);
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m writes R.java into package folders under -J and -f overwrites old output;
        // --auto-add-overlay lets later -S folders add resource names that src/main/res lacks
        // instead of failing, and -I supplies the framework resources to link against.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", "src/main/res"));
        // Library res folders follow the app's own, in sorted AAR order; when several -S folders
        // hold the same resource, aapt takes the first one listed, so the app's values override
        // the libraries'.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // --extra-packages makes aapt write the same R class again under each library package, so
        // library code that refers to its own R compiles.
        cmd.addAll(List.of("-A", "src/main/assets", "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until it exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        // A nonzero exit fails the build here rather than going on with an old or absent R.
        if (rc != 0) {
            throw new IllegalStateException("aapt failed: " + rc);
        }
    }

    /** Unzips each AAR, puts its classes on the class path and notes its resources and package. */
    static void unpack(Path aars, Path classes, List<String> resDirs, List<String> packages) throws IOException {
        // No such folder means no AARs were copied for that scope, which is not treated as an
        // error.
        if (!Files.isDirectory(aars)) {
            return;
        }
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aars, "*.aar")) {
            stream.forEach(files::add);
        }
        // Sorting fixes the order across runs: later AARs overwrite earlier ones' same-named
        // classes, and resource folders are listed in this same order.
        Collections.sort(files);
        for (Path aar : files) {
            // For example aars/main/lib-1.0.aar unpacks into aars/main/lib-1.0.
            Path dir = aars.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir, false);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) {
                // Jars skip META-INF so their manifests and signature files are not copied into
                // the class folder.
                unzip(Files.newInputStream(jar), classes, true);
            }
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path lib : stream) {
                        unzip(Files.newInputStream(lib), classes, true);
                    }
                }
            }
            if (resDirs == null) {
                continue;
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                resDirs.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // Only a non-empty R.txt marks a library with resources of its own; its package is the
            // first package attribute in its manifest, and a manifest without one adds nothing.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
    }

    static void unzip(InputStream in, Path to, boolean skipMetaInf) throws IOException {
        // Closing the ZipInputStream also closes the stream passed in, so callers hand over
        // freshly opened streams and need not close them.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories below makes every parent
                // a file needs.
                if (e.isDirectory() || (skipMetaInf && e.getName().startsWith("META-INF"))) {
                    continue;
                }
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only to the end of the current entry;
                // REPLACE_EXISTING lets reruns and overlapping jars overwrite earlier files.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

/*
 * Build step (run by exec-maven-plugin): jetifies vlayout to AndroidX, unpacks each aar's classes into
 * target/classes, runs Debian's aapt over the app's and the aars' resources (R classes and the resource apk)
 * and writes the test_config.properties that Robolectric reads.
 * Arguments: project dir, folder of the copied aars, target dir.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All work happens in one pass of main: each aar is handled before aapt runs, because the loop is
 * what appends the aars' -S folders and collects the package names that aapt needs, and the config
 * file is written only after aapt succeeds.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        // The arguments are positional with no checks, so a missing one throws
        // ArrayIndexOutOfBoundsException.
        File project = new File(args[0]), aars = new File(args[1]), target = new File(args[2]);
        File classes = new File(target, "classes"), unpacked = new File(target, "aar-unpacked");
        // This list is mutable because the loop appends more -S folders to it. aapt gives
        // precedence to the first -S folder that holds a resource, so the app's own res, listed
        // here first, wins over any aar. --auto-add-overlay lets the later folders add resources
        // that the app's res lacks.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", new File(project, "src/main/AndroidManifest.xml").getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", new File(target, "generated-sources/r").getPath(),
                "-F", new File(target, "resources.apk").getPath(),
                "-S", new File(project, "src/main/res").getPath()));
        List<String> packages = new ArrayList<>();
        // listFiles gives null when the aars folder does not exist, which fails with a
        // NullPointerException at the sort.
        File[] files = aars.listFiles();
        // Sorting by file name makes the run repeatable: later aars overwrite earlier ones'
        // classes of the same name, and their res folders come in the same order each time.
        Arrays.sort(files);
        for (File aar : files) {
            if (aar.getName().startsWith("vlayout")) {
                File jetified = new File(target, "jetified/" + aar.getName());
                jetified.getParentFile().mkdirs();
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                        .transform2(Collections.singleton(new FileMapping(aar, jetified)), true, false);
                // From here on, the jetified copy stands in for the aar. It keeps the same file
                // name, so its unpack folder is named as it would be otherwise.
                aar = jetified;
            }
            File dir = new File(unpacked, aar.getName());
            unzip(new ZipInputStream(Files.newInputStream(aar.toPath())), dir, false);
            File jar = new File(dir, "classes.jar");
            if (jar.exists()) {
                // Only the .class entries of classes.jar are merged into one shared target/classes
                // tree.
                unzip(new ZipInputStream(Files.newInputStream(jar.toPath())), classes, true);
            }
            // Every aar must carry an AndroidManifest.xml, or this read throws
            // NoSuchFileException.
            String manifest = new String(Files.readAllBytes(new File(dir, "AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
            // The first package attribute is taken, so package="a.b" yields a.b. A package that is
            // already in the list is not added twice.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find() && !packages.contains(m.group(1))) {
                packages.add(m.group(1));
            }
            File res = new File(dir, "res");
            if (res.isDirectory()) {
                aapt.add("-S");
                aapt.add(res.getPath());
            }
        }
        // This makes aapt also write an R class for each library package, for example "a.b:c.d".
        // With no aars the value is an empty string.
        aapt.add("--extra-packages");
        aapt.add(String.join(":", packages));
        // aapt writes its R sources under -J, so that folder is created first.
        new File(target, "generated-sources/r").mkdirs();
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A nonzero exit stops the build here, before any test config is written.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // The file is placed in target/classes so it sits on the test classpath. The paths are
        // absolute so they hold whatever the working directory is.
        File config = new File(classes, "com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("android_resource_apk=" + new File(target, "resources.apk").getAbsolutePath()
                + "\nandroid_merged_manifest=" + new File(project, "src/main/AndroidManifest.xml").getAbsolutePath()
                + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The caller's stream is closed here, and entry names are resolved relative to dir as they
     * stand.
     */
    private static void unzip(ZipInputStream in, File dir, boolean classesOnly) throws Exception {
        try (ZipInputStream zip = in) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory() || (classesOnly && !entry.getName().endsWith(".class"))) {
                    continue;
                }
                File out = new File(dir, entry.getName());
                // Parent folders are made for each file, which is why directory entries can be
                // skipped.
                out.getParentFile().mkdirs();
                // Files.copy reads only up to the end of the current entry. REPLACE_EXISTING lets
                // reruns, and classes that several aars share, overwrite earlier files.
                Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

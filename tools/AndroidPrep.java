/*
 * Prepares the Android inputs for a Java build and Robolectric-style tests: each library archive
 * is unpacked once, and its jars are extracted into the classes directory. Its resources are then
 * filtered against the names the framework package declares, so aapt can compile them. main runs
 * these steps in order: unpack, load framework names, rewrite each library's res, write
 * placeholder attrs, run aapt, then write the test properties. The static build path and
 * frameworkNames set are shared state, so loadFrameworkNames must run before any rewrite calls
 * known. Outputs go through the *IfChanged helpers, so unchanged files keep their modification
 * times.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources): unpacks the library AARs, puts their classes on the
 * class path (target/classes), rewrites their res/ into a form Debian's aapt 1 reads, runs aapt to
 * make R and the resources package, and writes Robolectric's test_config.properties.
 * Usage: java tools/AndroidPrep.java <buildDir> <framework-res.apk>
 */
public class AndroidPrep {
    static final String R_PACKAGE = "com.cynetro.repaint";
    static Path build;
    static Set<String> frameworkNames = new HashSet<>();

    public static void main(String[] args) throws Exception {
        // args[0] is the build directory and args[1] the framework APK path, which is used both
        // for the name dump and as aapt's -I include.
        build = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        Path aarFiles = build.resolve("aar-files");
        Path aarDir = build.resolve("aar");
        Path classes = build.resolve("classes");
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(aarFiles)) {
            try (Stream<Path> s = Files.list(aarFiles)) {
                // Sorting fixes the unpack order, so when two jars hold the same class the one
                // from the later archive wins through REPLACE_EXISTING.
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarDir.resolve(name);
            Path marker = out.resolve(".unpacked");
            // The marker is created only after every unzip for that archive succeeds, so a run
            // that fails partway unpacks the archive again next time.
            if (Files.exists(marker)) continue;
            unzip(aar, out, null);
            Path jar = out.resolve("classes.jar");
            // META-INF/ entries are skipped so manifests and signature files from the jars do not
            // land among the classes.
            if (Files.exists(jar)) unzip(jar, classes, "META-INF/");
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path l : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                        unzip(l, classes, "META-INF/");
                    }
                }
            }
            Files.createFile(marker);
        }
        loadFrameworkNames(framework);

        // Library res rewritten for aapt 1, packages collected for --extra-packages.
        Path aarRes = build.resolve("aar-res");
        Path extraRes = build.resolve("extra-res/res");
        Set<String> unknownAttrs = new TreeSet<>();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarDir.resolve(name);
            Path manifest = out.resolve("AndroidManifest.xml");
            Path res = out.resolve("res");
            // Libraries without resources add nothing to aapt and are left out, as are the two
            // name prefixes on the next line.
            if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
            if (name.startsWith("monitor-") || name.startsWith("work-testing")) continue;
            if (Files.exists(manifest)) {
                // The first package="..." attribute in the manifest gives the package that aapt
                // should also generate an R class for.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
                if (m.find()) packages.add(m.group(1));
            }
            Path dest = aarRes.resolve(name).resolve("res");
            rewriteRes(res, dest, unknownAttrs);
            resDirs.add(dest.toString());
        }
        StringBuilder attrs = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each framework attr name missing from the dump was renamed android_<name> inside
        // declare-styleable, so it is declared here as a plain attr for aapt to resolve.
        for (String a : unknownAttrs) attrs.append("    <attr name=\"android_").append(a).append("\"/>\n");
        attrs.append("</resources>\n");
        Files.createDirectories(extraRes.resolve("values"));
        writeIfChanged(extraRes.resolve("values/attrs.xml"), attrs.toString());

        // The working directory is taken as the project root, so the tool must be run from there.
        Path project = Paths.get("").toAbsolutePath();
        Path gen = build.resolve("generated-sources/aapt");
        Path tmpGen = build.resolve("aapt-tmp");
        // aapt writes into a freshly emptied temp directory, and syncTree then copies only the
        // changed files into the generated-sources tree.
        deleteTree(tmpGen);
        Files.createDirectories(tmpGen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", project.resolve("src/main/res").toString(), "-S", extraRes.toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The app's own R comes from the manifest package through -m, so that package is left out
        // of the colon-joined --extra-packages list.
        packages.remove(R_PACKAGE);
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Path ap = build.resolve("repaint.ap_");
        cmd.addAll(List.of("-J", tmpGen.toString(), "-F", ap.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // On a non-zero exit the generated sources and test config are left as they were.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        syncTree(tmpGen, gen);

        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        writeIfChanged(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + ap + "\n"
                + "android_custom_package=" + R_PACKAGE + "\n");
    }

    /**
     * The names are cached in framework-names.txt, and once that file exists aapt dump is not run
     * again for this build directory.
     */
    static void loadFrameworkNames(String framework) throws Exception {
        Path cache = build.resolve("framework-names.txt");
        if (!Files.exists(cache)) {
            // Merging stderr into stdout means a single stream is read, so neither pipe can fill
            // and block the child.
            Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            Pattern pat = Pattern.compile("android:(\\w+)/(\\w+):");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    Matcher m = pat.matcher(line);
                    // For example, a dump line containing "android:attr/textColor:" adds
                    // "attr/textColor", the key form that known() looks up.
                    if (m.find()) names.add(m.group(1) + "/" + m.group(2));
                }
            }
            p.waitFor();
            Files.write(cache, names);
        }
        frameworkNames.addAll(Files.readAllLines(cache));
    }

    static boolean known(String type, String name) {
        return frameworkNames.contains(type + "/" + name);
    }

    /**
     * Captures a trailing API-level qualifier: "values-night-v31" gives 31 and is skipped, while
     * "drawable-v21" is kept.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)$");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void rewriteRes(Path res, Path dest, Set<String> unknownAttrs) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            // Macros are gathered from every values XML file before any rewrite, because layouts
            // and drawables may use them too. Files are sorted, so a duplicate name takes the
            // later file's body.
            if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher q = QUALIFIER_V.matcher(folder);
            if (q.find() && Integer.parseInt(q.group(1)) >= 30) continue; // folders for API 30 and later are left out
            Path target = dest.resolve(res.relativize(f).toString());
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) { copyIfChanged(f, target); continue; }
            String text = read(f);
            // Values files and other XML need different rewrites, while non-XML files such as
            // images were copied unchanged above.
            String out = folder.startsWith("values") ? rewriteValues(text, macros, unknownAttrs) : rewriteXml(text, macros);
            writeIfChanged(target, out);
        }
    }

    static String resolveMacros(String text, Map<String, String> macros) {
        if (macros.isEmpty() || !text.contains("@macro/")) return text;
        for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?(\\w+)");

    static boolean refsUnknown(String value) {
        Matcher m = ANDROID_REF.matcher(value);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            if (!known(type, m.group(2))) return true;
        }
        return false;
    }

    static String rewriteValues(String text, Map<String, String> macros, Set<String> unknownAttrs) {
        String t = MACRO.matcher(text).replaceAll(""); // macros are resolved in place below
        t = resolveMacros(t, macros);
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"); // <id> as <item type="id">
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%)\\s*</dimen>", // percent dimens as fractions
                "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // Framework attrs inside declare-styleable
        Matcher ds = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(t);
        StringBuilder sb = new StringBuilder();
        while (ds.find()) {
            String body = ds.group(2);
            // Each framework attr in the styleable, including any enum or flag children, is cut
            // down to a bare reference. Known ones keep the android: name and others become
            // android_<name> and are recorded for attrs.xml.
            Pattern attr = Pattern.compile("<attr\\s+[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
            Matcher a = attr.matcher(body);
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                String n = a.group(1);
                String rep;
                if (known("attr", n)) rep = "<attr name=\"android:" + n + "\"/>";
                else { unknownAttrs.add(n); rep = "<attr name=\"android_" + n + "\"/>"; }
                a.appendReplacement(b, Matcher.quoteReplacement(rep));
            }
            a.appendTail(b);
            // The styleable's own opening and closing tags are put back around the rewritten body.
            ds.appendReplacement(sb, Matcher.quoteReplacement(ds.group(1) + b + ds.group(3)));
        }
        ds.appendTail(sb);
        t = sb.toString();
        // Style items naming unknown framework attrs or resources
        Matcher it = Pattern.compile("\\s*<item\\s+name=\"([^\"]+)\"[^>]*>(.*?)</item>", Pattern.DOTALL).matcher(t);
        sb = new StringBuilder();
        while (it.find()) {
            String n = it.group(1), v = it.group(2);
            // The 8 skipped characters are "android:", so android:windowNoTitle is looked up as
            // attr/windowNoTitle.
            boolean drop = (n.startsWith("android:") && !known("attr", n.substring(8))) || refsUnknown(v);
            it.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : it.group()));
        }
        it.appendTail(sb);
        return sb.toString();
    }

    static String rewriteXml(String text, Map<String, String> macros) {
        String t = resolveMacros(text, macros);
        // Attributes unknown to the framework, or naming unknown framework resources
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"([^\"]*)\"").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            boolean drop = !known("attr", m.group(1)) || refsUnknown(m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group()));
        }
        m.appendTail(sb);
        return sb.toString().replace("\"@id/", "\"@+id/"); // aapt makes the ids that layouts name
    }

    static void unzip(Path zip, Path dest, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path would fall outside dest are not written.
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void syncTree(Path from, Path to) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            Path t = to.resolve(from.relativize(f).toString());
            Files.createDirectories(t.getParent());
            copyIfChanged(f, t);
        }
    }

    static void copyIfChanged(Path from, Path to) throws IOException {
        // Matching bytes leave the target and its modification time untouched. Otherwise the
        // target is overwritten.
        if (Files.exists(to) && Arrays.equals(Files.readAllBytes(from), Files.readAllBytes(to))) return;
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void writeIfChanged(Path to, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (Files.exists(to) && Arrays.equals(b, Files.readAllBytes(to))) return;
        Files.write(to, b);
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static boolean isEmptyDir(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order visits children before their parent directories, so each directory is
            // already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}

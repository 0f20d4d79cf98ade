/*
 * Prepares sources, classes and resources so that plain Maven can compile an Android app. Every
 * helper resolves its paths against the static base and target, so main must set them before
 * anything else runs. AAR unpacking has to finish before writeIds and aapt, because it supplies
 * the resource dirs. It also collects the manifest packages that writeRClasses needs after aapt
 * has produced the full R. Each run deletes and rebuilds its output dirs, except target/aar, where
 * marker files keep an AAR from being unpacked twice.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's source launcher:
 *   java tools/AndroidPrep.java BASEDIR FRAMEWORK_RES_APK EXCLUDES
 * 1. links the sources of src/main/java that the pom's exclude list leaves in into target/src;
 * 2. unpacks each AAR's classes into target/classes (test AARs into target/test-classes) and its
 *    res/ into target/aar, fixed for Debian's aapt v1;
 * 3. runs aapt over src/main/res and the AAR res, writing target/resources.ap_ and one full R;
 * 4. writes an R for every other package (AAR packages, src/main/r-packages.txt) whose nested
 *    classes extend the full R's.
 */
public class AndroidPrep {

    /**
     * These are set once in main; a helper called without main first would resolve against null.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String framework = args[1];
        String excludes = args.length > 2 ? args[2] : "";
        // Without a third argument the exclude string is empty, so every .java and .kt file is
        // linked.
        linkSources(excludes);

        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        unpackAars(target.resolve("aar-files/main"), target.resolve("classes"), resDirs, packages);
        // The test AARs pass null for both collectors, so they only add classes and never reach
        // aapt or the package R classes.
        unpackAars(target.resolve("aar-files/test"), target.resolve("test-classes"), null, null);

        Path appRes = base.resolve("src/main/res");
        List<Path> all = new ArrayList<>();
        if (Files.isDirectory(appRes)) all.add(appRes);
        all.addAll(resDirs);
        Path idsRes = target.resolve("generated-res");
        // The app res dir and the AAR res dirs are scanned, but not idsRes itself, which is added
        // after and so becomes the last -S given to aapt.
        writeIds(all, idsRes);
        all.add(idsRes);

        Path full = target.resolve("generated-sources/r-full");
        // writeRClasses takes the first R.java it finds under this dir, so a stale one from an
        // earlier run must not remain.
        deleteTree(full);
        Files.createDirectories(full);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", full.toString(), "-F", target.resolve("resources.ap_").toString()));
        for (Path p : all) { cmd.add("-S"); cmd.add(p.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // inheritIO sends aapt's errors to the build log; a nonzero exit throws before any R class
        // is written.
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");

        writeRClasses(full, packages);
    }

    // ---- sources ----

    static void linkSources(String excludes) throws IOException {
        List<PathMatcher> matchers = new ArrayList<>();
        // Globs are split on runs of whitespace or commas, and the empty token that a leading
        // separator yields is skipped.
        for (String g : excludes.split("[\\s,]+")) {
            if (g.isEmpty()) continue;
            matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + g));
        }
        Path src = base.resolve("src/main/java");
        Path out = target.resolve("src");
        // Wiping the tree means a file that is now excluded or deleted leaves no link behind.
        deleteTree(out);
        Files.createDirectories(out);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = f.getFileName().toString();
                if (!Files.isRegularFile(f) || !(name.endsWith(".java") || name.endsWith(".kt"))) continue;
                Path rel = src.relativize(f);
                boolean skip = false;
                for (PathMatcher m : matchers) if (m.matches(rel)) { skip = true; break; }
                if (skip) continue;
                Path link = out.resolve(rel);
                Files.createDirectories(link.getParent());
                // The link points at the absolute source, so edits show through without a rerun,
                // but added or removed files need one.
                Files.createSymbolicLink(link, f);
            }
        }
    }

    // ---- AARs ----

    static void unpackAars(Path dir, Path classes, List<Path> resDirs, Set<String> packages) throws IOException {
        if (!Files.isDirectory(dir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            // AARs are taken in name order; on a fresh run a class present in two AARs ends up as
            // the copy from the later name, since jars are copied with REPLACE_EXISTING.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classes);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar").resolve(name);
            // The marker is named per classes dir (.done-classes, .done-test-classes), so an AAR
            // in both main and test is unpacked into each.
            Path done = out.resolve(".done-" + classes.getFileName());
            if (!Files.exists(done)) {
                // The marker is only created after fixRes, so a run that stopped midway left no
                // marker; a fresh res copy is needed because fixRes deletes and rewrites files.
                deleteTree(out.resolve("res"));
                Files.createDirectories(out);
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unzipJar(zip.getInputStream(e), classes);
                        } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml")) {
                            Path p = out.resolve(n);
                            Files.createDirectories(p.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
                fixRes(out.resolve("res"));
                Files.createFile(done);
            }
            // Once the marker exists, extraction is skipped, but for main the res dir and manifest
            // are still read on every run.
            if (resDirs == null) continue;
            Path res = out.resolve("res");
            if (Files.isDirectory(res)) {
                try (Stream<Path> s = Files.list(res)) {
                    // An empty res dir, for instance one whose only subdirs fixRes removed, is
                    // never passed to aapt.
                    if (s.findAny().isPresent()) resDirs.add(res);
                }
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // The package is read with a regex from the first package="..." in the text; a
                // manifest without one adds nothing.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    static void unzipJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Manifests, multi-release copies, module descriptors and signature files describe a
            // whole jar, and they would collide once many jars share one dir.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/versions/")
                    || n.endsWith("module-info.class") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA)")) continue;
            Path p = classes.resolve(n);
            Files.createDirectories(p.getParent());
            // ZipInputStream stops at the end of the current entry, so each copy reads only that
            // entry's bytes.
            Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The aapt2-only syntax that Debian's aapt v1 refuses (shared/notes/aapt-framework-res.md). */
    static void fixRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            // A whole dir such as values-v31 or drawable-v30 is deleted, while values-v21 and
            // values stay.
            if (d.getFileName().toString().matches(".*-v3\\d.*")) { deleteTree(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    String x = Files.readString(f, StandardCharsets.UTF_8);
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <dimen
                    // name="w">50%</dimen> becomes an item with format="fraction". Other attribute
                    // orders are left as they are.
                    String y = x.replaceAll("<id\\s+name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<dimen name=\"([^\"]*)\">([^<]*%)</dimen>",
                                    "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                    // The format attribute is stripped only from attr tags whose name starts with
                    // android:. quoteReplacement keeps a $ or \ in the tag literal.
                    Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^\"]*\"[^>]*>").matcher(y);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                    }
                    m.appendTail(sb);
                    y = sb.toString();
                    // A file is rewritten only when something changed, so untouched files keep
                    // their timestamps.
                    if (!y.equals(x)) Files.writeString(f, y, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /** Declares every @+id of all res dirs, since aapt v1 refuses forward @id references. */
    static void writeIds(List<Path> resDirs, Path out) throws IOException {
        Set<String> ids = new TreeSet<>();
        Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    // Files under values* dirs are skipped, so only layouts, menus and similar XML
                    // are searched for @+id.
                    if (!f.toString().endsWith(".xml") || f.getParent().getFileName().toString().startsWith("values")) continue;
                    Matcher m = p.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet sorts the ids and drops duplicates, so an id used in ten layouts is declared
        // once.
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Path f = out.resolve("values/aapt1_ids.xml");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }

    // ---- R ----

    static void writeRClasses(Path full, Set<String> packages) throws IOException {
        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        Path fullR;
        try (Stream<Path> s = Files.walk(full)) {
            // orElseThrow fails the build if aapt wrote no R.java.
            fullR = s.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
        }
        // Removing final from the nested classes lets the package R classes below extend them. The
        // outer "public final class R" does not match this text and stays as it is.
        String text = Files.readString(fullR).replace("public static final class ", "public static class ");
        Matcher pm = Pattern.compile("package ([\\w.]+);").matcher(text);
        // The result of find is not checked; if there is no package line, group throws
        // IllegalStateException.
        pm.find();
        String appPackage = pm.group(1);
        Path dest = rOut.resolve(appPackage.replace('.', '/')).resolve("R.java");
        Files.createDirectories(dest.getParent());
        Files.writeString(dest, text);

        List<String> nested = new ArrayList<>();
        // This collects each nested class name in order, such as attr, id, layout or string.
        Matcher cm = Pattern.compile("public static class (\\w+)").matcher(text);
        while (cm.find()) nested.add(cm.group(1));

        Path list = base.resolve("src/main/r-packages.txt");
        if (Files.exists(list)) {
            // Lines are trimmed and blank ones dropped; the TreeSet merges names already taken
            // from AAR manifests.
            for (String l : Files.readAllLines(list)) if (!l.isBlank()) packages.add(l.trim());
        }
        for (String pkg : packages) {
            if (pkg.equals(appPackage)) continue;
            String rel = pkg.replace('.', '/') + "/R.java";
            // A package whose R already exists in src/main/java or stubs is skipped, so that two R
            // classes with one name are never generated.
            if (Files.exists(base.resolve("src/main/java").resolve(rel)) || Files.exists(base.resolve("stubs").resolve(rel))) continue;
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) {
                // For package x.y this writes "public static final class id extends com.app.R.id
                // {}". x.y.R.id.foo then resolves to the field inherited from the full R, with the
                // same value.
                sb.append("    public static final class ").append(n).append(" extends ")
                        .append(appPackage).append(".R.").append(n).append(" {}\n");
            }
            sb.append("}\n");
            Path p = rOut.resolve(rel);
            Files.createDirectories(p.getParent());
            Files.writeString(p, sb.toString());
        }
    }

    static void deleteTree(Path p) throws IOException {
        // Links are not followed here, and Files.walk does not follow them either, so wiping
        // target/src removes the links but not the files in src/main/java.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each dir is already empty when
            // it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}

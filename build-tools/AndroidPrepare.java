// Android build step for Maven (no Gradle, no Android Gradle plugin). The pom runs it in
// generate-sources as:  java build-tools/AndroidPrepare.java BASEDIR BUILDDIR MAIN_AARS ALL_AARS R_PACKAGE
// where MAIN_AARS / ALL_AARS are the files that dependency:build-classpath wrote (AAR paths of
// the runtime scope / of the test scope, in Maven's dependency order) and R_PACKAGE is the package
// of the app's R class (aapt's custom package; the manifest's package is the application id). It
//  1. puts the classes of each AAR (classes.jar and libs/*.jar) into target/classes
//     (test-only AARs, e.g. androidx.test:monitor, into target/test-classes), since Maven puts
//     no AAR on a class path;
//  2. links src/main/res plus every AAR's res/ with Debian's aapt into target/android/resources.ap_
//     (app resources win, then the AARs in Maven's order);
//  3. into target/generated-sources/android (build-helper adds it as a source root): aapt's R.java
//     for the app package, and for each AAR package with a non-empty R.txt an R class holding that
//     AAR's symbols with the ids aapt gave them (the AAR classes read their own package's R);
//  4. writes com/android/tools/test_config.properties into target/test-classes, which tells
//     Robolectric (binary resources mode) where the manifest and resources.ap_ are.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrepare {
  static final String AAPT = "aapt"; // Debian: apt-get install aapt android-framework-res
  static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"; // API 29
  // android: attributes newer than API 29 that AAR resources name. aapt gets them from a tiny
  // second framework package built here; ids as in android.R.attr of android-all
  // (javap -constants -cp android-all-*.jar 'android.R$attr' | grep NAME).
  static final Map<String, String> NEWER_FRAMEWORK_ATTRS = Map.of("lStar", "0x0101063b");

  static Path base, build, out;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]).toAbsolutePath();
    build = Paths.get(args[1]).toAbsolutePath();
    out = build.resolve("android");
    if (!Files.exists(Paths.get(FRAMEWORK_RES)) || !onPath(AAPT))
      throw new IllegalStateException("Debian's aapt is missing: apt-get install -y aapt android-framework-res");
    List<Path> mainAars = readList(Paths.get(args[2]));
    List<Path> testAars = new ArrayList<>(readList(Paths.get(args[3])));
    testAars.removeAll(mainAars);

    // 1. classes; redone only when the AAR list changed
    Path stamp = out.resolve("aars.stamp");
    String lists = mainAars + "\n" + testAars;
    Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
    if (!Files.isDirectory(classes) || !Files.exists(stamp) || !Files.readString(stamp).equals(lists)) {
      deleteTree(classes); // stale library classes; the compilers refill it
      deleteTree(testClasses);
      for (Path aar : mainAars) extractClasses(aar, classes);
      for (Path aar : testAars) extractClasses(aar, testClasses);
      Files.createDirectories(out);
      Files.writeString(stamp, lists);
    }

    // 2. resources
    Path aarRes = out.resolve("aar-res"), assets = out.resolve("assets");
    Path gen = build.resolve("generated-sources/android");
    deleteTree(aarRes);
    deleteTree(assets);
    deleteTree(gen);
    Files.createDirectories(gen);
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    copyTree(base.resolve("src/main/assets"), assets);
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-I", frameworkExtra().toString(),
        "-F", out.resolve("resources.ap_").toString(), "-m", "-J", gen.toString(),
        "--output-text-symbols", out.toString(), "--custom-package", args[4]));
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
    Map<String, Path> libRTxt = new LinkedHashMap<>(); // package -> R.txt of the AAR
    int i = 0;
    for (Path aar : mainAars) {
      Path dir = aarRes.resolve(String.format("%03d-%s", i++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
      String pkg = extractResources(aar, dir, assets);
      if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
      Path rTxt = dir.resolve("R.txt");
      if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0) libRTxt.put(pkg, rTxt);
    }
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    run(cmd); // writes R.java of the app package into gen

    // 3. R classes of the AAR packages: their own symbols (R.txt in the AAR), the app's ids (aapt's R.txt)
    Map<String, String> symbols = new LinkedHashMap<>();
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String key = rKey(line);
      if (key != null) symbols.put(key, line);
    }
    String appPackage = args[4];
    for (Map.Entry<String, Path> lib : libRTxt.entrySet()) {
      if (lib.getKey().equals(appPackage)) continue;
      List<String> lines = new ArrayList<>();
      for (String line : Files.readAllLines(lib.getValue())) {
        String key = rKey(line);
        if (key != null && symbols.containsKey(key)) lines.add(symbols.get(key));
      }
      writeR(gen, lib.getKey(), lines);
    }

    // 4. where Robolectric finds the app's manifest and resources
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toString());
    p.setProperty("android_resource_apk", out.resolve("resources.ap_").toString());
    p.setProperty("android_custom_package", appPackage);
    Path config = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    try (Writer w = Files.newBufferedWriter(config)) { p.store(w, "written by build-tools/AndroidPrepare.java"); }
    System.out.println("AndroidPrepare: " + mainAars.size() + " AARs (+" + testAars.size() + " test), R for "
        + appPackage + " and " + libRTxt.size() + " library packages");
  }

  static List<Path> readList(Path file) throws IOException {
    String s = Files.exists(file) ? Files.readString(file).trim() : "";
    return s.isEmpty() ? List.of()
        : Arrays.stream(s.split(File.pathSeparator)).map(String::trim).map(Paths::get).collect(Collectors.toList());
  }

  static void extractClasses(Path aar, Path dest) throws IOException {
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
              if (je.isDirectory() || je.getName().equals("META-INF/MANIFEST.MF")) continue;
              Path t = safe(dest, je.getName());
              Files.createDirectories(t.getParent());
              Files.copy(jar, t, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
    }
  }

  /** Unpacks res/, R.txt and assets/ of one AAR; returns its package name. */
  static String extractResources(Path aar, Path dir, Path assets) throws IOException {
    String pkg = null;
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("AndroidManifest.xml")) {
          pkg = packageOf(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
        } else if (n.equals("R.txt")) {
          Files.createDirectories(dir);
          Files.copy(z.getInputStream(e), dir.resolve("R.txt"));
        } else if (n.startsWith("assets/")) {
          Path t = safe(assets, n.substring("assets/".length()));
          if (Files.exists(t)) continue; // the app's or an earlier AAR's file wins
          Files.createDirectories(t.getParent());
          Files.copy(z.getInputStream(e), t);
        } else if (n.startsWith("res/")) {
          Path t = safe(dir, n);
          Files.createDirectories(t.getParent());
          byte[] b = z.getInputStream(e).readAllBytes();
          if (n.endsWith(".xml")) {
            String s = new String(b, StandardCharsets.UTF_8);
            if (s.contains("http://schemas.android.com/aapt"))
              System.out.println("AndroidPrepare: WARNING aapt2-only inline resource (aapt:attr) in " + aar.getFileName() + "!" + n);
            if (n.startsWith("res/values")) b = forAapt1(s).getBytes(StandardCharsets.UTF_8);
          }
          Files.write(t, b);
        }
      }
    }
    return pkg;
  }

  /** AARs are written for aapt2; rewrites the two forms Debian's aapt (aapt1) rejects. */
  static String forAapt1(String s) {
    // <id name="x"/>  ->  <item type="id" name="x"/>
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    // a format on an android: attr is taken by aapt1 as a second definition: drop it
    Matcher m = Pattern.compile("<attr\\b[^>]*>").matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String tag = m.group();
      if (tag.contains("name=\"android:")) tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
      m.appendReplacement(sb, Matcher.quoteReplacement(tag));
    }
    return m.appendTail(sb).toString();
  }

  /** A second, tiny "android" package holding the framework attrs newer than Debian's framework-res. */
  static Path frameworkExtra() throws Exception {
    Path dir = out.resolve("framework-extra"), apk = out.resolve("framework-extra.apk");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    StringBuilder xml = new StringBuilder("<resources>\n");
    NEWER_FRAMEWORK_ATTRS.forEach((name, id) -> xml.append("  <attr name=\"").append(name).append("\"/>\n")
        .append("  <public type=\"attr\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n"));
    Files.writeString(dir.resolve("res/values/public.xml"), xml.append("</resources>\n"));
    run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    return apk;
  }

  static String packageOf(String manifestXml) {
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifestXml);
    return m.find() ? m.group(1) : null;
  }

  /** "int attr foo 0x7f010000" -> "int attr foo"; "int[] styleable Bar { ... }" -> "int[] styleable Bar". */
  static String rKey(String line) {
    String[] f = line.trim().split("\\s+", 4);
    return f.length < 4 ? null : f[0] + " " + f[1] + " " + f[2];
  }

  static void writeR(Path gen, String pkg, Collection<String> lines) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String line : lines) {
      String[] f = line.trim().split("\\s+", 4);
      types.computeIfAbsent(f[1], k -> new StringBuilder())
          .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ").append(f[3]).append(";\n");
    }
    StringBuilder java = new StringBuilder("// Generated by build-tools/AndroidPrepare.java from aapt's R.txt. Do not edit.\n")
        .append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    types.forEach((type, body) -> java.append("  public static final class ").append(type)
        .append(" {\n    private ").append(type).append("() {}\n").append(body).append("  }\n"));
    Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(file.getParent());
    Files.writeString(file, java.append("}\n"));
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    for (String line : output.split("\n")) // aapt's notes about the two "android" packages are noise
      if (!line.isBlank() && !line.contains("ResourceType W")) System.out.println("aapt: " + line);
    if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
  }

  static boolean onPath(String exe) {
    return Arrays.stream(System.getenv().getOrDefault("PATH", "").split(File.pathSeparator))
        .anyMatch(d -> Files.isExecutable(Paths.get(d, exe)));
  }

  static Path safe(Path dir, String name) {
    Path t = dir.resolve(name).normalize();
    if (!t.startsWith(dir)) throw new IllegalArgumentException("bad zip entry " + name);
    return t;
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
    }
  }
}

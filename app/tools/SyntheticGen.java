import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the kotlin-android-extensions "synthetic" view properties, which no Kotlin
 * compiler usable from kotlin-maven-plugin can load any more (the plugin errors out from 1.8.0).
 *
 * For every res/layout*&#47;NAME.xml it writes
 *   kotlinx/android/synthetic/main/NAME/NAME.kt        val Activity|Dialog|Fragment|ViewGroup.id: Type
 *   kotlinx/android/synthetic/main/NAME/view/NAME.kt   val View.id: Type
 * so that `import kotlinx.android.synthetic.main.NAME.*` and `....NAME.view.*` keep compiling.
 * Like the plugin's platform types, a missing view yields null (no NPE until it is used).
 * No view cache (the plugin cached lookups per container): every access calls findViewById.
 *
 * Run (Java 11+ source launcher): java SyntheticGen.java RES_DIR OUT_DIR R_PACKAGE
 */
public class SyntheticGen {
    public static void main(String[] args) throws Exception {
        Path res = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        String rPackage = args[2];
        if (args.length > 4) { stagedParts = parts(Paths.get(args[3])); repoParts = parts(Paths.get(args[4])); }
        // layout name -> (id -> view class); ids of all layout-* variants merged
        Map<String, Map<String, String>> layouts = new TreeMap<>();
        if (Files.isDirectory(res)) {
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "layout*")) {
                for (Path dir : dirs) {
                    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
                        for (Path f : files) {
                            String name = f.getFileName().toString().replaceFirst("\\.xml$", "");
                            Map<String, String> ids = layouts.computeIfAbsent(name, k -> new TreeMap<>());
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            dbf.setNamespaceAware(true);
                            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
                            collect(doc.getDocumentElement(), ids);
                        }
                    }
                }
            }
        }
        int n = 0;
        for (Map.Entry<String, Map<String, String>> e : layouts.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            write(out, e.getKey(), e.getValue(), rPackage, false);
            write(out, e.getKey(), e.getValue(), rPackage, true);
            n++;
        }
        System.out.println("synthetic: " + n + " layouts -> " + out);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static void collect(Element el, Map<String, String> ids) throws IOException {
        String id = el.getAttributeNS(ANDROID_NS, "id");
        String tag = el.getTagName();
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String name = id.substring(id.indexOf('/') + 1);
            String type = viewClass(el, tag);
            if (type != null) {
                String old = ids.get(name);
                ids.put(name, old == null || old.equals(type) ? type : "android.view.View");
            }
        }
        NodeList kids = el.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node k = kids.item(i);
            if (k instanceof Element) collect((Element) k, ids);
        }
    }

    // the source parts staged and in the repository: a project view class that is in the repository but
    // not staged (not built yet) is typed as View, so that the properties of its layout still compile
    private static List<Path> stagedParts, repoParts;

    private static List<Path> parts(Path root) throws IOException {
        List<Path> parts = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(root)) {
            for (Path part : dirs) parts.add(part.resolve("src/main/java"));
        }
        return parts;
    }

    private static boolean holds(List<Path> parts, String rel) {
        for (Path part : parts) {
            if (Files.exists(part.resolve(rel + ".java")) || Files.exists(part.resolve(rel + ".kt"))) return true;
        }
        return false;
    }

    // a view of a project package that no file declares (a layout written ahead of its class)
    private static boolean ownPackage(String rel) {
        if (rel.startsWith("android") || rel.startsWith("com/google/")) return false;
        String dir = rel.substring(0, Math.max(0, rel.lastIndexOf('/')));
        for (Path part : repoParts) if (!part.toString().contains("stubs") && Files.isDirectory(part.resolve(dir))) return true;
        return false;
    }

    private static String built(String cls) throws IOException {
        if (stagedParts == null) return cls;
        String rel = cls.replace('.', '/');
        if (!holds(stagedParts, rel)) return holds(repoParts, rel) || ownPackage(rel) ? "android.view.View" : cls;
        return cls + starProjection(rel);
    }

    // a generic view class (class MenuBar<T, V>) is typed with star projections (MenuBar<*, *>)
    private static String starProjection(String rel) throws IOException {
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        for (Path part : stagedParts) {
            for (String ext : new String[] {".java", ".kt"}) {
                Path file = part.resolve(rel + ext);
                if (!Files.exists(file)) continue;
                String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(class|interface)\\s+" + name + "\\s*<").matcher(src);
                if (!m.find()) return "";
                int depth = 1, params = 1;
                for (int i = m.end(); i < src.length() && depth > 0; i++) {
                    char c = src.charAt(i);
                    if (c == '<') depth++;
                    else if (c == '>') depth--;
                    else if (c == ',' && depth == 1) params++;
                }
                return "<" + String.join(", ", java.util.Collections.nCopies(params, "*")) + ">";
            }
        }
        return "";
    }

    private static String viewClass(Element el, String tag) throws IOException {
        switch (tag) {
            case "fragment": case "merge": case "requestFocus": case "tag": return null;
            case "include": return "android.view.View";
            case "view": {
                String c = el.getAttribute("class");
                return c.isEmpty() ? "android.view.View" : built(c.replace('$', '.'));
            }
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return tag.contains(".") ? built(tag.replace('$', '.')) : "android.widget." + tag;
        }
    }

    private static void write(Path out, String layout, Map<String, String> ids, String rPackage, boolean view)
            throws IOException {
        String pkg = "kotlinx.android.synthetic.main." + layout + (view ? ".view" : "");
        Path dir = out.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        StringBuilder sb = new StringBuilder();
        sb.append("// Generated by SyntheticGen from res/layout*/").append(layout).append(".xml. Do not edit.\n");
        sb.append("@file:Suppress(\"UNCHECKED_CAST\", \"unused\", \"NOTHING_TO_INLINE\", \"DEPRECATION\")\n\n");
        sb.append("package ").append(pkg).append("\n\n");
        sb.append("import ").append(rPackage).append(".R\n\n");
        // unchecked cast to an unbounded T: no null check (a missing view yields null, like the
        // plugin's platform types; with <T : View> Kotlin would insert "null cannot be cast")
        sb.append("@PublishedApi internal inline fun <T> android.view.View?.`$s`(id: Int): T = this?.findViewById<android.view.View>(id) as T\n");
        if (!view) {
            sb.append("@PublishedApi internal inline fun <T> android.app.Activity.`$s`(id: Int): T = findViewById<android.view.View>(id) as T\n");
            sb.append("@PublishedApi internal inline fun <T> android.app.Dialog.`$s`(id: Int): T = findViewById<android.view.View>(id) as T\n");
        }
        sb.append("\n");
        for (Map.Entry<String, String> e : ids.entrySet()) {
            String id = e.getKey(), type = e.getValue();
            String p = "`" + id + "`";
            if (view) {
                sb.append("inline val android.view.View.").append(p).append(": ").append(type)
                  .append(" get() = `$s`(R.id.").append(id).append(")\n");
            } else {
                sb.append("inline val android.app.Activity.").append(p).append(": ").append(type)
                  .append(" get() = `$s`(R.id.").append(id).append(")\n");
                sb.append("inline val android.app.Dialog.").append(p).append(": ").append(type)
                  .append(" get() = `$s`(R.id.").append(id).append(")\n");
                sb.append("inline val androidx.fragment.app.Fragment.").append(p).append(": ").append(type)
                  .append(" get() = view.`$s`(R.id.").append(id).append(")\n");
                sb.append("inline val android.support.v4.app.Fragment.").append(p).append(": ").append(type)
                  .append(" get() = view.`$s`(R.id.").append(id).append(")\n");
                sb.append("inline val android.app.Fragment.").append(p).append(": ").append(type)
                  .append(" get() = view.`$s`(R.id.").append(id).append(")\n");
                // custom views that import the main package (the plugin's VIEW container); ViewGroup,
                // not View, so that a .view.* import of another layout with the same id stays unambiguous
                sb.append("inline val android.view.ViewGroup.").append(p).append(": ").append(type)
                  .append(" get() = `$s`(R.id.").append(id).append(")\n");
            }
        }
        Files.write(dir.resolve(layout + ".kt"), sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}

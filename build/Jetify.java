// Build step: points the support-library references in the unpacked classes of AARs that Maven Central serves
// un-jetified (SmartRefreshLayout 2.x) at their AndroidX classes, as the Android Gradle plugin's jetifier would.
import java.nio.file.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Pairs of old and new internal-name prefixes, tried top to bottom with the first match
     * winning. The ViewPager entry must stay above the general v4/view entry, or ViewPager would
     * become androidx/core/view/ViewPager.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};

    public static void main(String[] args) throws Exception {
        Remapper r = new Remapper() {
            @Override public String map(String name) {
                // Replaces only the matched prefix and keeps the rest, so inner classes follow
                // their outer class: android/support/v4/view/ViewPager$OnPageChangeListener
                // becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener. Names that
                // match no prefix come back unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (var files = Files.walk(Paths.get(args[0]))) {
            // Iterating the stream through an Iterable keeps the loop body outside a lambda, so
            // IOExceptions from reading and writing propagate out of main.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.toString().endsWith(".class")) continue;
                ClassReader cr = new ClassReader(Files.readAllBytes(p));
                ClassWriter cw = new ClassWriter(0);
                cr.accept(new ClassRemapper(cw, r), 0);
                // Overwrites each class file in place; a second run maps no names, since no new
                // name starts with an android/support prefix.
                Files.write(p, cw.toByteArray());
            }
        }
    }
}

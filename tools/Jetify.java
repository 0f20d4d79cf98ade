/*
 * Runs the jetifier over the chosen AARs, one processor built from the default config serving
 * every archive. Each archive is written to a .tmp beside it, moved over the original, and only
 * then marked as done.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources, before AndroidPrep) with the
 * jetifier on its class path:
 *   java -cp JETIFIER tools/Jetify.java AAR_DIR PREFIX,PREFIX...
 * Rewrites in place each AAR in AAR_DIR whose name starts with one of the prefixes from the
 * android.support names to androidx (tangram, vlayout and virtualview are served only as
 * android.support builds). A marker file keeps an AAR from being rewritten twice.
 */
public class Jetify {

    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        File[] aars = dir.listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null for a missing or unreadable dir, which ends the step quietly.
        if (aars == null) return;
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (File aar : aars) {
            boolean wanted = false;
            // The prefix must be followed by a hyphen: "vlayout" picks vlayout-1.2.aar but not
            // vlayoutx-1.aar.
            for (String prefix : args[1].split(",")) wanted |= aar.getName().startsWith(prefix + "-");
            File marker = new File(dir, "." + aar.getName() + ".jetified");
            if (!wanted || marker.exists()) continue;
            File out = new File(dir, aar.getName() + ".tmp");
            processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
            // If the transform fails, the original AAR stays in place with no marker, so the next
            // run tries it again.
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.createFile(marker.toPath());
        }
    }
}

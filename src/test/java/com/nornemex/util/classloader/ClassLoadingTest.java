/*
 * Checks the classpath lister and a class loader that takes string paths. The lister must include
 * the location the library classes were loaded from and tag nonexistent entries with "[MISSING]".
 * It must also follow the Class-Path manifest attribute of listed jars. The loader test compiles a
 * class at run time with the system Java compiler and loads it only through the loader.
 */
package com.nornemex.util.classloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoadingTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void classpathListerListsTheClassPathAndMarksMissingEntries() throws Exception {
        // Converting the code source URL through a URI turns percent-escapes into a plain file
        // path that can be compared with the lister's strings.
        String libraryClasses = new File(ClasspathLister.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).getPath();
        assertTrue(Arrays.asList(ClasspathLister.list()).contains(libraryClasses));

        String missing = new File(temp.getRoot(), "missing.jar").getPath();
        String folder = temp.getRoot().getPath();
        // The nonexistent jar gets the suffix, while the existing directory passes through
        // unchanged.
        assertArrayEquals(new String[] {missing + "[MISSING]", folder},
                ClasspathLister.getJarFileClassPathElements(new String[] {missing, folder}));
    }

    @Test
    public void fileUrlClassLoaderLoadsAndInstantiatesClassFromPathString() throws Exception {
        File classes = temp.newFolder("classes");
        File source = new File(classes, "Greeter.java");
        Files.write(source.toPath(),
                "public class Greeter { private Greeter() { } public String toString() { return \"hello\"; } }".getBytes(StandardCharsets.UTF_8));
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // run returns 0 when compilation succeeds. The test needs a JDK, because
        // getSystemJavaCompiler returns null when no compiler is available.
        assertEquals(0, compiler.run(null, null, null, "-d", classes.getPath(), source.getPath()));

        try (FileURLAsStringClassLoader loader = new FileURLAsStringClassLoader(new String[] {classes.getPath()})) {
            // Instantiation is expected to succeed even though Greeter's only constructor is
            // private.
            Object greeter = loader.loadAndInstantiateClass("Greeter");
            assertEquals("hello", greeter.toString());
            // Greeter exists only in the temporary folder, so its defining loader must be this
            // loader and not a parent.
            assertSame(loader, greeter.getClass().getClassLoader());
        }
    }

    @Test
    public void classpathListerFollowsTheManifestClassPathOfEachListedJar() throws Exception {
        String[] jars = {"outer.jar", "inner.jar", "deepest.jar"};
        // Only outer.jar and inner.jar are written, so deepest.jar is named but never created.
        for (int i = 0; i < 2; i++) { // outer.jar names inner.jar, which names the missing deepest.jar
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            // Class-Path entries resolve relative to the declaring jar's directory, so a bare name
            // points to a sibling file.
            manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, jars[i + 1]);
            // A jar holding only a manifest is enough; closing the stream writes it out.
            new JarOutputStream(new FileOutputStream(new File(temp.getRoot(), jars[i])), manifest).close();
        }
        String dir = temp.getRoot().getPath() + File.separator;
        // The expected order shows the lister following each manifest chain in turn: outer, then
        // inner, then the missing deepest entry.
        assertArrayEquals(new String[] {dir + "outer.jar", dir + "inner.jar", dir + "deepest.jar[MISSING]"},
                ClasspathLister.getJarFileClassPathElements(new String[] {dir + "outer.jar"}));
    }
}

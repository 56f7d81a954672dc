package com.nornemex.util.classloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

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
        String libraryClasses = new File(ClasspathLister.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).getPath();
        assertTrue(Arrays.asList(ClasspathLister.list()).contains(libraryClasses));

        String missing = new File(temp.getRoot(), "missing.jar").getPath();
        String folder = temp.getRoot().getPath();
        assertArrayEquals(new String[] {missing + "[MISSING]", folder},
                ClasspathLister.getJarFileClassPathElements(new String[] {missing, folder}));
    }

    @Test
    public void fileUrlClassLoaderLoadsAndInstantiatesClassFromPathString() throws Exception {
        File classes = temp.newFolder("classes");
        File source = new File(classes, "Greeter.java");
        Files.write(source.toPath(),
                "public class Greeter { public String toString() { return \"hello\"; } }".getBytes(StandardCharsets.UTF_8));
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        assertEquals(0, compiler.run(null, null, null, "-d", classes.getPath(), source.getPath()));

        try (FileURLAsStringClassLoader loader = new FileURLAsStringClassLoader(new String[] {classes.getPath()})) {
            Object greeter = loader.loadAndInstantiateClass("Greeter");
            assertEquals("hello", greeter.toString());
            assertSame(loader, greeter.getClass().getClassLoader());
        }
    }
}

package LorreLia;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.text.JTextComponent;

/**
 * Helpers for the module tests: card slots under DRGPIKE_TOKENS, files, and access to the private
 * fields and handlers of the frames, which the tests drive as a user would.
 */
class TestSupport {

    static { System.loadLibrary("drgpike"); }

    static final String PIN = "1234";

    /** A fresh slot holding a copy of the sample card from stubs/tokens/0. */
    static File slot(String name) throws IOException {
        File slot = new File(System.getenv("DRGPIKE_TOKENS"), name);
        File[] old = slot.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        slot.mkdirs();
        File[] sample = new File(System.getProperty("stubs.dir"), "tokens/0").listFiles();
        for (File f : sample) Files.copy(f.toPath(), new File(slot, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return slot;
    }

    static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static File tempDir() throws IOException {
        return Files.createTempDirectory(Path.of(System.getProperty("user.dir")).toAbsolutePath().getParent(), "job").toFile();
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Types into a text or password field of the frame. */
    static void type(Object frame, String field, String text) throws Exception {
        ((JTextComponent) get(frame, field)).setText(text);
    }

    /** Escape pressed and released on the component that has the focus. */
    static void escape(java.awt.Component c) {
        java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ESCAPE, java.awt.event.KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
            l.keyReleased(e);
        }
    }

    /** Waits for the frame's RunProc, as the frame's stop button does. */
    static RunProc finish(Object frame) throws Exception {
        RunProc rp = (RunProc) get(frame, "rp");
        rp.join(60000);
        return rp;
    }
}

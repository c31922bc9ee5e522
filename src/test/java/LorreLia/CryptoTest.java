/*
 * Tests encryption, decryption and card encryption by filling in the frames' fields and clicking
 * run, then checking the .sgn envelope and the output files. An envelope is read as one header
 * line followed by the signed bytes. By default these bytes are a zip archive of the batch, with
 * its birth numbers replaced by 16-digit hex codes. setUp creates four key files before each test,
 * and encrypt and decrypt store their RunProc in run. Some tests set system properties and remove
 * them in finally; others call getCryptoFunc or PikeFunc steps directly to see their errors.
 */
package LorreLia;

import static LorreLia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Encryption, decryption and card encryption as their frames run them, and the compression steps
 * that getCryptoFunc queues.
 */
class CryptoTest {

    /**
     * Holds two birth numbers, one written with a slash, so both forms must be coded.
     */
    static final String BATCH = "1;8001011234;J189;Novak\n2;795412/123;I10;Dvorak\n";

    File dir;
    /**
     * The order matters: kc.pem, tc.pem, poskyt.pem and des.key, used by index below. Each file
     * holds only a short text.
     */
    File[] keys;
    /**
     * The RunProc of the last encrypt or decrypt call.
     */
    RunProc run;

    @BeforeEach
    void setUp() throws Exception {
        dir = tempDir();
        keys = new File[] {write(new File(dir, "kc.pem"), "kc"), write(new File(dir, "tc.pem"), "tc"),
            write(new File(dir, "poskyt.pem"), "poskyt"), write(new File(dir, "des.key"), "des")};
    }

    File encrypt(File in, File out) throws Exception {
        CryptoRamec f = new CryptoRamec(true);
        type(f, "tf_kc_centra", keys[0].getPath());
        type(f, "tf_tc_centra", keys[1].getPath());
        type(f, "tf_priv_key_zz", keys[2].getPath());
        type(f, "tf_des_key", keys[3].getPath());
        type(f, "ps_priv_key_zz", "heslo");
        type(f, "tf_file_in", in.getPath());
        type(f, "tf_file_out", out.getPath());
        // Called after all fields are typed, so the run button is enabled before the click.
        call(f, "bt_run_enabled", (Object) null);
        ((JButton) get(f, "bt_run")).doClick();
        run = finish(f);
        return out;
    }

    File decrypt(File in, File out) throws Exception {
        DecryptoRamec f = new DecryptoRamec(true);
        // Decryption uses only the first and third key files.
        type(f, "tf_priv_key_kc_drg", keys[0].getPath());
        type(f, "tf_zz", keys[2].getPath());
        type(f, "ps_priv_key_kc_drg", "heslo");
        type(f, "tf_file_in", in.getPath());
        type(f, "tf_file_out", out.getPath());
        call(f, "bt_run_enabled", (Object) null);
        ((JButton) get(f, "bt_run")).doClick();
        run = finish(f);
        return out;
    }

    /** The error of the unsign step that getCryptoFunc queues for the .sgn and the KC DRG key. */
    String unsignError(File kcKey, File sgn) throws Exception {
        // Only the KC key, its password, the third key file and the .sgn path are filled in; the
        // flags and the null input file match a plain decryption.
        PikeFunc unsign = new DrgFunc(new DecryptoRamec(true)).getCryptoFunc(
            new CryptoParams("", kcKey.getPath(), "heslo", "", "", "", keys[2].getPath(), "", "", "", "", "",
                sgn.getPath(), new File(dir, "x.txt").getPath(), null), false, false, null, false)[0];
        unsign.startFunc();
        // A nonzero status marks the step as failed, and its first error message is returned.
        assertNotEquals(0, unsign.status());
        return unsign.getErrors()[0];
    }

    /** The content of the zip archive signed into a .sgn envelope. */
    static String signedContent(File sgn) throws Exception {
        return unzipped(signed(sgn));
    }

    /** What is signed into a .sgn envelope. */
    static byte[] signed(File sgn) throws Exception {
        byte[] data = Files.readAllBytes(sgn.toPath());
        int start = 0;
        while (data[start] != '\n') start++;
        return Arrays.copyOfRange(data, start + 1, data.length);
    }

    /** The content of the file in a zip archive. */
    static String unzipped(byte[] zip) throws Exception {
        ZipInputStream zi = new ZipInputStream(new ByteArrayInputStream(zip));
        assertNotNull(zi.getNextEntry());
        // Reads only the first entry of the archive, as UTF-8 text.
        return new String(zi.readAllBytes(), "UTF-8");
    }

    @Test
    void encryptionCodesBirthNumbersAndSigns() throws Exception {
        File sgn = encrypt(write(new File(dir, "DAVKA.DRG"), BATCH), new File(dir, "DAVKA.sgn"));
        String content = signedContent(sgn);
        // Neither birth number, with or without the slash, may remain after coding.
        assertFalse(content.contains("8001011234") || content.contains("795412/123"), content);
        // Each birth number becomes 16 lowercase hex digits, while the other fields stay as they
        // were.
        assertTrue(content.matches("1;[0-9a-f]{16};J189;Novak\n2;[0-9a-f]{16};I10;Dvorak\n"), content);
        // the helper files are removed
        assertArrayEquals(new String[] {"DAVKA.DRG", "DAVKA.sgn", "des.key", "kc.pem", "poskyt.pem", "tc.pem"},
            Arrays.stream(dir.list()).sorted().toArray());
    }

    @Test
    void encryptionWithoutZippingSignsTheCodedBatchAndKeepsItsFolder() throws Exception {
        // dontzipinfile signs the coded batch without zipping it, and tmpfiles keeps the helper
        // files.
        System.setProperty("dontzipinfile", "true");
        System.setProperty("tmpfiles", "true");
        try {
            new File(dir, "v1.0").mkdir();
            File sgn = encrypt(write(new File(dir, "DAVKA.DRG"), BATCH), new File(dir, "v1.0/vystup"));
            assertTrue(run.ok);
            String content = new String(signed(sgn), "UTF-8");
            // Without zipping, the signed bytes are the coded batch itself.
            assertTrue(content.matches("1;[0-9a-f]{16};J189;Novak\n2;[0-9a-f]{16};I10;Dvorak\n"), content);
            // the kept helper file lies beside the output, not at the folder's dot
            assertEquals(content, read(new File(dir, "v1.0/vystup.enc")));
        } finally {
            System.getProperties().remove("dontzipinfile");
            System.getProperties().remove("tmpfiles");
        }
    }

    @Test
    void decryptionRestoresTheZippedFileAndRejectsAChangedOne() throws Exception {
        File sgn = encrypt(write(new File(dir, "DAVKA.DRG"), BATCH), new File(dir, "DAVKA.sgn"));
        File out = decrypt(sgn, new File(dir, "DAVKA.dec.txt"));
        // Decryption gives the archive's content, which is the coded batch, not the original with
        // birth numbers.
        assertEquals(signedContent(sgn), read(out));

        byte[] data = Files.readAllBytes(sgn.toPath());
        // Flipping one bit 30 bytes before the end changes the signed data, so the signature check
        // fails and no output file is written.
        data[data.length - 30] ^= 1;
        Files.write(sgn.toPath(), data);
        assertFalse(decrypt(sgn, new File(dir, "zmeneny.txt")).exists());
        String error = unsignError(keys[0], sgn);
        // The unsign step's message must report the mismatch with the word nesouhlasí.
        assertTrue(error.contains("nesouhlasí"), error);
    }

    @Test
    void decryptionWithoutUnzippingEndsAFailedRunAndKeepsTheZip() throws Exception {
        File sgn = encrypt(write(new File(dir, "DAVKA.DRG"), BATCH), new File(dir, "DAVKA.sgn"));
        byte[] data = Files.readAllBytes(sgn.toPath());
        data[data.length - 30] ^= 1;
        File changed = new File(dir, "ZMENENA.sgn");
        Files.write(changed.toPath(), data);
        // dontunzipencinfile makes the output the unsigned zip archive rather than its content.
        System.setProperty("dontunzipencinfile", "true");
        try {
            assertFalse(decrypt(changed, new File(dir, "zmenena.zip")).exists());
            // run.ok is false, so the run for the changed file ended as failed.
            assertFalse(run.ok);
            // the failed run has ended, so the next one starts and gives the unsigned archive
            File zip = decrypt(sgn, new File(dir, "DAVKA.zip"));
            assertTrue(run.ok);
            // The output is the zip itself, and its entry holds the same content as the signed
            // archive.
            assertEquals(signedContent(sgn), unzipped(Files.readAllBytes(zip.toPath())));
        } finally {
            System.getProperties().remove("dontunzipencinfile");
        }
    }

    @Test
    void decryptionIntoAFolderAndWithoutKeyFails() throws Exception {
        File sgn = encrypt(write(new File(dir, "DAVKA.DRG"), BATCH), new File(dir, "DAVKA.sgn"));
        File folder = new File(dir, "vystup");
        folder.mkdir();
        // With an existing folder as output, the archive's file is unpacked into it.
        decrypt(sgn, folder);
        // the archive holds the file that desRc wrote, under its own name
        assertEquals(signedContent(sgn), read(new File(folder, "DAVKA_sgn.enc")));

        // A key path that does not exist must be named in the error.
        String error = unsignError(new File(dir, "chybi.pem"), sgn);
        assertTrue(error.contains("chybi.pem"), error);
    }

    @Test
    void cardEncryptionUsesTheCardObjectsAndChecksThePin() throws Exception {
        File slot = slot("7");
        // These are the card objects the encryption uses; each holds only its label.
        for (String label : new String[] {"CERT_NRC", "CERT_TRUST", "RSA_DES_KEY"}) write(new File(slot, label), label);
        System.setProperty("cardslotid", "7");
        try {
            CardCryptoRamec f = new CardCryptoRamec(true);
            type(f, "ps_pin", PIN);
            type(f, "tf_file_in", write(new File(dir, "KARTA.DRG"), BATCH).getPath());
            type(f, "tf_file_out", new File(dir, "KARTA.sgn").getPath());
            call(f, "bt_run_enabled", (Object) null);
            ((JButton) get(f, "bt_run")).doClick();
            finish(f);
            String content = signedContent(new File(dir, "KARTA.sgn"));
            assertFalse(content.contains("8001011234"), content);

            // tokenParams gives the card parameters, and the wrong password 9999 replaces the PIN.
            CryptoParams params = new DrgFunc(f).tokenParams();
            params.priv_poskyt_passwd = "9999";
            params.file_out = new File(dir, "KARTA2.sgn").getPath();
            // The first queued step is the one whose PIN error is checked.
            PikeFunc desRc = new DrgFunc(f).getCryptoFunc(params, true, false, new File(dir, "KARTA.DRG"), true)[0];
            desRc.startFunc();
            assertNotEquals(0, desRc.status());
            assertTrue(desRc.getErrors()[0].contains("Chybný PIN"), desRc.getErrors()[0]);
        } finally {
            System.getProperties().remove("cardslotid");
        }
    }

    @Test
    void compressionStepsZipAndRestore() throws Exception {
        File in = write(new File(dir, "a.txt"), "obsah souboru\n");
        PikeFunc zip = new PikeFunc(new File[] {in}, new File(dir, "a.zip").getPath(), "komprimace souboru", false);
        zip.startFunc();
        assertEquals(0, zip.status());
        // After a successful compression, the progress stands at 100 percent.
        assertEquals(100, zip.getStatusProc());

        // The final argument, true, selects decompression; the compression step above passed
        // false.
        PikeFunc unzip = new PikeFunc(new File[] {new File(dir, "a.zip")}, new File(dir, "b.txt").getPath(), "dekomprimace souboru", true);
        unzip.startFunc();
        assertEquals(0, unzip.status());
        // When the output is not a folder, the archive's single file is written to b.txt.
        assertEquals("obsah souboru\n", read(new File(dir, "b.txt")));

        File folder = new File(dir, "rozbaleno");
        folder.mkdir();
        PikeFunc unzipDir = new PikeFunc(new File[] {new File(dir, "a.zip")}, folder.getPath(), "dekomprimace souboru", true);
        unzipDir.startFunc();
        assertEquals(0, unzipDir.status());
        // When the output is a folder, the file is written into it under its name from the
        // archive.
        assertEquals("obsah souboru\n", read(new File(folder, "a.txt")));
    }

    @Test
    void compressionStepsReportMissingOrBrokenInput() throws Exception {
        PikeFunc zip = new PikeFunc(new File[] {new File(dir, "chybi.txt")}, new File(dir, "c.zip").getPath(), "komprimace souboru", false);
        zip.startFunc();
        assertNotEquals(0, zip.status());
        // A missing input is reported with its path, and the step fails.
        assertTrue(zip.getErrors()[0].contains("chybi.txt"), zip.getErrors()[0]);

        // A key file is not a zip archive, so decompression finds no entry and reports it.
        PikeFunc unzip = new PikeFunc(new File[] {keys[0]}, new File(dir, "d.txt").getPath(), "dekomprimace souboru", true);
        unzip.startFunc();
        assertNotEquals(0, unzip.status());
        assertTrue(unzip.getErrors()[0].contains("není archiv ZIP"), unzip.getErrors()[0]);
    }
}

/*
 * Tests the card modules against an in-memory LDAP directory loaded from ldap.ldif, whose address
 * and port are published in the ldap_ip and ldap_port system properties. Each test prepares a slot
 * directory with slot() and selects it through cardslotid. It then drives a frame by typing into
 * fields and clicking a button, and checks the files left in the slot or output folder. cardslotid
 * is cleared after each test, so one slot does not carry over into the next test.
 */
package LorreLia;

import static LorreLia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The card modules: initialisation from the LDAP server, erasing the certificates, and the
 * recovery of birth-number identifiers.
 */
class CardTest {

    static InMemoryDirectoryServer ldap;

    @BeforeAll
    static void startLdap() throws Exception {
        // c=cz is the root that the imported entries lie under.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=cz");
        // A null schema turns off schema checking, so entries with attributes such as
        // userCertificate;binary are accepted as they are.
        config.setSchema(null);
        // Port 0 lets the system choose a free port, which getListenPort reads back once listening
        // has started.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ldap = new InMemoryDirectoryServer(config);
        // The true argument clears any existing entries before the import.
        ldap.importFromLDIF(true, new File(System.getProperty("stubs.dir"), "ldap.ldif"));
        ldap.startListening();
        System.setProperty("ldap_ip", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("ldap_port", String.valueOf(ldap.getListenPort()));
    }

    @AfterAll
    static void stopLdap() {
        // The true argument also closes connections that are still open.
        ldap.shutDown(true);
        System.getProperties().remove("ldap_ip");
        System.getProperties().remove("ldap_port");
    }

    @AfterEach
    void noSlot() {
        System.getProperties().remove("cardslotid");
    }

    /** InitTokenRamec on the slot with the PIN, pressing the given button. */
    static RunProc initToken(String slot, String button) throws Exception {
        System.setProperty("cardslotid", slot);
        InitTokenRamec f = new InitTokenRamec(true);
        type(f, "ps_pin", PIN);
        // The PIN field's key-release handler is called directly, with a null event, so that the
        // frame reacts to the PIN typed in.
        call(f, "ps_pin_keyReleased", (Object) null);
        ((JButton) get(f, button)).doClick();
        // The RunProc from finish lets callers inspect the individual steps of the run.
        return finish(f);
    }

    static byte[] ldapValue(String dn, String attribute) throws Exception {
        return ldap.getEntry(dn).getAttributeValueBytes(attribute);
    }

    @Test
    void initialisationLoadsTheCertificatesAndKeyFromLdap() throws Exception {
        File slot = slot("3");
        initToken("3", "bt_run");
        String people = "ou=People,ou=nrc,ou=ipvz,o=mzcr,c=cz";
        // Each object written to the slot must match, byte for byte, the attribute of the matching
        // directory entry.
        assertArrayEquals(ldapValue("cn=drg trustcenter," + people, "userCertificate;binary"), Files.readAllBytes(new File(slot, "CERT_TRUST").toPath()));
        assertArrayEquals(ldapValue("cn=drg nrc," + people, "userCertificate;binary"), Files.readAllBytes(new File(slot, "CERT_NRC").toPath()));
        assertArrayEquals(ldapValue("cn=ca nrc," + people, "cACertificate;binary"), Files.readAllBytes(new File(slot, "CERT_CA").toPath()));
        assertArrayEquals(ldapValue("cn=Jan Novak,ou=drg keys,ou=nrc,ou=ipvz,o=mzcr,c=cz", "userCertificate;binary"),
            Files.readAllBytes(new File(slot, "RSA_DES_KEY").toPath()));
        // The card user's name is also exposed as the TOKEN_USER system property.
        assertEquals("Jan Novak", System.getProperty("TOKEN_USER"));
    }

    @Test
    void eachLdapQueryGivesTheValuesOfItsOwnEntries() throws Exception {
        PikeLDAP pl = new PikeLDAP(System.getProperty("ldap_ip"), ldap.getListenPort(), "ou=nrc,ou=ipvz,o=mzcr,c=cz", "secret", null);
        assertTrue(pl.PikeLDAPConnect());
        // Only cn and sn are requested from each entry.
        pl.setPikeLDAPDetailQuery(new String[] {"cn", "sn"});
        pl.setPikeLDAPQuery("ou=People,ou=nrc,ou=ipvz,o=mzcr,c=cz", "(cn=ca nrc)");
        assertTrue(pl.PikeLDAPExecuteQuery());
        // the next query's entries have more attributes than the first one's
        pl.setPikeLDAPQuery("ou=People,ou=nrc,ou=ipvz,o=mzcr,c=cz", "(sn=*)");
        assertTrue(pl.PikeLDAPExecuteQuery());
        // The values are sorted because the order of the returned entries is not fixed. They must
        // come only from the second query's two entries, with nothing left over from the first
        // query.
        assertArrayEquals(new String[] {"drg nrc", "drg trustcenter"}, java.util.Arrays.stream(pl.getLDAPValue("cn")).sorted().toArray());
        assertArrayEquals(new String[] {"nrc", "trustcenter"}, java.util.Arrays.stream(pl.getLDAPValue("sn")).sorted().toArray());
        pl.PikeLDAPDisconnect();
    }

    @Test
    void initialisationStopsWhenTheCardHasNoUserDn() throws Exception {
        File slot = slot("4");
        // The slot's dn file names a DN under ou=Externisti, and the run must stop with the
        // message checked below.
        write(new File(slot, "dn"), "cn=Jan Novak,ou=Externisti,o=mzcr,c=cz\n");
        RunProc rp = initToken("4", "bt_run");
        // The first RunOpt in the run's stmt array is the step that tests the token.
        RunOpt testToken = ((RunOpt[]) get(rp, "stmt"))[0];
        assertArrayEquals(new String[] {"Na kartě nelze nalézt DN certifikátu uživatele"}, testToken.getErrors());
        // The slot listing holds only the slot's own entries and the dn file, so no certificate or
        // key object was stored.
        assertArrayEquals(new String[] {"Osoby", "TrustCentrum DRG", "dn", "pin"}, java.util.Arrays.stream(slot.list()).sorted().toArray());
    }

    @Test
    void certificateEraseRemovesTheLoadedObjects() throws Exception {
        File slot = slot("5");
        // Each object file holds its own label as content, only so that the object exists.
        for (String label : new String[] {"CERT_TRUST", "CERT_NRC", "RSA_DES_KEY", "CERT_CA"}) write(new File(slot, label), label);
        initToken("5", "bt_erase");
        // After the erase, the four object files are gone and the rest of the slot is left as it
        // was.
        assertArrayEquals(new String[] {"Osoby", "TrustCentrum DRG", "dn", "pin"}, java.util.Arrays.stream(slot.list()).sorted().toArray());
    }

    @Test
    void recoveryGivesOneNewIdentifierPerLine() throws Exception {
        slot("6");
        File dir = tempDir();
        System.setProperty("cardslotid", "6");
        RecoveryIdRamec f = new RecoveryIdRamec(true);
        // The first and third input lines are the same identifier.
        type(f, "tf_file_in", write(new File(dir, "stare.txt"), "0123456789abcdef\nfedcba9876543210\n0123456789abcdef\n").getPath());
        type(f, "tf_file_out", new File(dir, "nove.txt").getPath());
        type(f, "tf_nrc_key", write(new File(dir, "kc.pem"), "kc").getPath());
        type(f, "ps_priv_key_nrc", "heslo");
        type(f, "tf_des_key", write(new File(dir, "des.key"), "des").getPath());
        type(f, "ps_pin", PIN);
        // bt_run_enabled is called so the run button is enabled for the typed fields before the
        // click.
        call(f, "bt_run_enabled", (Object) null);
        ((JButton) get(f, "bt_run")).doClick();
        finish(f);
        // Output lines are split on CRLF, since the new identifiers are written one per line with
        // that ending.
        String[] ids = read(new File(dir, "nove.txt")).split("\r\n");
        assertEquals(3, ids.length);
        // Each new identifier is 16 lowercase hex digits and differs both from the old one and
        // from the next line's. Equal old identifiers must map to equal new ones.
        assertTrue(ids[0].matches("[0-9a-f]{16}") && !ids[0].equals("0123456789abcdef") && !ids[0].equals(ids[1]));
        assertEquals(ids[0], ids[2]);
    }
}

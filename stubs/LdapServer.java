/*
 * Lokální LDAP server pro inicializaci čipové karty: in-memory directory server
 * z UnboundID LDAP SDK, naplněný daty ze stubs/ldap.ldif (nebo z prvního
 * argumentu), naslouchá na 127.0.0.1 na portu ldap_port ze souboru drg.ini.
 * Spouští se z kořene repozitáře:
 *   java -cp target/lib/unboundid-ldapsdk-7.0.6.jar stubs/LdapServer.java
 */
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Properties;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapServer {
    public static void main(String[] args) throws Exception {
        Properties ini = new Properties();
        FileInputStream fi = new FileInputStream("drg.ini");
        ini.load(fi);
        fi.close();
        int port = Integer.parseInt(ini.getProperty("ldap_port", "389").trim());
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=cz");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, args.length > 0 ? args[0] : "stubs/ldap.ldif");
        server.startListening();
        System.out.println("LDAP server naslouchá na " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
    }
}

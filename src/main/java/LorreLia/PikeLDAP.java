/*
 * Wraps a JLDAP connection that binds to a directory, runs one-level searches and keeps the
 * results as arrays of name/value pairs. Callers connect, set the base and filter (optionally the
 * attribute list), execute the query, read values by attribute name, then disconnect. The
 * connection, query parameters and last results live in fields shared by these calls. Failures are
 * appended as text to an error list instead of being thrown.
 */
package LorreLia;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPJSSESecureSocketFactory;
import com.novell.ldap.LDAPSearchResults;
import com.novell.ldap.LDAPSocketFactory;
import com.novell.ldap.util.Base64;

import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public class PikeLDAP
{
	private void initFields()
	{
		LDAPip=null;
		LDAPport=-1;
		LDAPdn=null;
		LDAPpw=null;
		lc=null;
		LDAPSearchBase=null;
		LDAPFilter=null;
		LDAPQueryResults=null;
		LDAPValues=null;
		LDAPDetail=null;
		errors=new ArrayList();
		debug=false;
		LDAPkeystoreFile=null;
		SSLdebug=null;
	}
	public PikeLDAP (String LDAPip,int LDAPport,String LDAPdn,String LDAPpw)
	{
		initFields();
		this.LDAPip=LDAPip;
		this.LDAPport=LDAPport;
		this.LDAPdn=LDAPdn;
		this.LDAPpw=LDAPpw;
	}
	public PikeLDAP (String LDAPip,int LDAPport,String LDAPdn,String LDAPpw,String LDAPkeystoreFile)
	{
		initFields();
		this.LDAPip=LDAPip;
		this.LDAPport=LDAPport;
		this.LDAPkeystoreFile=LDAPkeystoreFile;
		this.LDAPdn=LDAPdn;
		this.LDAPpw=LDAPpw;
	}
	public String[] getErrors()
	{
		// Returns null rather than an empty array when nothing has been recorded, so callers must
		// null-check before iterating.
		return errors.size()>0?(String[]) errors.toArray(new String[errors.size()]):null;
	}
	public Object[][][] getLDAPValues()
	{
		return LDAPValues;
	}
	public Object[][][] getLDAPValues(String attribute)
	{
		return LDAPValues;
	}
	public boolean setPikeLDAPDebug(boolean debug)
	{
		this.debug=debug;
		return this.debug;
	}
	public void setLDAPkeystore(String LDAPkeystoreFile)
	{
		this.LDAPkeystoreFile=LDAPkeystoreFile;
	}
	public void setLDAPSSLdebug(String SSLdebug)
	{
		this.SSLdebug=SSLdebug;
	}
	public boolean PikeLDAPConnect()
	{
		boolean ret=false;
		// TLS setup happens only when a keystore is set; the trust store property and the static
		// socket factory are process-wide, so they affect every later LDAP connection in the JVM.
		if(LDAPkeystoreFile!=null)
		{
			Security.addProvider(Security.getProvider("SunJSSE"));
			if(SSLdebug!=null)
				System.setProperty("javax.net.debug",SSLdebug);
			System.setProperty("javax.net.ssl.trustStore",LDAPkeystoreFile);
			LDAPSocketFactory ssf=new LDAPJSSESecureSocketFactory();
			LDAPConnection.setSocketFactory(ssf);
		}
		lc=new LDAPConnection();
		// Without both a bind DN and a password the method neither connects nor records an error;
		// it just returns false, leaving an unconnected object in lc.
		if(LDAPdn!=null&&LDAPpw!=null)
			try
		{
			lc.connect(LDAPip,LDAPport);
			lc.bind(
		     LDAPConnection.LDAP_V3,LDAPdn,LDAPpw.getBytes("UTF8"));
	 		ret=true;
		}
		catch(Exception ldape)
		{
			errors.add(ldape.toString());
			ldape.printStackTrace();
		}
		return ret; 
	}
	public boolean PikeLDAPDisconnect()
	{
		// Returns true only when a connection object exists and disconnecting succeeds; it also
		// clears the trust store and SSL debug properties that PikeLDAPConnect may have set.
		try
		{
			if(lc!=null)
			{
				lc.disconnect();
				if (lc.isTLS()== true)
					lc.stopTLS();
				System.getProperties().remove("javax.net.ssl.trustStore");
				System.getProperties().remove("javax.net.debug");
				return true;
			}
		}
		catch(LDAPException ldape)
		{
			errors.add(ldape.toString());
			ldape.printStackTrace();
		}
		return false;
	}
	public void setPikeLDAPQuery(String LDAPSearchBase,String LDAPFilter)
	{
		this.LDAPSearchBase=LDAPSearchBase;
		this.LDAPFilter=LDAPFilter;
	}
	public void setPikeLDAPDetailQuery(String[] LDAPDetail)
	{
		this.LDAPDetail=LDAPDetail;
	}
	public boolean PikeLDAPExecuteQuery()
	{
		boolean ret=false;
		if(LDAPSearchBase!=null&&LDAPFilter!=null&&lc!=null)
			try
		{
			// SCOPE_ONE matches only the direct children of the base, not the base itself or
			// deeper entries; a null LDAPDetail requests all user attributes, and false asks for
			// values as well as names.
			LDAPQueryResults=lc.search(LDAPSearchBase,
		                                 LDAPConnection.SCOPE_ONE,
		                                 LDAPFilter,
		                                 LDAPDetail,
		                                 false);
			int row=0;
			int count=0;
			ret=true;
			LDAPEntry[] nextEntry=null;
			
			ArrayList al=null;
			// Results are drained into a list first so the entry count is known before sizing
			// LDAPValues; an entry that fails to read is skipped and makes the method return
			// false, while the rest are still processed.
			while(LDAPQueryResults.hasMore())
			{
				if(al==null)
					al=new ArrayList();
				try
				{
					al.add(LDAPQueryResults.next());
					count++;
				}
				catch(com.novell.ldap.LDAPException e)
				{
					errors.add(e.toString());
					if(debug==true)
						System.out.println("Error: "+e.toString());
					e.printStackTrace();
					ret=false;
				}
			}
			if(al!=null)
				nextEntry=(LDAPEntry[])al.toArray(new LDAPEntry[al.size()]);
			// Each query gets its own result; with no entries it stays null.
			LDAPValues=(nextEntry!=null?new Object[count][][]:null);
			for(int k=0;nextEntry!=null&&k<nextEntry.length;k++)
			{
				if(debug==true)
				{	System.out.println("\n"+nextEntry[k].getDN());
					System.out.println("  Attributes: ");
				}
				LDAPAttributeSet attributeSet = nextEntry[k].getAttributeSet();
				Iterator allAttributes = attributeSet.iterator();
				if(debug==true)
					System.out.println("Pocet atributu:"+(attributeSet.size()+1));
				// Each entry gets a row sized by its own attributes.
				LDAPValues[row]=new Object[attributeSet.size()+1][2];
				int row_in_row=0;
				if(debug==true)
					System.out.println(count+":"+row);
				// Slot 0 of each entry row always holds the pair ("dn", distinguished name), so an
				// entry with attributes cn and mail yields three pairs: dn, cn, mail.
				LDAPValues[row][row_in_row][0]="dn";
				LDAPValues[row][row_in_row][1]=nextEntry[k].getDN();
				row_in_row++;
				while(allAttributes.hasNext())
				{
					LDAPAttribute attribute =(LDAPAttribute)allAttributes.next();
					String attributeName = attribute.getName();
					if(debug==true)
						System.out.println("    " + attributeName);
					Enumeration allValues = attribute.getByteValues();
					if(allValues != null)
					{
						if(debug==true)
							System.out.println("Pocet hodnot atributu:"+attribute.size());
						while(allValues.hasMoreElements())
						{
							byte[] Value = (byte[])allValues.nextElement();
							String SValue=null;
							// LDIF-safe values are kept as text, anything else is stored as its
							// Base64 encoding, so every stored value is a String.
							if(Base64.isLDIFSafe(Value))
							{
								SValue=new String(Value);
								if(debug==true)
									System.out.println("    S  " + SValue);
							}
							else
							{
								SValue=Base64.encode(Value);
								if(debug==true)
									System.out.println("    B  " + SValue );
							}
							LDAPValues[row][row_in_row][0]=attributeName;
							LDAPValues[row][row_in_row][1]=SValue;
						}
					}
					row_in_row++;
				}
				row++;
			}
			return ret;
		}
		catch(LDAPException ldape)
		{
			ret=false;
			errors.add(ldape.toString());
			ldape.printStackTrace();
		}
		return ret; 
	}
	public LDAPConnection getPikeLDAPConnection()
	{
		return lc; 
	}
	/**
	 * Collects column 1 of every pair whose name matches exactly, case-sensitively, across all
	 * entries in entry order; returns null when nothing matches.
	 */
	public String[] getLDAPValue(String attribute)
	{
		String[] ret=null;
		if(LDAPValues!=null)
		{
			ArrayList al=null;
			for(int i=0;i<LDAPValues.length;i++)
				for(int j=0;j<LDAPValues[i].length;j++)
				{	
					if(LDAPValues[i][j][0]!=null&&LDAPValues[i][j][0].equals(attribute))
					{
						if(al==null)
							al=new ArrayList();
						al.add(LDAPValues[i][j][1]);
					}
				}
			if(al!=null)
				ret=(String[])al.toArray(new String[al.size()]);

			return ret;
		}
		// Reached when no result array exists, for example before any query or after a search that
		// returned no entries.
		errors.add("LDAP: pro dotaz '"+LDAPSearchBase+"' a detail '"+LDAPFilter+"'\r\n");
		errors.add("LDAP: nelze najít hodnotu pro atribut '"+attribute+"'");
		return ret;
	}
	public static void main(String[] args)
	{
		PikeLDAP pl=new PikeLDAP("127.0.0.1",636,"cn=LDAP manager,ou=unit,o=exampleorg,c=cz","secret");
		pl.setLDAPkeystore("/home/user/ldapclient.keystore");
		if(pl.PikeLDAPConnect()==true)
		{ 	
			pl.setPikeLDAPQuery("ou=osoby,ou=unit,o=exampleorg,c=cz","(cn=Petr Novak)");
			pl.setPikeLDAPDetailQuery(new String[]{"cn"});
			pl.PikeLDAPExecuteQuery();
System.out.println(pl.getLDAPValue("cn")[0]);

			pl.PikeLDAPDisconnect();
		}
	}
	private String LDAPip;
	private int LDAPport;
	private String LDAPdn;
	private String LDAPpw;
	private LDAPConnection lc;
	private String LDAPSearchBase;
	private String LDAPFilter;
	private LDAPSearchResults LDAPQueryResults;
	/**
	 * Per entry, an array of [name, value] pairs: index 0 is the DN pair and each later index
	 * holds one attribute; null when the last search found no entries.
	 */
	private Object[][][] LDAPValues;
	private String[] LDAPDetail;
	/**
	 * Error texts accumulate across all calls on this instance; nothing in this class clears them.
	 */
	private ArrayList errors;
	private boolean debug;
	private String LDAPkeystoreFile;
	// value for the javax.net.debug system property, e.g. ssl:handshake:verbose
	private String SSLdebug;
}

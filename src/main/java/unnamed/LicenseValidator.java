/*
 * Checks a licence held as Java properties text and keeps its fields in static state for the rest
 * of the program. loadLicense parses and stores the fields. validate then checks, in order, the
 * RSA signature over the fields, the time window, the IP binding and the MAC binding. Any failure
 * surfaces as a LicenseException. checkState is shared: resetState sets it to -100, which makes
 * checkIp and checkMac return at once and switches checkCaIssued to an issuer-name test. checkDemo
 * and checkCaIssued take certificates from the caller and compare their distinguished-name
 * attributes with fixed name lists.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class LicenseValidator {

    /**
     * Starts at 100 and only resetState changes it, to -100. checkIp, checkMac and checkCaIssued
     * test for exactly -100, so any other value gives the full path.
     */
    private static int checkState = 100;
    private static String dependency;
    private static String timeboundFlag;
    private static String start;
    private static String end;
    private static String binding;
    private static String ip;
    private static String signature;
    private static String certificate;
    private static String logo;
    private static String version;
    private static String mac;
    private static String intraCheck;
    private static String dhruvamCheck;
    private static String npciCheck;
    private static String serialNumberCheck;
    private static String serialNumber;
    private static String keyUsageCheck;

    /**
     * Base64 text that verifySignature decodes and compares byte for byte with the signature of
     * the licence's certificate.
     */
    private static final String encodedKey = "mnMYbEDD6Sykz5oSFxXfBGb0Wx1X6HEaSWyy8HgDbtpGcJGxWju8ULKFkOptJX4Fz6v+XNsP9/NYAr8PEhC7nlwageDSFcPlzpp6rFruZRkhpv+oNwiLDQHuGGOikHL+0BGPAErR/YcA8X9+jXudGvZmiAucZWtXe65taflH3QO1zYwHgvunOHDQ1qRN/fPuOCQkELxp4XWcn64o+S/tQMNpoi3hL6MZBL5SqiUrB92bLRdKYWfcXkUF3o/LAy+jYYo6IgMcjob4teYFHUjJ7tZ6N8tx/oZqUlp9O3Y+mBnEBwKziPwjvn+GGe7X67+nRyMGMAimBCCHEtD0rpIU9g==";

    private static Logger LOG = Logger.getLogger(LicenseValidator.class);

    /**
     * checkDemo matches a certificate subject CN against these names, ignoring case.
     */
    private static String[] demoNames = { "Demo", "Demo1", "Demo2", "Demo3", "Demo4", "Demo5" };

    /**
     * In the -100 branch of checkCaIssued, the issuer's OU, O or CN must equal one of these
     * entries, ignoring case.
     */
    private static String[] trustedCaNames = { "Example Holdings Inc.", "Example Holdings Root CA", "EH - Root CA Chain" };

    /**
     * Nothing in this class sets the state back, so the -100 setting lasts for the rest of the JVM
     * run.
     */
    public static void resetState() {
	checkState = -100;
    }

    public static int getState() {
	return checkState;
    }

    /**
     * Loads the license properties from the given stream.
     * 
     * @param fileStream
     * @throws LicenseException
     */
    public static void loadLicense(byte[] fileStream) throws LicenseException {

	// A null or zero-length array fails before any parsing, with the same message as a malformed
	// licence.
	if (fileStream == null || fileStream.length <= 0) {
	    System.out.println("*******************LICENSE NOT FOUND IN THE JAR***********************");
	    throw new LicenseException("license Stream is corrupted");
	}

	// Fields are stored one by one as they pass. A failure partway leaves the earlier fields from
	// this stream and the later ones from any previous load.
	try {
	    Properties prop = new Properties();
	    prop.load(new ByteArrayInputStream(fileStream));

	    // These twelve keys must be present, even if empty. "Product Name" is only required here
	    // and never read. INTRA_CHECK and the keys after it are absent from this list but are
	    // required non-empty below.
	    if (!prop.containsKey("DEPENDENCY")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("TIMEBOUND")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("START")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("LOGO")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("END")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("BINDING")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("IP")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("SIGNATURE")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("CERTIFICATE")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("VERSION")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("Product Name")) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    if (!prop.containsKey("MAC")) {
		throw new LicenseException("license Stream is corrupted");
	    }

	    String dependency = prop.getProperty("DEPENDENCY");
	    if (dependency == null || dependency.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setDependency(dependency);

	    String logo = prop.getProperty("LOGO");
	    if (logo == null || logo.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setLogo(logo);

	    String timebound = prop.getProperty("TIMEBOUND");
	    if (timebound == null || timebound.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setTimebound(timebound);

	    // START and END may be empty only when TIMEBOUND is not exactly "Y" (case-sensitive). When
	    // empty, the setter is skipped and the field keeps any earlier value.
	    String start = prop.getProperty("START");
	    if (start == null || start.length() == 0) {
		if (prop.getProperty("TIMEBOUND").equals("Y")) {
		    throw new LicenseException("license Stream is corrupted");
		}
	    } else {
		setStart(start);
	    }

	    String end = prop.getProperty("END");
	    if (end == null || end.length() == 0) {
		if (prop.getProperty("TIMEBOUND").equals("Y") ) {
		    throw new LicenseException("license Stream is corrupted");
		}
	    } else {
		setEnd(end);
	    }

	    String binding = prop.getProperty("BINDING");
	    if (binding == null || binding.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setBinding(binding);

	    // The IP list is mandatory only for BINDING "I" and the MAC list only for BINDING "M".
	    // Otherwise an empty value leaves the field as it was.
	    String ip = prop.getProperty("IP");
	    if (ip == null || ip.length() == 0) {
		if (prop.getProperty("BINDING").equals("I")) {
		    throw new LicenseException("license Stream is corrupted");
		}
	    } else {
		setIp(ip);
	    }

	    String mac = prop.getProperty("MAC");
	    if (mac == null || mac.length() == 0) {
		if (prop.getProperty("BINDING").equals("M")) {
		    throw new LicenseException("license Stream is corrupted");
		}
	    } else {
		setMac(mac);
	    }

	    String signature = prop.getProperty("SIGNATURE");
	    if (signature == null || signature.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setSignature(signature);

	    String certificate = prop.getProperty("CERTIFICATE");
	    if (certificate == null || certificate.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setCertificate(certificate);

	    String version = prop.getProperty("VERSION");
	    if (version == null || version.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setVersion(version);

	    // These four flags must be non-empty whatever their value. Only SERIAL_NUMBER_CHECK
	    // controls another key.
	    String intra = prop.getProperty("INTRA_CHECK");
	    if (intra == null || intra.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setIntraCheck(intra);

	    String dhruvam = prop.getProperty("DHRUVAM_CHECK");
	    if (dhruvam == null || dhruvam.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setDhruvamCheck(dhruvam);

	    String npci = prop.getProperty("NPCI_CHECK");
	    if (npci == null || npci.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setNpciCheck(npci);

	    String serialNumberCheck = prop.getProperty("SERIAL_NUMBER_CHECK");
	    if (serialNumberCheck == null || serialNumberCheck.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setSerialNumberCheck(serialNumberCheck);

	    // SERIAL_NUMBER is required only when SERIAL_NUMBER_CHECK equals "Y".
	    String serialNumber = prop.getProperty("SERIAL_NUMBER");
	    if (serialNumber == null || serialNumber.length() == 0) {
		if (prop.getProperty("SERIAL_NUMBER_CHECK").equals("Y")) {
		    throw new LicenseException("license Stream is corrupted");
		}
	    } else {
		setSerialNumber(serialNumber);
	    }

	    String keyUsage = prop.getProperty("KEY_USAGE_CHECK");
	    if (keyUsage == null || keyUsage.length() == 0) {
		throw new LicenseException("license Stream is corrupted");
	    }
	    setKeyUsageCheck(keyUsage);

	} catch (Exception e) {
	    // Every failure, including the LicenseExceptions thrown above, is rewrapped, so the
	    // message reads "license Stream is corrupted : " followed by the inner exception's text.
	    throw new LicenseException("license Stream is corrupted" + " : " + e.toString());
	}
    }

    /**
     * Collects every address of every local network interface and accepts the licence when any
     * comma-separated token of the IP field matches one of them. Only BINDING "I" triggers the
     * check.
     */
    private static void checkIp() throws LicenseException {
	if (checkState == -100) {
	    return;
	}
	if (binding.equals("I")) {
	    boolean ipFound = false;
	    // Tokens are not trimmed, so a space after a comma becomes part of the next token and must
	    // appear in the local address text.
	    StringTokenizer st = new StringTokenizer(ip, ",");
	    List<String> list = new ArrayList<String>();
	    Enumeration<NetworkInterface> enumer = null;
	    try {
		// An interface lookup error aborts validation rather than counting as "not found".
		enumer = NetworkInterface.getNetworkInterfaces();
		while (enumer.hasMoreElements()) {
		    NetworkInterface ifc = enumer.nextElement();
		    Enumeration<InetAddress> ifcEnumer = ifc.getInetAddresses();
		    while (ifcEnumer.hasMoreElements()) {
			InetAddress addr = ifcEnumer.nextElement();
			list.add(addr.getHostAddress());
			LOG.info("IP address: " + addr.getHostAddress());
		    }
		}
	    } catch (SocketException exp) {
		LOG.error("CheckIP SocketExp::: " + exp.toString());
		throw new LicenseException("Error Occured while validating license file : " + exp.toString());
	    } catch (Exception exp) {
		LOG.error("CheckIP Exp:: " + exp.toString());
		throw new LicenseException("Error Occured while validating license file : " + exp.toString());
	    }
	    while (st.hasMoreTokens()) {
		String tok = null;
		tok = st.nextToken();
		if (tok.endsWith("*")) {
		    // wildcard entry: match any local address containing the prefix
		    String value = tok.substring(0, tok.indexOf("*"));
		    for (int i = 0; i < list.size(); i++) {
			tok = list.get(i);
			if (tok.contains(value)) {
			    ipFound = true;
			    break;
			}
		    }
		} else if (list.contains(tok)) {
		    ipFound = true;
		    break;
		}
	    }
	    // No token matched any address, including the case where the machine reports no addresses
	    // at all.
	    if (!ipFound) {
		LOG.error("checkIP()::::IP address not found");
		throw new LicenseException("Invalid license. Please procure a valid license");
	    }

	}
    }

    /**
     * Reads the host's hardware address from command output and compares it with each trimmed,
     * comma-separated entry of the MAC field. It only runs for BINDING "M".
     */
    public static void checkMac() throws LicenseException {

	if (checkState == -100) {
	    return;
	}

	// The OS name is lower-cased first, so "Windows 10" matches the "windows" prefix test.
	String OS = System.getProperty("os.name").toLowerCase();
	String macValue = null;
	if (binding.equals("M")) {
	    if (OS.trim().startsWith("windows") || OS.trim().indexOf("windows") > 0) {
		try {
		    Process _process = Runtime.getRuntime().exec("ipconfig /all");

		    BufferedReader rdr = new BufferedReader(new InputStreamReader(_process.getInputStream()));
		    String line = null;

		    while ((line = rdr.readLine()) != null) {
			// The first "Physical Address" line in the ipconfig output wins. Its text after ": "
			// becomes the candidate value.
			Matcher m = Pattern.compile(".*Physical Address.*: (.*)").matcher(line);
			if (m.matches()) {
			    macValue = m.group(1);
			    break;
			}
		    }

		    rdr.close();
		} catch (IOException ex) {
		    throw new LicenseException("Invalid license. Please procure a valid license:" + ex.toString());
		}
	    } else {
		try {
		    Process _process = Runtime.getRuntime().exec("/sbin/ifconfig");

		    BufferedReader _bufReader = new BufferedReader(new InputStreamReader(_process.getInputStream()));
		    String line;

		    while ((line = _bufReader.readLine()) != null) {
			int macIndex = line.indexOf("HWaddr");

			// On other systems every line with "HWaddr" after its first character is taken, and
			// each one overwrites macValue, so the last such line wins.
			if (macIndex <= 0) {
			    LOG.debug("HWaddr not found in the line read");
			    continue;
			}

			LOG.debug("HWaddr found at index" + macIndex);
			// Example: "eth0  Link encap:Ethernet  HWaddr 00:11:22:33:44:55  " yields "
			// 00:11:22:33:44:55  ". Removing spaces below leaves "00:11:22:33:44:55".
			String mac = line.substring(macIndex + "HWaddr".length());
			if (mac != null) {
			    macValue = mac;
			    LOG.debug("mac Value is " + macValue);
			}
		    }
		    LOG.debug("End of input breaking out of the loop");
		    _bufReader.close();
		} catch (IOException ex) {
		    throw new LicenseException("Invalid license. Please procure a valid license:" + ex.toString());
		}

	    }
	    // remove spaces
	    if (macValue != null) {
		macValue = macValue.replaceAll(" ", "");
	    }

	    boolean macFound = false;
	    // Only spaces are removed from the host value, so a licence entry must use the same
	    // separators and letter case that the command prints.
	    StringTokenizer st = new StringTokenizer(mac, ",");
	    while (st.hasMoreTokens()) {
		if (macValue != null && macValue.equals(st.nextToken().trim())) {
		    macFound = true;
		    break;
		}
	    }
	    if (!macFound) {
		throw new LicenseException("Invalid license. Please procure a valid license");
	    }

	}
    }

    /**
     * START and END are read as epoch milliseconds. The check only runs when TIMEBOUND is "Y", and
     * loadLicense then guarantees both are non-empty. A non-numeric value throws
     * NumberFormatException, which is not wrapped.
     */
    private static void checkTime() throws LicenseException {
	if (timeboundFlag.equals("Y")) {
	    long start1 = Long.parseLong(start);
	    long end1 = Long.parseLong(end);
	    long current = System.currentTimeMillis();

	    // Both bounds are inclusive: a current time equal to start1 or end1 passes.
	    if (start1 > current) {
		LOG.error("License is not yet valid");
		throw new LicenseException("License is not yet valid");
	    }
	    if (end1 < current) {
		LOG.error("License has expired");
		throw new LicenseException("License has expired");
	    }
	    LOG.info("License is valid with respect to time");
	}
    }

    /**
     * Verifies the stored Base64 signature over buildLicenseData's bytes with the public key of
     * the certificate carried in the licence. It then requires that certificate's own signature to
     * match the embedded bytes.
     */
    private static void checkSignature() throws LicenseException {
	Provider sp = null;
	Provider[] providers = Security.getProviders();
	// The loop does not stop at a match, so the last provider whose description contains either
	// name is the one used.
	for (Provider s : providers) {
	    if (s.toString().indexOf("SunRsaSign") >= 0) {
		sp = Security.getProvider("SunRsaSign");
		LOG.debug("Found provider : " + sp);
	    } else if (s.toString().indexOf("IBMJCE") >= 0) {
		sp = Security.getProvider("IBMJCE");
		LOG.debug("Found provider : " + sp);
	    }
	}
	if (sp == null) {
	    LOG.error("No Provider matches");
	}
	String algorithm = null;

	boolean valid = false;
	byte[] text = null;
	byte[] sign = null;
	PublicKey pubKey = null;
	/* Create byte array from license file */
	text = buildLicenseData();
	/* Create byte array from signature string */
	sign = Base64Encoder.decode(signature);
	/* Create certificate from certificate string */
	String pemCert = toPem(certificate);
	// parseCertificate throws LicenseException on bad input, so cert is non-null below.
	X509Certificate cert = parseCertificate(pemCert);

	pubKey = cert.getPublicKey();
	try {
	    // SHA1withRSA must match the algorithm used to sign the licence. Changing it makes every
	    // existing licence fail verification.
	    algorithm = "SHA1withRSA";
	    Signature sig = null;
	    sig = Signature.getInstance(algorithm, sp);
	    sig.initVerify(pubKey);
	    sig.update(text);
	    valid = sig.verify(sign);

	} catch (Exception ex) {
	    LOG.error("CheckSignature  " + ex.toString());
	    throw new LicenseException("Error Occured while validating license file : " + ex.toString());
	}
	if (!valid) {
	    throw new LicenseException("License file is corrupted");
	}

	// Passing the first check only shows the fields were signed by the enclosed certificate's key.
	// This second step ties that certificate to the embedded bytes.
	verifySignature(cert.getSignature());

    }

    /**
     * Decodes encodedKey and requires it to be the same length as the certificate signature and
     * equal at every index.
     */
    private static void verifySignature(byte[] certSignature) throws LicenseException {
	byte[] signature = null;
	try {
	    signature = Base64Encoder.decode(encodedKey);

	    boolean result = true;
	    // The length test comes first, so the index loop never reads past either array.
	    if (signature == null || signature.length != certSignature.length) {
		throw new LicenseException("Invalid license. Please procure a valid license");
	    }

	    for (int i = 0; i < certSignature.length; i++) {
		if (certSignature[i] != signature[i]) {
		    result = false;
		    break;
		}
	    }

	    if (!result) {
		throw new LicenseException("Invalid license. Please procure a valid license");
	    }
	} catch (Exception e) {
	    // The mismatch exceptions thrown above are also caught here, so callers see them behind
	    // the "Error Occured while validating license file : " prefix.
	    LOG.error("Verify Signature:: " + e.toString());
	    throw new LicenseException("Error Occured while validating license file : " + e.toString());
	}
    }

    /**
     * Rebuilds the signed text by joining each key name directly with its stored value, with no
     * separators, in a fixed order. Example: DEPENDENCY=A and TIMEBOUND=N start the text as
     * "DEPENDENCYATIMEBOUNDN". A field never set appears as "null". The order and key spellings
     * must stay in step with whatever produced SIGNATURE.
     */
    static byte[] buildLicenseData() {
	StringBuilder sb = new StringBuilder();
	sb.append("DEPENDENCY").append(dependency)
	   .append("TIMEBOUND").append(timeboundFlag).append("START").append(start).append("END").append(end).append("LOGO").append(logo)
	   .append("BINDING").append(binding).append("IP").append(ip).append("MAC").append(mac).append("VERSION").append(version)
	   .append("INTRA_CHECK").append(intraCheck).append("DHRUVAM_CHECK").append(dhruvamCheck).append("NPCI_CHECK").append(npciCheck)
	   .append("SERIAL_NUMBER_CHECK").append(serialNumberCheck).append("SERIAL_NUMBER").append(serialNumber).append("KEY_USAGE_CHECK").append(keyUsageCheck);

	// getBytes uses the platform default charset, so non-ASCII values can give different bytes on
	// different hosts.
	return sb.toString().getBytes();
    }

    /**
     * Wraps bare Base64 certificate text in PEM header and footer lines, cut into 64-character
     * lines.
     */
    private static String toPem(String str) {
	String certPem = "-----BEGIN CERTIFICATE-----";
	int len = 64;
	// Example: 130 characters give lines of 64 and 64, with 2 left for the last line. A
	// 128-character input leaves 64 after one pass, because the test is strict, and those are
	// written as the last line. The else branch is reached only for empty input.
	while (str.length() > len) {
	    certPem += "\n" + str.substring(0, len);
	    str = str.substring(len, str.length());
	}
	if (str.length() > 0) {
	    certPem += "\n" + str + "\n" + "-----END CERTIFICATE-----";
	} else {
	    certPem += "\n" + "-----END CERTIFICATE-----";

	}
	return certPem;

    }

    /**
     * The whole PEM text is handed to the X.509 CertificateFactory. Any parse error becomes a
     * LicenseException.
     */
    private static X509Certificate parseCertificate(String sCert) throws LicenseException {
	X509Certificate cer = null;
	try {
	    ByteArrayInputStream bais = new ByteArrayInputStream(sCert.getBytes());
	    CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    cer = (X509Certificate) cf.generateCertificate(bais);

	    bais.close();
	} catch (Exception es) {
	    LOG.error("getX509Certificate  " + es.toString());
	    throw new LicenseException("Error Occured while validating license file : " + es.toString());
	}
	return cer;
    }

    /**
     * In state -100, this splits the issuer DN of cer on commas and accepts it if its OU, O or CN
     * equals a trustedCaNames entry, ignoring case. Otherwise it walks certs and accepts when any
     * subject has an exact O or CN match against two fixed names.
     */
    public static void checkCaIssued(X509Certificate cer, X509Certificate[] certs) throws LicenseException {
	try {

	    if (checkState == -100) {
		boolean isTrustedCa = false;
		// A null issuer principal throws here, and the outer catch turns that into a
		// LicenseException.
		String dn = cer.getIssuerX500Principal().toString();
		if (dn != null && dn.length() > 0) {
		    String[] dnAttrs = dn.split(",");
		    String oValue = null;
		    String ouValue = null;
		    String cnValue = null;

		    // If an attribute type repeats, the later value overwrites the earlier one.
		    for (String dnAttr : dnAttrs) {
			if (dnAttr.trim().startsWith("OU=") || dnAttr.trim().startsWith("OU =")) {
			    ouValue = dnAttr.trim().substring("OU".length() + 1).trim();
			}
			if (dnAttr.trim().startsWith("O=") || dnAttr.trim().startsWith("O =")) {
			    oValue = dnAttr.trim().substring("O".length() + 1).trim();
			}

			if (dnAttr.trim().startsWith("CN=") || dnAttr.trim().startsWith("CN =")) {
			    cnValue = dnAttr.trim().substring("CN".length() + 1).trim();
			}
		    }
		    // A null attribute never equals a name, because equalsIgnoreCase returns false for
		    // null.
		    for (int i = 0; i < trustedCaNames.length; i++) {
			String trustedCaName = trustedCaNames[i];
			if (!(trustedCaName.equalsIgnoreCase(ouValue) || trustedCaName.equalsIgnoreCase(oValue) || trustedCaName.equalsIgnoreCase(cnValue))) {
			    continue;
			}

			isTrustedCa = true;

			break;
		    }

		} else {
		    throw new LicenseException("Issuer of the certificate could not be verified.");
		}

		if (!isTrustedCa) {
		    throw new LicenseException(dn + "Certificate not EH-CA dependent");
		}
	    } else {
		// certs must be non-null. An empty array gives no match and fails below.
		boolean isTrustedCa = false;
		String subjectDN = "";
		for (int i = 0; i < certs.length; i++) {
		    subjectDN = certs[i].getSubjectX500Principal().toString();

		    if (subjectDN != null && subjectDN.length() > 0) {
			String oValue = null;
			String cnValue = null;

			// CN is consulted only when the subject has at least one O attribute and none of them
			// matched.
			String[] dnAttr = splitDnAttribute(subjectDN, "O");
			if (dnAttr != null && dnAttr.length > 0) {
			    for (String str : dnAttr) {
				oValue = str.trim();
				if (oValue.equals("Example Holdings Inc.")) {
				    isTrustedCa = true;
				    break;
				}
			    }
			    // Exact, case-sensitive comparison, unlike the other branch.
			    if (!isTrustedCa) {
				dnAttr = splitDnAttribute(subjectDN, "CN");
				if (dnAttr != null && dnAttr.length > 0) {
				    for (String str : dnAttr) {
					cnValue = str.trim();
					if (cnValue.equals("Example Holdings Root CA")) {
					    isTrustedCa = true;
					    break;
					}
				    }
				}
			    }
			}

			if (isTrustedCa) {
			    break;
			}
		    } else {
			throw new LicenseException("Issuer of the certificate could not be verified.");
		    }

		}

		if (!isTrustedCa) {
		    throw new LicenseException("Certificate not EH-CA dependent");
		}
	    }
	} catch (Exception ex) {
	    // Wraps everything, including the specific LicenseExceptions above, into the generic
	    // validation message.
	    LOG.error("isEHCAIssued  " + ex.toString());
	    throw new LicenseException("Error Occured while validating license file : " + ex.toString());
	}
    }

    /**
     * Accepts only when the subject CN of cer equals a demoNames entry, ignoring case, and then
     * delegates the issuer test to checkCaIssued with the same arguments.
     */
    public static void checkDemo(X509Certificate cer, X509Certificate[] certs) throws LicenseException {
	boolean isDemo = false;
	try {
	    String dn = cer.getSubjectX500Principal().toString();
	    if (dn != null && dn.length() > 0) {
		String[] dnAttrs = dn.split(",");
		String cnValue = null;
		for (String dnAttr : dnAttrs) {
		    // Attributes are not trimmed before the "CN=" test. When CN repeats, the last match
		    // wins.
		    if (dnAttr.startsWith("CN=")) {
			cnValue = dnAttr.substring("CN=".length());
		    }
		}
		for (int i = 0; i < demoNames.length; i++) {
		    String demoName = demoNames[i];
		    if (demoName.equalsIgnoreCase(cnValue)) {
			isDemo = true;
			break;
		    }
		}
	    } else {
		throw new LicenseException("Issuer of the certificate could not be verified.");
	    }

	    // A failure from checkCaIssued is wrapped a second time by the catch below.
	    if (isDemo) {
		checkCaIssued(cer, certs);
	    } else {
		throw new LicenseException("Certificate not valid for evaluation version");
	    }

	} catch (Exception ex) {
	    LOG.error("isDemo  " + ex.toString());
	    throw new LicenseException("Error Occured while validating license file : " + ex.toString());
	}
    }

    /**
     * loadLicense must have succeeded first, or the field reads inside these checks throw
     * NullPointerException. The signature check runs first, so the time and binding tests only
     * ever read signed values.
     */
    public static void validate() throws LicenseException {
	checkSignature();
	checkTime();
	checkIp();
	checkMac();
    }

    public static String getDependency() {
	return dependency;
    }

    private static void setDependency(String dependency) {
	LicenseValidator.dependency = dependency;
    }

    private static void setStart(String start) {
	LicenseValidator.start = start;
    }

    private static void setEnd(String end) {
	LicenseValidator.end = end;
    }

    private static void setBinding(String binding) {
	LicenseValidator.binding = binding;
    }

    private static void setIp(String ip) {
	LicenseValidator.ip = ip;
    }

    private static void setSignature(String signature) {
	LicenseValidator.signature = signature;
    }

    private static void setCertificate(String certificate) {
	LicenseValidator.certificate = certificate;
    }

    public static String getVersion() {
	return version;
    }

    private static void setVersion(String version) {
	LicenseValidator.version = version;
    }

    private static void setLogo(String logo) {
	LicenseValidator.logo = logo;
    }

    public static String getLogo() {
	return logo;
    }

    private static void setMac(String mac) {
	LicenseValidator.mac = mac;
    }

    public static String getTimebound() {
	return timeboundFlag;
    }

    /**
     * Public, unlike the other core setters, so a caller can change TIMEBOUND after loading.
     * Because TIMEBOUND is part of the signed text, a changed value then fails checkSignature.
     */
    public static void setTimebound(String timebound) {
	LicenseValidator.timeboundFlag = timebound;
    }

    /**
     * Returns the trimmed value after the first '=' of every comma-separated part containing str
     * followed by "=" or " =". The first pass sizes the array and the second fills it. Example:
     * "CN=Foo, O=Bar, C=IN" with "O" returns ["Bar"].
     */
    private static String[] splitDnAttribute(String subDN, String str) {
	String[] dnAttr = null;

	int count = 0;
	String[] str1 = subDN.split(",");
	for (int i = 0; i < str1.length; i++) {
	    if (str1[i].contains(str + "=") || str1[i].contains(str + " =")) {
		count++;
	    }

	}
	dnAttr = new String[count];
	int ctr = 0;
	for (int j = 0; j < str1.length; j++) {
	    if (str1[j].contains(str + "=") || str1[j].contains(str + " =")) {
		// Only the first '=' splits the part, so any later '=' stays inside the value.
		int index = str1[j].indexOf("=", 0);
		dnAttr[ctr] = str1[j].substring(index + 1).trim();
		ctr++;
	    }
	}

	return dnAttr;
    }

    public static String getIntraCheck() {
	return intraCheck;
    }

    public static void setIntraCheck(String intraCheck) {
	LicenseValidator.intraCheck = intraCheck;
    }

    public static String getDhruvamCheck() {
	return dhruvamCheck;
    }

    public static void setDhruvamCheck(String dhruvamCheck) {
	LicenseValidator.dhruvamCheck = dhruvamCheck;
    }

    public static String getNpciCheck() {
	return npciCheck;
    }

    public static void setNpciCheck(String npciCheck) {
	LicenseValidator.npciCheck = npciCheck;
    }

    public static String getSerialNumberCheck() {
	return serialNumberCheck;
    }

    public static void setSerialNumberCheck(String serialNumberCheck) {
	LicenseValidator.serialNumberCheck = serialNumberCheck;
    }

    public static String getSerialNumber() {
	return serialNumber;
    }

    public static void setSerialNumber(String serialNumber) {
	LicenseValidator.serialNumber = serialNumber;
    }

    public static String getKeyUsageCheck() {
	return keyUsageCheck;
    }

    public static void setKeyUsageCheck(String keyUsageCheck) {
	LicenseValidator.keyUsageCheck = keyUsageCheck;
    }

    /**
     * The licence holds no session-login setting, so a token session is not kept ("N").
     */
    public static String getSessionLoginCheck() {
	return "N";
    }
}

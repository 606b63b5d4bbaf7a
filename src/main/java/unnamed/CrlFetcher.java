package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens the HTTP connection a CRL is downloaded over, directly or through an HTTP proxy.
 */
public class CrlFetcher {

	private String url;
	private Proxy proxy = Proxy.NO_PROXY;

	public CrlFetcher(String url) {
		this.url = url;
	}

	/**
	 * A null host or port leaves the connection direct.
	 */
	public void setProxy(String host, String port) {
		// A non-numeric port makes Integer.parseInt throw NumberFormatException, and the earlier
		// proxy is kept.
		if (host != null && port != null) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));
		} else {
			proxy = Proxy.NO_PROXY;
		}
	}

	public HttpURLConnection openConnection() throws IOException {
		// Only http and https URLs give an HttpURLConnection.
		return (HttpURLConnection) new URL(url).openConnection(proxy);
	}
}

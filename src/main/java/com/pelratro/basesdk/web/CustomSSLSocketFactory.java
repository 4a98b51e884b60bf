/*
 * Builds HTTP clients whose HTTPS sockets come from a TLS SSLContext, with both createSocket
 * methods overridden to delegate to it. Each of the three static builders loads an empty keystore,
 * wraps it in this factory, sets the browser-compatible hostname verifier and attaches the factory
 * to a new client. Each builder catches any exception, prints it and returns null, so callers must
 * check the result.
 */
package com.pelratro.basesdk.web;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CustomSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created with the instance; getInstance can throw NoSuchAlgorithmException, so the
	 * constructor has to declare it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	@SuppressWarnings("unused")
	public CustomSSLSocketFactory(final KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null arguments select the platform's default key managers, trust managers and random
		// source, so server certificates on sockets made from this context are checked against the
		// default trust store rather than the keystore given to super.
		sslContext.init(null, null, null);
	}

	@SuppressWarnings("unused")
	@Override
	public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException, UnknownHostException {
		// Called to layer TLS over an already connected socket, as when tunnelling HTTPS through a
		// proxy; the new socket comes from the context set up in the constructor.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@SuppressWarnings("unused")
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * Return a {@link HttpClient} object with the custom SSL socket factory set.
	 * 
	 * @return new HttpClient
	 */
	public static HttpClient getHttpClient() {
		HttpClient result = null;
		SSLSocketFactory customSSLSocketFactory;

		try {
			// A default-type keystore loaded with a null stream is initialized but holds no
			// entries.
			final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			customSSLSocketFactory = new CustomSSLSocketFactory(trustStore);
			customSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			final HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			// Turns off the Expect: 100-continue handshake, so request bodies are sent without
			// first waiting for an interim reply from the server.
			params.setBooleanParameter("http.protocol.expect-continue", false);

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(params, 60000);

			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(params, 60000);

			// Plain http on port 80 uses the standard socket factory; only https on port 443 goes
			// through this class.
			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", customSSLSocketFactory, 443));

			// The thread-safe manager pools connections, so the returned client can be shared
			// between threads for concurrent requests.
			final ThreadSafeClientConnManager trackingConnectionManager = new ThreadSafeClientConnManager(params, registry);
			result = new DefaultHttpClient(trackingConnectionManager, params);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Return a {@link AsyncHttpClient} object with the custom SSL socket factory set.
	 * 
	 * @return new AsyncHttpClient
	 */
	public static AsyncHttpClient getAsyncHttpClient() {		
		AsyncHttpClient result = null;

		try {
			final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			final SSLSocketFactory customSSLSocketFactory = new CustomSSLSocketFactory(trustStore);
			customSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			
			// Only the SSL socket factory is changed here; the timeouts and other settings stay as
			// the client was constructed.
			result = new AsyncHttpClient();
			result.setSSLSocketFactory(customSSLSocketFactory);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Return a {@link SyncHttpClient} object with the custom SSL socket factory set.
	 * 
	 * @return new SyncHttpClient
	 */
	public static SyncHttpClient getSyncHttpClient() {		
		SyncHttpClient result = null;

		try {
			final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			final SSLSocketFactory customSSLSocketFactory = new CustomSSLSocketFactory(trustStore);
			customSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			
			result = new SyncHttpClient();
			result.setSSLSocketFactory(customSSLSocketFactory);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}	
}

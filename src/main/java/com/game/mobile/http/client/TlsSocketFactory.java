/*
 * Wraps another SSLSocketFactory and limits the SSL sockets it creates to TLS 1.1 and 1.2, leaving
 * cipher suites and connection setup to the delegate. HttpClient installs it as the default HTTPS
 * factory. Each createSocket overload forwards to the delegate and passes the result through
 * enableTls. Any failure, IOException included, is rethrown without being declared.
 */
package com.game.mobile.http.client;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

	final SSLSocketFactory delegate;

	/**
	 * Protocols outside this list are switched off; setEnabledProtocols throws
	 * IllegalArgumentException if the socket supports neither, and that error leaves createSocket.
	 */
	private static final String[] ENABLED_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

	public TlsSocketFactory(SSLSocketFactory delegate) {
		this.delegate = delegate;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
		try {
			return enableTls(delegate.createSocket(socket, host, port, autoClose));
		} catch(Throwable thr) {
			throw rethrow(thr);
		}
	}

	@Override
	public Socket createSocket(String host, int port) {
		try {
			return enableTls(delegate.createSocket(host, port));
		} catch(Throwable thr) {
			throw rethrow(thr);
		}
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) {
		try {
			return enableTls(delegate.createSocket(host, port, localAddress, localPort));
		} catch(Throwable thr) {
			throw rethrow(thr);
		}
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int port) {
		try {
			return enableTls(delegate.createSocket(inetAddress, port));
		} catch(Throwable thr) {
			throw rethrow(thr);
		}
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) {
		try {
			return enableTls(delegate.createSocket(inetAddress, port, localAddress, localPort));
		} catch(Throwable thr) {
			throw rethrow(thr);
		}
	}

	private Socket enableTls(Socket socket) {

		// Sockets that are not SSLSockets are returned unchanged.
		if(socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
		}

		return socket;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes this cast a no-op, so the original exception type reaches the caller.
		throw (T) thrown;
	}
}

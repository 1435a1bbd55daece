/*
 * An OkHttp Platform backed by Conscrypt. buildIfAvailable returns an instance only when the
 * Conscrypt engine socket class can be loaded and Conscrypt reports itself available, and it makes
 * engine sockets the default. TLS contexts come from a new OpenSSLProvider. Hostname, session
 * tickets and ALPN protocols are set on Conscrypt sockets, while other sockets fall back to the
 * base Platform.
 */
package net.ralmero;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

public class ConscryptPlatform extends Platform {
   private ConscryptPlatform() {
   }

   public static Platform buildIfAvailable() {
      try {
         // This probe throws ClassNotFoundException when Conscrypt is absent, and the method then
         // returns null so the caller can pick another platform.
         Class.forName("org.conscrypt.ConscryptEngineSocket");
         if (!Conscrypt.isAvailable()) {
            return null;
         } else {
            Conscrypt.setUseEngineSocketByDefault(true);
            return new ConscryptPlatform();
         }
      } catch (ClassNotFoundException e) {
         return null;
      }
   }

   private Provider createProvider() {
      return new OpenSSLProvider();
   }

   @Override
   public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) throws IOException {
      if (Conscrypt.isConscrypt(sslSocket)) {
         // With a null hostname, SNI and session tickets are skipped, but ALPN protocols are still
         // set below.
         if (hostname != null) {
            Conscrypt.setUseSessionTickets(sslSocket, true);
            Conscrypt.setHostname(sslSocket, hostname);
         }

         Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toArray(new String[0]));
      } else {
         super.configureTlsExtensions(sslSocket, hostname, protocols);
      }

   }

   @Override
   public SSLContext getSSLContext() {
      try {
         // Each call builds a fresh provider for the new context.
         return SSLContext.getInstance("TLS", this.createProvider());
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException("No TLS provider", e);
      }
   }

   @Override
   @Nullable
   public String getSelectedProtocol(SSLSocket sslSocket) {
      return Conscrypt.isConscrypt(sslSocket) ? Conscrypt.getApplicationProtocol(sslSocket) : super.getSelectedProtocol(sslSocket);
   }
}

package app.model

import app.stamp.StampRepository
import app.ui.BootstrapDnsResolver
import collections.ArrayUtils
import dns.DnsOverHttpsClient
import app.stamp.HttpClient
import http.HttpClientBuilder
import interceptor.RetryInterceptor
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import tls.CertificateChainCleaner
import url.HttpUrlBuilder

class DnsOverHttpsClientProvider(
    val keyStore: KeyStore,
    val enableLogging: Boolean
) : StampRepository(9) {

    override fun createClient(): HttpClient {
        val trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(keyStore)
        }
        val trustManagers = trustFactory.trustManagers
        val keyFactory = KeyManagerFactory.getInstance("X509")
        val password = "".toCharArray()
        keyFactory.init(keyStore, password)
        val sslContext = SSLContext.getInstance("TLS")
        // A null SecureRandom makes the context use the platform default source.
        sslContext.init(keyFactory.keyManagers, trustManagers, null)
        val baseClient = HttpClient()
        val dnsUrl = "https://dns.google/dns-query".let {
            HttpUrlBuilder().apply { parse(null, it) }.build()
        }
        // Only one fixed bootstrap address is used to find the DoH host.
        val dnsServers = ArrayUtils.toList(arrayOf(InetAddress.getByName("8.8.8.8")))
        // The DoH lookups themselves resolve the DoH host through a fixed bootstrap address
        val dnsBuilder = baseClient.newBuilder()
        val bootstrapDns = BootstrapDnsResolver(dnsUrl.host, dnsServers)
        // Routes learned through the old resolver no longer apply, so the route database is
        // dropped whenever a different resolver goes in.
        if (bootstrapDns != dnsBuilder.dns) {
            dnsBuilder.routeDatabase = null
        }
        dnsBuilder.dns = bootstrapDns
        val dnsClient = HttpClient(dnsBuilder)
        val dnsOverHttpsClient = DnsOverHttpsClient(dnsClient, dnsUrl)
        val clientBuilder = HttpClientBuilder().apply {
            if (enableLogging) {
                interceptors.add(RetryInterceptor().apply { mode = 4 })
            }
            val socketFactory = sslContext.socketFactory
            // Only the first trust manager is used; the cast throws if it is not an
            // X509TrustManager.
            val x509TrustManager = trustManagers[0] as X509TrustManager
            // A new socket factory or trust manager also invalidates cached routes.
            if (socketFactory != sslSocketFactory || x509TrustManager != trustManager) {
                routeDatabase = null
            }
            sslSocketFactory = socketFactory
            // The chain cleaner is built from the same trust manager that is installed next, so
            // both work from the same trusted roots.
            certificateChainCleaner = CertificateChainCleaner.instance.create(x509TrustManager)
            trustManager = x509TrustManager
            if (dnsOverHttpsClient != dns) {
                routeDatabase = null
            }
            dns = dnsOverHttpsClient
        }
        return HttpClient(clientBuilder)
    }
}

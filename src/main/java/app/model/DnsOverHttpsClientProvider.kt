/*
 * createClient wires three pieces. The first is an SSLContext built from one KeyStore. The second
 * is a small client that reaches the resolver host through a fixed bootstrap address. The third is
 * DohDns, which the returned client uses for every host lookup. Logging is an optional interceptor
 * on the returned client only.
 */
package app.model

import android.util.Log
import app.stamp.StampRepository
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The HTTP client variant (StampRepository 9) that authenticates with the client certificate and
 * trusts the roots of keyStore, and resolves host names over DNS-over-HTTPS at dns.google. The
 * DoH host itself is reached through the fixed bootstrap address 8.8.8.8. With enableLogging each
 * exchange is logged (url and status).
 *
 * okhttp's dnsoverhttps module is not in the build, so the lookups use dns.google's JSON
 * resolver (/resolve?name=..&type=A|AAAA) with okhttp itself.
 */
class DnsOverHttpsClientProvider(
    val keyStore: KeyStore,
    val enableLogging: Boolean
) : StampRepository(9) {

    override fun createClient(): OkHttpClient {
        val trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(keyStore)
        }
        val trustManagers = trustFactory.trustManagers
        val keyFactory = KeyManagerFactory.getInstance("X509")
        keyFactory.init(keyStore, "".toCharArray())
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(keyFactory.keyManagers, trustManagers, null)
        // The first trust manager must be an X509TrustManager or this cast throws
        // ClassCastException; the same KeyStore supplies both the client key and the trusted
        // roots.
        val x509TrustManager = trustManagers[0] as X509TrustManager

        val dohUrl = "https://dns.google/resolve".toHttpUrl()
        // An address literal: no lookup happens here.
        val bootstrap = listOf(InetAddress.getByName("8.8.8.8"))
        // dohClient keeps the platform default TLS rather than sslContext and has its own Dns. The
        // resolver host maps to the bootstrap address, so resolving it never goes back through
        // DohDns, and any other host uses system DNS. The 10 s timeouts apply to resolver calls
        // only.
        val dohClient = OkHttpClient.Builder()
            .dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> =
                    if (hostname == dohUrl.host) bootstrap else Dns.SYSTEM.lookup(hostname)
            })
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        val dnsOverHttps = DohDns(dohClient, dohUrl.toString())

        val builder = OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, x509TrustManager)
            .dns(dnsOverHttps)
        if (enableLogging) {
            // An application interceptor: it logs once per call after the response arrives and
            // returns that response unchanged.
            builder.addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val response = chain.proceed(request)
                Log.d("HttpClient", "${request.method} ${request.url} -> ${response.code}")
                response
            })
        }
        return builder.build()
    }

    /** Resolves names with the DoH JSON API: A records first, then AAAA. */
    class DohDns(private val client: OkHttpClient, private val resolveUrl: String) : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val addresses = ArrayList<InetAddress>()
            // 1 and 28 are the DNS record types A and AAAA, sent as one request each in that
            // order, so IPv4 addresses come first in the result.
            for (type in arrayOf(1, 28)) {
                val url = resolveUrl.toHttpUrl().newBuilder()
                    .addQueryParameter("name", hostname)
                    .addQueryParameter("type", type.toString())
                    .build()
                try {
                    client.newCall(Request.Builder().url(url).header("Accept", "application/dns-json").build())
                        .execute().use { response ->
                            val body = response.body?.string()
                            if (response.isSuccessful && body != null) {
                                val answers = JSONObject(body).optJSONArray("Answer")
                                if (answers != null) {
                                    for (i in 0 until answers.length()) {
                                        val answer = answers.getJSONObject(i)
                                        // Only answers of the queried type are kept, so entries
                                        // such as CNAME records, whose data is a name, are
                                        // skipped.
                                        if (answer.optInt("type") == type) {
                                            addresses.add(InetAddress.getByName(answer.getString("data")))
                                        }
                                    }
                                }
                            }
                        }
                } catch (e: Exception) {
                    // A failed A query is swallowed and AAAA is still tried. A failed AAAA query
                    // throws only when nothing was found: if A gives one address and AAAA times
                    // out, that one address is returned.
                    if (addresses.isEmpty() && type == 28) {
                        throw UnknownHostException("$hostname: ${e.message}")
                    }
                }
            }
            // Reached when both queries gave no addresses without error, or when A failed and AAAA
            // returned nothing.
            if (addresses.isEmpty()) {
                throw UnknownHostException(hostname)
            }
            return addresses
        }
    }
}

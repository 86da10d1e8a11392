package com.symerex.client.rest;

import com.symerex.client.rest.data.Vid;

/**
 * Where the app's REST server lives: scheme, host and port, plus the carrier, product and version
 * that the server paths carry ({carrierproductversion}).
 */
public class MobiRestSettings {

    public final String scheme;
    public final String host;
    public final int port;
    public final String carrier;
    public final String product;
    public final String version;

    /**
     * A host setting may name a whole origin ("http://127.0.0.1:8480", as for a server on this
     * machine); its scheme and port then replace the given ones.
     */
    public MobiRestSettings(String scheme, String host, int port, String carrier, String product, String version) {
        java.net.URI origin = host != null && host.contains("://") ? java.net.URI.create(host) : null;
        this.scheme = origin != null ? origin.getScheme() : scheme;
        this.host = origin != null ? origin.getHost() : host;
        this.port = origin != null && origin.getPort() > 0 ? origin.getPort() : port;
        this.carrier = carrier;
        this.product = product;
        this.version = version;
    }

    public String getScheme() {
        return scheme;
    }

    /** The scheme, as java.net.URL calls it. */
    public String getProtocol() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * The VID chosen on the login screen, or null: the carrier, product and version it names are
     * the ones the paths carry (the resolver's rule, kept for a choice made after the start).
     */
    private static Vid chosenVid() {
        return com.symerex.client.connect.core.util.VidProvider.getInstance().currentVid();
    }

    public String getCarrier() {
        Vid vid = chosenVid();
        return vid != null && vid.carrier != null && !vid.carrier.isEmpty() ? vid.carrier : carrier;
    }

    public String getProduct() {
        Vid vid = chosenVid();
        return vid != null && vid.product != null && !vid.product.isEmpty() ? vid.product : product;
    }

    public String getVersion() {
        Vid vid = chosenVid();
        return vid != null && vid.version != null && !vid.version.isEmpty() ? vid.version : version;
    }

    /**
     * @return the base URL, e.g. https://host:443/
     */
    public String getBaseUrl() {
        return scheme + "://" + host + ":" + port + "/";
    }

    /**
     * @return carrier/product/version, the value of the {carrierproductversion} path part.
     */
    public String getCarrierProductVersion() {
        return getCarrier() + "/" + getProduct() + "/" + getVersion();
    }
}

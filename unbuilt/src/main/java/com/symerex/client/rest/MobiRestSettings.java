package com.symerex.client.rest;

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

    public MobiRestSettings(String scheme, String host, int port, String carrier, String product, String version) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.carrier = carrier;
        this.product = product;
        this.version = version;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getProduct() {
        return product;
    }

    public String getVersion() {
        return version;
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
        return carrier + "/" + product + "/" + version;
    }
}

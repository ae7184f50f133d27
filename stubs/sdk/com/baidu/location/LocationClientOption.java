// Stand-in for the Baidu location SDK's LocationClientOption (settings of a LocationClient).
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan;

    /** The stand-in's fixes come from LocationClient.setLocation, so GPS changes nothing. */
    public void setOpenGps(boolean openGps) {
    }

    /** Fixes are handed out in the coordinates the run gave them; the type changes nothing. */
    public void setCoorType(String coorType) {
    }

    /** The city comes with every fix the run sets; the address type changes nothing. */
    public void setAddrType(String addrType) {
    }

    /** Milliseconds between fixes; below 1000 the client gives a single fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}

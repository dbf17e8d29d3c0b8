/*
 * Stores a locality as three strings: the locality, the zip, and a combined zip-and-locality text.
 * Each is set and read through a paired accessor, and toString returns the combined text.
 */
package be.syderel.notele.models.user;

public class Locality {
    /**
     * All three fields start empty, so each getter returns "" rather than null until it is set.
     */
    private String loc = "";
    private String data = "";
    private String value = "";

    public Locality() {

    }

    @Override
    public String toString() {
        return this.getZipAndLocality();
    }

    public String getLocality() {
        return loc;
    }

    public String getZip() {
        return data;
    }

    public String getZipAndLocality() {
        return value;
    }

    public void setLocality(String locality) {
        this.loc = locality;
    }

    public void setZip(String zip) {
        this.data = zip;
    }

    public void setZipAndLocality(String zipAndLocality) {
        this.value = zipAndLocality;
    }


}

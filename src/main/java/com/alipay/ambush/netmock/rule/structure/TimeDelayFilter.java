/*
 * Carries the match criteria for a time delay: a zone, a list of service maps and a string to
 * match. The bean only holds them and does no matching itself.
 */
package com.alipay.ambush.netmock.rule.structure;

import java.util.List;
import java.util.Map;

public class TimeDelayFilter {
    private String     zone;
    /**
     * The maps are raw types, so their keys and values are untyped and need casts when read.
     */
    private List<Map>  service;
    private String     stringMatch;

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public List<Map> getService() {
        return service;
    }

    public void setService(List<Map> service) {
        this.service = service;
    }

    public String getStringMatch() {
        return stringMatch;
    }

    public void setStringMatch(String stringMatch) {
        this.stringMatch = stringMatch;
    }
}

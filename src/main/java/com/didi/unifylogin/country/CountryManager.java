/*
 * Process-wide holder of the country rule that phone numbers follow, created eagerly as a single
 * shared instance.
 */
package com.didi.unifylogin.country;

import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;

/**
 * The country whose number rules the phone field follows; mainland China unless set.
 */
public class CountryManager {

    private static final CountryManager INSTANCE = new CountryManager();
    /**
     * Starts as the mainland rule, so getCountryRule() has a value before any setter call.
     */
    private CountryListResponse.CountryRule countryRule = CountryListResponse.CountryRule.mainland();

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    public CountryListResponse.CountryRule getCountryRule() {
        return countryRule;
    }

    public void setCountryRule(CountryListResponse.CountryRule countryRule) {
        // Replaces the rule for every later reader, because all callers share the one instance.
        this.countryRule = countryRule;
    }
}

/*
 * List of number-format rules per country, each with an id, a calling code and a format.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.util.List;

public class CountryListResponse extends BaseResponse {

    public List<CountryRule> countries;

    /**
     * How a country's numbers are written: calling code and a digit format such as "xxx xxxx xxxx".
     */
    public static class CountryRule {
        public int country_id;
        public String calling_code;
        public String format;

        /**
         * Returns a new rule on every call, so a caller that changes it affects no other caller;
         * its format groups 11 digits as 3, 4 and 4.
         */
        public static CountryRule mainland() {
            CountryRule rule = new CountryRule();
            rule.country_id = 86;
            rule.calling_code = "+86";
            rule.format = "xxx xxxx xxxx";
            return rule;
        }
    }
}

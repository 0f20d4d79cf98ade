/*
 * Mirrors the vendor query's nested JSON. The outer response carries a request id and a result.
 * The result wraps module_list, and that wraps a list of modules, each with an access id, secret
 * and key. Credentials are reached by walking response, result, module_list and module in order.
 * Any level may be missing, so each step can yield null, and the list itself may be empty.
 */
package com.mobile.auth.gatewayauth.model;

import java.util.List;

/**
 * The vendor query's JSON answer: per carrier, its encrypted access id, secret and key.
 */
public class VendorQueryEnvelope {

    private Response alibaba_aliqin_pns_vendor_query_response;

    public Response getAlibaba_aliqin_pns_vendor_query_response() {
        return alibaba_aliqin_pns_vendor_query_response;
    }

    public void setAlibaba_aliqin_pns_vendor_query_response(Response response) {
        this.alibaba_aliqin_pns_vendor_query_response = response;
    }

    public static class Response {
        /**
         * The request id sits on the response, not on each module, so every module of one reply
         * shares it.
         */
        private String request_id;
        private Result result;

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }

    public static class Result {
        private ModuleList module_list;

        public ModuleList getModule_list() {
            return module_list;
        }

        public void setModule_list(ModuleList module_list) {
            this.module_list = module_list;
        }
    }

    public static class ModuleList {
        /**
         * Kept in the order the reply gives. Nothing here tells which entry belongs to which
         * carrier.
         */
        private List<Module> module;

        public List<Module> getModule() {
            return module;
        }

        public void setModule(List<Module> module) {
            this.module = module;
        }
    }

    /**
     * Values stay as received; this class never decodes or checks them.
     */
    public static class Module {
        private String vendor_access_id;
        private String vendor_access_secret;
        private String vendor_key;

        public String getVendor_access_id() {
            return vendor_access_id;
        }

        public void setVendor_access_id(String vendor_access_id) {
            this.vendor_access_id = vendor_access_id;
        }

        public String getVendor_access_secret() {
            return vendor_access_secret;
        }

        public void setVendor_access_secret(String vendor_access_secret) {
            this.vendor_access_secret = vendor_access_secret;
        }

        public String getVendor_key() {
            return vendor_key;
        }

        public void setVendor_key(String vendor_key) {
            this.vendor_key = vendor_key;
        }
    }
}

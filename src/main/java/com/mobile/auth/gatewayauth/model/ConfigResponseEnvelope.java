/*
 * Mirrors the config query's JSON tree. The outer object holds a success branch, an error branch
 * or both; each starts out null until filled. On the success path the config sits three levels
 * down: response, then result, then model. Any level may be absent, so each step can yield null.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * The config query's JSON answer: the config, or an error with its code.
 */
public class ConfigResponseEnvelope {

    private Response alibaba_aliqin_psc_query_config_response;
    private ErrorResponse error_response;

    public Response getAlibaba_aliqin_psc_query_config_response() {
        return alibaba_aliqin_psc_query_config_response;
    }

    public void setAlibaba_aliqin_psc_query_config_response(Response response) {
        this.alibaba_aliqin_psc_query_config_response = response;
    }

    public ErrorResponse getError_response() {
        return error_response;
    }

    public void setError_response(ErrorResponse error_response) {
        this.error_response = error_response;
    }

    public static class Response {
        private Result result;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }

    public static class Result {
        /**
         * This code is a string while ErrorResponse's code is an int, so the two can't be compared
         * directly.
         */
        private String code;
        private ConfigInfo model;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public ConfigInfo getModel() {
            return model;
        }

        public void setModel(ConfigInfo model) {
            this.model = model;
        }
    }

    public static class ErrorResponse {
        /**
         * A primitive int, so an error without a code reads as 0.
         */
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}

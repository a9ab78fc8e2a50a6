/*
 * Generic envelope that Gson fills from every server reply: head carries the responseCode that
 * callers check, and body holds the call-specific data typed by T.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * 服务器返回的数据：head中的responseCode和body
 */
public class ResultContent<T> {
    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {
        private String responseCode;

        public String getResponseCode() {
            return responseCode;
        }
    }
}

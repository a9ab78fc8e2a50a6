/*
 * Runs HTTP GET and form-encoded POST requests on a newly started thread and delivers the body or
 * an error text to a Callback on that same thread. GET makes one attempt. The POST tries up to
 * three times in a row and reports an error only after the third attempt fails. Both join body
 * lines without line breaks and disconnect in finally.
 */
package com.sybevio.fcm.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class HttpHelper {

    /**
     * Both methods run on the worker thread, so any UI work must be posted elsewhere by the
     * implementer.
     */
    public interface Callback {
        void onFinish(String response);

        void onError(String error);
    }

    /**
     * Only HTTP 200 reaches onFinish; any other status or any exception before it goes to onError.
     */
    public static void sendGetRequest(final String url, final Callback callback) {
        // Each call starts its own thread, so parallel calls are not ordered with respect to each
        // other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                // Set just before onFinish, so an exception thrown by the callback itself is
                // caught below but not reported again through onError.
                boolean finished = false;
                try {
                    URL realUrl = new URL(url);
                    con = (HttpURLConnection) realUrl.openConnection();
                    con.setRequestMethod("GET");// 提交模式
                    con.setConnectTimeout(10000);//连接超时 单位毫秒
                    con.setReadTimeout(10000);//读取超时 单位毫秒

                    // Reading the status code opens the connection and sends the request.
                    int responseCode = con.getResponseCode();
                    Log.e("PoolPublicFcmSDK", "responseCode:" + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // 首先取得输入流  把流中的数据取出来
                        //InputStream --> String
                        InputStream is = con.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader bufr = new BufferedReader(isr);
                        String line = null;
                        StringBuilder sb = new StringBuilder();
                        // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
                        while ((line = bufr.readLine()) != null) {
                            sb.append(line);
                        }
                        if (callback != null) {
                            finished = true;
                            callback.onFinish(sb.toString());
                        }

                    } else {
                        callback.onError("connect error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null && !finished) {
                        callback.onError(e.getMessage());
                    }
                } finally {
                    if (con != null) {
                        con.disconnect();// 所有链接使用结束之后 一定进行关闭操作。
                    }
                }
            }
        }).start();
    }

    /**
     * The listener is required here and always called on success, unlike the null check in
     * sendGetRequest.
     */
    static void sendPostRequestWithRetry(final String url, final Map<String, String> map, final Callback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Attempts 0 and 1 fail silently and retry immediately, with no delay; only
                // attempt 2 calls onError.
                for (int i = 0; i < 3; i++) {
                    HttpURLConnection con = null;
                    boolean finished = false;
                    try {
                        URL realUrl = new URL(url);
                        con = (HttpURLConnection) realUrl.openConnection();
                        con.setConnectTimeout(10000);//连接超时 单位毫秒
                        con.setReadTimeout(10000);//读取超时 单位毫秒
                        con.setRequestMethod("POST");
                        //设置请求属性
                        con.setRequestProperty("Accept-Charset", "UTF-8");
                        con.setRequestProperty("Charset", "UTF-8");
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        //连接,也可以不用明文connect，使用下面的httpConnection.getOutputStream()会自动connect;
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        con.setUseCaches(false);
                        con.connect();
                        DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                        StringBuffer params = new StringBuffer();
                        // 表单参数与get形式一样
                        for (String key : map.keySet()) {
                            params.append(key);
                            params.append("=");
                            params.append(URLEncoder.encode(map.get(key), "UTF-8"));
                            params.append("&");
                        }
                        String param = params.toString();
                        // 将参数输出到连接
                        dos.write(param.substring(0, param.lastIndexOf("&")).getBytes());
                        dos.flush();
                        dos.close();
                        // 从连接中读取响应信息
                        int responseCode = con.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            //得到输入流
                            StringBuilder sb = new StringBuilder();
                            InputStream is = con.getInputStream();
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader bufr = new BufferedReader(isr);
                            String line = null;
                            while ((line = bufr.readLine()) != null) {
                                sb.append(line);
                            }
                            // Breaking after onFinish ends the retry loop on the first HTTP 200.
                            finished = true;
                            listener.onFinish(sb.toString());
                            break;
                        } else {
                            if (i == 2) {
                                listener.onError("connect error:" + responseCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception thrown by onFinish is no failed attempt.
                        if (finished) {
                            break;
                        }
                        // An exception on the last attempt is reported by its message, which may
                        // be null.
                        if (i == 2) {
                            listener.onError(e.getMessage());
                        }
                    } finally {
                        if (con != null) {
                            con.disconnect();// 所有链接使用结束之后 一定进行关闭操作。
                        }
                    }
                }
            }
        }).start();
    }

}

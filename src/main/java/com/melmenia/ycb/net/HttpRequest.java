/*
 * A concrete HttpBase that sends a GET, or a form-encoded POST once setParams has been called. It
 * returns the body of a 200 response as a String, which HttpBase.onPostExecute then parses. A
 * session cookie can be supplied with setSession; any 200 response carrying Set-Cookie replaces
 * it, and both request paths send it back in a Cookie header. Any failure yields null, which the
 * base class reports as NETWORK_ERROR.
 */
package com.melmenia.ycb.net;

import android.content.Context;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 请求网络数据
 */
public class HttpRequest extends HttpBase {
    protected final static int GET = 0;
    protected final static int POST = 1;
    protected String session;
    /**
     * Stays GET unless setParams is called.
     */
    private int requetType = GET;

    public HttpRequest(Context context, INetCallback callback) {
        super(context, callback);
    }

    @Override
    protected String doInBackground(String... url) {
        // "error url" is not JSON, so onPostExecute reports NETWORK_ERROR with that text as the
        // data.
        if (url == null || Util.isEmpty(url[0])) {
            return "error url";
        }

        System.err.println("url---->" + url[0]);
        HttpResponse response = null;
        switch (requetType) {
            case POST:
                response = httpPost(url[0]);
                break;

            default:
                response = httpGet(url[0]);
                break;
        }

        // 通过网络连接是否成功
        if (response != null
                && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {

                /** 返回内容 */
                Header header = response.getFirstHeader("Set-Cookie");

                if (header != null) {
                    // Keeps only the first name=value pair: "sid=abc; Path=/; HttpOnly" becomes
                    // "sid=abc".
                    session = header.getValue().split(";")[0];
                }

                return EntityUtils.toString(response.getEntity());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null covers a failed request, a non-200 status and a body that could not be read.
        return null;
    }

    @Override
    public HttpBase setParams(HashMap<String, String> params) {
        // Any call switches to POST, even with null or an empty map, which then sends an empty
        // form.
        this.requetType = POST;
        return super.setParams(params);
    }

    /**
     * 保持会话信息
     */
    public HttpBase setSession(String session) {
        // The value is sent unchanged as the Cookie header on the next request.
        this.session = session;
        return this;
    }

    /**
     * 获取会话信息
     */
    public String getSession() {
        return session;
    }

    /**
     * 发起post请求
     */
    protected HttpResponse httpPost(String url) {

        try {
            mHttpPost = getHttpPost(url);

            // 添加cookie信息
            if (!Util.isEmpty(session)) {
                mHttpPost.addHeader("Cookie", session);
            }


            // With null or empty params the form is empty, but the POST is still sent.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            //传递参数
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> s : params.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(s.getKey(), s
                            .getValue()));
                }
            }

            // Pairs are URL-encoded as UTF-8, so a=1 and q="x y" give a body like a=1&q=x+y, in
            // HashMap iteration order.
            mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Uses the shared client assigned in onPreExecute; any exception is printed and null
            // is returned.
            return mHttpClient.execute(mHttpPost);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 发起get请求
     */
    protected HttpResponse httpGet(String url) {

        try {
            mHttpGet = getHttpGet(url);

            // 添加cookie信息
            if (!Util.isEmpty(session)) {
                mHttpGet.addHeader("Cookie", session);
            }

            // The GET carries no body, so parameters must already be in the URL.
            return mHttpClient.execute(mHttpGet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}

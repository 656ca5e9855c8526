/*
 * Sends HTTP requests through Apache Commons HttpClient 3 and returns the response body as a
 * string. Each public call creates its own HttpClient, sets the connection timeout and content
 * charset, executes one method and releases the connection in a finally block; the short overloads
 * default to UTF-8 and TIME_OUT. String varargs are read as alternating keys and values and turned
 * into NameValuePair arrays by strArr2Pair. GET requests follow 302 redirects by hand through
 * _get, and makeUrl builds a query string without sending anything.
 */
package net.ralrivel.pay.thirdparty.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Apache HttpClient实用工具类
 * 
 */
public class HttpClientTool {
	/**
	 * Milliseconds; applied only as the connection timeout, not as a read timeout.
	 */
	private static final int TIME_OUT = 5000;

	/**
	 * 执行一次HTTP POST请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param params 请求的查询参数,可以为null
	 * @param charset 字符集
	 * @param timeout 超时时间
	 * @return 返回请求响应的HTML
	 */
	public static String post(String url, NameValuePair[] params,String charset,int timeout) throws HttpException, IOException {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
		client.getHttpConnectionManager().getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
		PostMethod method = new PostMethod(url);
		method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,charset);
		if (params != null && params.length>0) {
			// The pairs go out as a form-encoded body; with null or empty params no body is set.
			method.setRequestBody(params);
		}
		try {
		client.executeMethod(method);
		
		InputStream in = method.getResponseBodyAsStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,charset));
		StringBuffer strBuf = new StringBuffer();
		String str;
		// readLine drops line terminators, so a body "a\nb" comes back as "ab"; get and postData
		// read the body the same way.
		while ((str = reader.readLine()) != null) {
			strBuf.append(str);
		}
		return strBuf.toString();
		} finally {
		method.releaseConnection();
		}
	}
	
	/**
	 * 执行一次HTTP POST请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param params 请求的查询参数,可以为null
	 * @return 返回请求响应的HTML
	 */
	public static String post(String url, NameValuePair[] params) throws HttpException, IOException {
		return post(url,params,"UTF-8",TIME_OUT);
	}
	
	/**
	 * 执行一次HTTP POST请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @return 返回请求响应的HTML
	 */
	public static String post(String url) throws HttpException, IOException {
		return post(url,null,"UTF-8",TIME_OUT);
	}
	
	//Ensure the first is key,the second is value
	public static String post(String url,String charset,int timeout, String... params) throws HttpException, IOException {
		return post(url,strArr2Pair(params),charset,timeout);
	}
	
	/**
	 * Pairs each key with the value after it and rounds the count up, so a trailing key gets an
	 * empty value: {"a","1","b"} gives (3+1)/2 = 2 pairs, a=1 and b="". An empty array returns
	 * null, which post and get treat as no parameters.
	 */
	private static NameValuePair[] strArr2Pair(String[] params) {
		//Resolve the params
				NameValuePair[] values=null;
				if(params!=null && params.length>0){
					values=new NameValuePair[(params.length+1)/2];
				}
				for(int i=0;i<params.length;i+=2){
					String svalue = "";
					if(i+1 < params.length){
						svalue=params[i+1];
					}
					values[i/2]=new NameValuePair(params[i],svalue);
				}
				return values;
	}
	
	//Ensure the first is key,the second is value
	public static String post(String url, String... params) throws HttpException, IOException {
		return post(url,"UTF-8",TIME_OUT, params);
	}

	/**
	 * Flattens the map into the alternating key/value form in the map's iteration order, so
	 * parameter order depends on the map type.
	 */
	public static String post(String url, Map<String, String> map) throws HttpException, IOException {
		String[] params=new String[map.size()*2];
		Set<Entry<String, String>> entries = map.entrySet();
		int i=0;
		for(Entry<String, String> e : entries){
			params[i++]=e.getKey();
			params[i++]=e.getValue();
		}
		return post(url,"UTF-8",TIME_OUT,params);
	}

	/**
	 * 内部使用的get方法
	 * @param client 使用的HttpClient
	 * @param url 地址
	 * @param params 参数
	 * @param charset 字符集
	 * @param timeout 超时时间
	 * @return GetMethod方式
	 * @throws HttpException
	 * @throws IOException
	 */
	private static GetMethod _get(HttpClient client,String url, NameValuePair[] params,String charset,int timeout) throws HttpException, IOException {
		if(null==client){
			client=new HttpClient();
		}
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
		client.getHttpConnectionManager().getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
		GetMethod method = new GetMethod(url);
		method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,charset);
		if (params != null && params.length>0) {
			method.setQueryString(params);
		}
		// Redirects are turned off so that a 302 reaches get, which follows it itself; the caller
		// must release the returned method's connection.
		method.setFollowRedirects(false);
		client.executeMethod(method);
		return method;
	}
	
	/**
	 * 执行一次HTTP GET请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param params 请求的查询参数,可以为null
	 * @param charset 字符集
	 * @param timeout 超时时间
	 * @return 返回请求响应的HTML
	 */
	public static String get(String url,NameValuePair[] params,String charset,int timeout) throws HttpException, IOException {
		HttpClient client = new HttpClient();
		GetMethod method = _get(client,url,params,charset,timeout);

		// 302 重定向处理 处理方法是查找response的header中指定的新地址url
		int tried_times = 5;
		while (tried_times-- > 0 && method != null
				&& method.getStatusCode() == 302) {
			Header locationHeader = method.getResponseHeader("location");
			Header hostHeader = method.getRequestHeader("host");
			if (locationHeader != null) {
				String redirect_uri = locationHeader.getValue();
				if (!redirect_uri.startsWith("http://") && !redirect_uri.startsWith("https://")) {
					redirect_uri = "http://" + hostHeader.getValue() + redirect_uri;
				}
				// The old connection is released before the next request on the same client.
				method.releaseConnection();
				method = _get(client,redirect_uri,null,charset,timeout);
			} else
				break;
		}
		
		if(null!=method){
			
			try {
			InputStream in = method.getResponseBodyAsStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,charset));
			StringBuffer strBuf = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				strBuf.append(str);
			}
			return strBuf.toString();
			} finally {
			method.releaseConnection();
			}
		}
		
		return "";
	}

	/**
	 * 执行一次HTTP GET请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param params 请求的查询参数,可以为null
	 * @return 返回请求响应的HTML
	 */
	public static String get(String url, NameValuePair[] params) throws HttpException, IOException {
		return get(url,params,"UTF-8",TIME_OUT);
	}
	
	public static String get(String url,String charset,int timeout, String... params) throws HttpException, IOException {
		return get(url,strArr2Pair(params),charset,timeout);
	}

	/**
	 * 执行一次HTTP GET请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @return 返回请求响应的HTML
	 */
	//Ensure the first is key,the second is value
	public static String get(String url, String... params) throws HttpException, IOException {
		return get(url,"UTF-8",TIME_OUT, params);
	}

	/**
	 * 执行一次HTTP POST请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param data 请求的查询数据,一般为xml或json格式数据
	 * @param contentType 内容类型
	 * @param charset 字符集
	 * @param timeout 超时时间
	 * @return 返回请求响应的HTML
	 */
	public static String postData(String url, String data, String contentType,String charset,int timeout) throws IOException {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
		client.getHttpConnectionManager().getParams().setParameter(
				HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
		PostMethod method = new PostMethod(url);
		// StringRequestEntity encodes the data in the given charset and adds that charset to the
		// Content-Type, so the body is sent verbatim with no form encoding.
		method.setRequestEntity(new StringRequestEntity(data, contentType, charset));
		try {
		client.executeMethod(method);

		InputStream in = method.getResponseBodyAsStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,charset));
		StringBuffer strBuf = new StringBuffer();
		String str;
		while ((str = reader.readLine()) != null) {
			strBuf.append(str);
		}
		return strBuf.toString();
		} finally {
		method.releaseConnection();
		}
	}

	/**
	 * 执行一次HTTP POST请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param data 请求的查询数据
	 * @param charset 字符集
	 * @param timeout 超时时间
	 * @return 返回请求响应的HTML
	 */
	public static String postXml(String url, String data,String charset,int timeout) throws IOException
	{
		return postData(url, data, "text/xml", charset, timeout);
	}

	/**
	 * 执行一次HTTP POST请求，返回请求响应的HTML
	 * @param url 请求的URL地址
	 * @param data 请求的查询数据
	 * @return 返回请求响应的HTML
	 */
	public static String postXml(String url, String data) throws IOException
	{
		return postXml(url, data, "UTF-8", TIME_OUT);
	}
	
	public static String makeUrl(String url, String... params) {
		
		if (params.length == 0) {
			return url;
		}
		
		StringBuilder builder = new StringBuilder(url);
		
		if (url.indexOf("?") < 0) {
			builder.append("?");
		} else {
			builder.append("&");
		}
		builder.append(urlEncode(params[0]) + "=");
		if (params.length > 1) {
			builder.append((urlEncode(params[1])));
		}
		
		for (int i = 2; i < params.length; i+=2) {
			builder.append("&" + urlEncode(params[i]) + "=");
			if (i+1 < params.length) {
				builder.append((urlEncode(params[i+1])));
			}
		}
		return builder.toString();
	}
	
	/**
	 * If the charset were unsupported, the value would come back unencoded; "utf-8" is supported
	 * on every Java platform.
	 */
	private static String urlEncode(String val) {
		try {
			val = URLEncoder.encode(val, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return val;
	}
}

/*
 * Sends a form-encoded POST to one URL with HttpURLConnection and returns the response body as a
 * string. The setters return this, so timeouts and the decoding charset can be chained after the
 * constructor and before post. Inside post, the code opens the connection, applies the timeouts,
 * sets headers, and writes the encoded parameters. On HTTP 200 it then reads the whole body into
 * memory and decodes it. It logs the status and result, then closes the streams and disconnects in
 * finally.
 */
package com.talrovik.fiveonenumber.yn.net;

import com.talrovik.fiveonenumber.yn.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpClient {
	private static final int DEFAULT_CONNECT_TIME_OUT = 5000;
	private static final int DEFAULT_READ_TIME_OUT = 5000;
	private Map<String, Object> params;
	private String url;
	private int connectTimeOut;
	private int readTimeOut;
	
	/**
	 * Used only to decode the response; request values are always URL-encoded as UTF-8 whatever
	 * this is set to.
	 */
	String charset = "GBK";
	
	public HttpClient(String url) {
		super();
		this.url = url;
	}
	
	/**
	 * Zero or negative values mean the 5000 ms default is used in post.
	 */
	public HttpClient setConnectTimeOut(int timeOut){
		this.connectTimeOut = timeOut;
		return this;
	}
	
	public HttpClient setReadTimeOut(int timeOut){
		this.readTimeOut = timeOut;
		return this;
	}
	
	public HttpClient setEncoding(String charset) {
		this.charset = charset;
		return this;
	}
	
	/**
	 * params must be non-null, because keySet is called on it. IOExceptions from connecting,
	 * writing or reading propagate to the caller; only errors while closing are swallowed.
	 */
	public String post(Map<String, Object> params) throws IOException{
		URL mUrl =null;
		HttpURLConnection conn = null;
		PrintWriter mPrintWriter = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		BufferedInputStream bis = null;
		String result = null;
		try {
			mUrl = new URL(url);
			conn = (HttpURLConnection) mUrl.openConnection();
			
			// These are JVM-wide system properties. The per-connection setters that follow apply
			// the same resolved values directly.
			System.setProperty("sun.net.client.defaultConnectTimeout", (connectTimeOut > 0 ? connectTimeOut : DEFAULT_CONNECT_TIME_OUT) + "");
 			System.setProperty("sun.net.client.defaultReadTimeout", (readTimeOut > 0 ? readTimeOut : DEFAULT_READ_TIME_OUT) + "");  
 			conn.setConnectTimeout(connectTimeOut > 0 ? connectTimeOut : DEFAULT_CONNECT_TIME_OUT);
            conn.setReadTimeout(readTimeOut > 0 ? readTimeOut : DEFAULT_READ_TIME_OUT);

			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();

			// The PrintWriter uses the platform default charset, but after URL encoding the values
			// the body is plain ASCII apart from the raw keys.
			mPrintWriter = new PrintWriter(conn.getOutputStream());
			
			Set<String> keys = params.keySet();
			StringBuffer sb = new StringBuffer();
			// Each entry becomes key=encodedValue& in the map's iteration order, so {a=1, b="x y"}
			// gives "a=1&b=x+y&". Keys are not encoded, and String.valueOf turns a null value into
			// "null".
			for (String key : keys) {
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
				sb.append("&");
			}
			
			mPrintWriter.write(sb.toString());
			
			mPrintWriter.flush();
			sb.setLength(0);
			
			// Only HTTP 200 reads a body, decoded with charset (GBK unless set). Any other
			// status returns null, so callers must treat null as failure.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				bos = new ByteArrayOutputStream();
				bis = new BufferedInputStream(is);
				// Copies the body in 128-byte chunks until read returns -1.
				byte[] buffer = new byte[128];
				int len;
				while ((len = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				result = new String(bos.toByteArray(), charset);
			}
			LogUtil.info(this.getClass(), "code:" + code + " result:" + result);
			return result;
		} finally {
			// One try wraps all the closes, so an exception from an earlier close skips the later
			// ones. It is swallowed, so the return value or an exception from the try block is not
			// replaced.
			try {
				if (mPrintWriter != null) {
					mPrintWriter.close();
				}
				if(bis !=null){
					bis.close();
				}
				if(is !=null){
					is.close();
				}
				if(bos != null){
					bos.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e2) {
							
			}
		}
		
	}

}
